package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside StartApp ad SDK, which is not rebuilt here: it shows no ad and only
 * logs each call so that the app's code runs.
 */
public class StartAppAd
{
	private final static String TAG = "StartAppAd";

	public StartAppAd(Context context)
	{
	}

	// Logs the call in place of the ad
	public void showAd()
	{
		Log.i(TAG, "showAd");
	}

	// Follows the activity's pause
	public void onPause()
	{
		Log.i(TAG, "onPause");
	}

	// Follows the activity's resume
	public void onResume()
	{
		Log.i(TAG, "onResume");
	}
}
