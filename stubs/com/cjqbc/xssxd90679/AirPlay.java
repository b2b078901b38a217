package com.cjqbc.xssxd90679;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside AirPlay ad SDK, which is not rebuilt here: it shows no ad and only
 * logs each call so that the app's code runs.
 */
public class AirPlay
{
	private final static String TAG = "AirPlay";

	private Activity _activity;

	public AirPlay(Activity activity, Object listener, boolean caching)
	{
		_activity = activity;
	}

	// Logs the call in place of the smart wall ad
	public void startSmartWallAd()
	{
		Log.i(TAG, "startSmartWallAd for " + _activity.getLocalClassName());
	}
}
