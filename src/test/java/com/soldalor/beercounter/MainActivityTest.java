package com.soldalor.beercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, with MainActivity started from the manifest as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final long HOUR = 3600000L;

	private ActivityController<MainActivity> _controller;
	private MainActivity _activity;

	// Starts the manifest's launcher activity, as the README's start command does
	private void launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		_controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		_activity = _controller.get();
	}

	private SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	// Stores count beers, each drunk the given hours ago
	private void storeBeers(int count, double hoursAgo)
	{
		SharedPreferences.Editor editor = prefs().edit().putInt("beer_count", count);
		for (int i = 0; i < count; ++i)
		{
			editor.putLong("beer_time_" + i, System.currentTimeMillis() - (long) (hoursAgo * HOUR));
		}
		editor.commit();
	}

	private String text(int id)
	{
		return ((TextView) _activity.findViewById(id)).getText().toString();
	}

	private int numberImage()
	{
		return shadowOf(((ImageView) _activity.findViewById(R.id.imageViewNumber)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id)
	{
		_activity.findViewById(id).performClick();
	}

	// Whether SoundManager's current pool played the sound
	private boolean played(int sound) throws Exception
	{
		Field pool = SoundManager.class.getDeclaredField("_soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound);
	}

	@Test
	public void launchShowsStoredCountBillAndBac()
	{
		storeBeers(3, 0);
		prefs().edit().putString("beer_price", "2.5").commit();
		launch();
		assertEquals(R.drawable.n3, numberImage());
		assertEquals("Bill: 7.50", text(R.id.textViewBill));
		// 3 × 27 ml × 0.79 = 64 g over 0.7 × 70 kg
		assertEquals("BAC: 1.31 ‰", text(R.id.textViewBAC));
	}
}
