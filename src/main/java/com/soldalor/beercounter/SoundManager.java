package com.soldalor.beercounter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * All state is static. initSounds must run before loading or playing, and again after cleanup.
 */
public class SoundManager 
{
	private static SoundManager _instance;
	private static SoundPool _soundPool;
	private static HashMap<Integer, Integer> _soundPoolMap;
	private static AudioManager  _audioManager;
	private static Context _context;
	public static int _volumeLevel;

	static int OPEN = 1;
	static int WOODENCLICK = 2;
	static int BURP = 3;
	static int BREAK = 4;
	static int SIP = 5;
	
	private SoundManager()
	{
	}

	public static synchronized SoundManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new SoundManager();
		}

		return _instance;
	}

	public static void initSounds(Context theContext)
	{
		_context = theContext;
		// At most four sounds play at once, on the music stream.
		_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		_soundPoolMap = new HashMap<Integer, Integer>();
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		_volumeLevel = 100;
		
	}	
	
	public void addSound(int index,int SoundID)
	{
		// Loading is asynchronous. The map keeps the pool's sound ID under the caller's index.
		_soundPoolMap.put(index, _soundPool.load(_context, SoundID, 1));
	}

	public static void loadSounds()
	{		
		_soundPoolMap.put(OPEN, _soundPool.load(_context, R.raw.beer_open, 1));
		_soundPoolMap.put(WOODENCLICK, _soundPool.load(_context, R.raw.woodenclick, 2));
		_soundPoolMap.put(BURP, _soundPool.load(_context, R.raw.burp, 3));
		_soundPoolMap.put(BREAK, _soundPool.load(_context, R.raw.glass_break, 4));
		_soundPoolMap.put(SIP, _soundPool.load(_context, R.raw.sip, 5));
	}
	
	/**
	 * Play a given sound in the soundPool
	 */
	public void playSound(int index) {
		// The level in percent gives the volume from 0 to 1. An index with no loaded sound throws
		// when it is unboxed.
		_soundPool.play(_soundPoolMap.get(index), _volumeLevel/100f, _volumeLevel/100f, 1, 0, 1f);
	}
	
	public int playLoopedSound(int index) {
		// A loop value of -1 repeats until the returned stream is stopped.
		return _soundPool.play(_soundPoolMap.get(index), _volumeLevel/100f, _volumeLevel/100f, 1, -1, 1f);
	}
	
	public void stopSound(int streamID)
	{
		// Stops a stream that playLoopedSound returned.
		_soundPool.stop(streamID);
	}
	
	public static void cleanup()
	{
		_soundPool.release();		
		_soundPool = null;
		_soundPoolMap.clear();
		_audioManager.unloadSoundEffects();
		_instance = null;
	}	
}
