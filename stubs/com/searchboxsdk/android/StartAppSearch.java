package com.searchboxsdk.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside search box SDK, which is not rebuilt here: it shows no search box
 * and only logs each call so that the app's code runs.
 */
public class StartAppSearch
{
	private final static String TAG = "StartAppSearch";

	// Logs the call in place of the SDK's set-up
	public static void init(Activity activity)
	{
		Log.i(TAG, "init for " + activity.getLocalClassName());
	}

	// Logs the call in place of the search box
	public static void showSearchBox(Activity activity)
	{
		Log.i(TAG, "showSearchBox for " + activity.getLocalClassName());
	}
}
