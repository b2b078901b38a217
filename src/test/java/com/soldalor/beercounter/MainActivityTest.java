/*
 * Drives MainActivity under Robolectric through the default shared preferences. Each test seeds
 * the beer count, drink times and settings, then launches the activity. It acts through clicks,
 * menu items, keys or dialogs, then checks the number image, the bill and BAC texts, the stored
 * keys and the sounds SoundManager's pool played. The stored state is a beer_count plus one
 * beer_time_i slot per beer, and several tests read slots back to see which were reset to 0.
 */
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * What the main screen does, with MainActivity started from the manifest as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Milliseconds in an hour, used to back-date the stored drink times.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Kept so a test can drive the launched activity's lifecycle, such as a pause and resume that
	 * make it reread settings; each launch replaces both fields.
	 */
	private ActivityController<MainActivity> _controller;
	private MainActivity _activity;

	// Starts the manifest's launcher activity, as the README's start command does
	private void launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the manifest's launcher entry is not MainActivity.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views already show the
		// stored count.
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
			// Slots run from beer_time_0 to beer_time_(count-1), and each is now minus hoursAgo
			// hours, so 2 hours puts a time 7,200,000 ms back.
			editor.putLong("beer_time_" + i, System.currentTimeMillis() - (long) (hoursAgo * HOUR));
		}
		// commit writes at once, so a launch right after reads these values.
		editor.commit();
	}

	private String text(int id)
	{
		return ((TextView) _activity.findViewById(id)).getText().toString();
	}

	private int numberImage()
	{
		// Compares by the resource id the drawable was created from, so tests can match it against
		// R.drawable.nN.
		return shadowOf(((ImageView) _activity.findViewById(R.id.imageViewNumber)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id)
	{
		_activity.findViewById(id).performClick();
	}

	// SoundManager's current pool
	private ShadowSoundPool pool() throws Exception
	{
		// The pool is a private static field, read by reflection with a null target.
		Field pool = SoundManager.class.getDeclaredField("_soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	// Whether SoundManager's current pool played the sound
	private boolean played(int sound) throws Exception
	{
		return pool().wasResourcePlayed(sound);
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

	@Test
	public void plusCapAddsBeer() throws Exception
	{
		launch();
		click(R.id.imageViewCapPlus);
		assertEquals("Cheers!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.n1, numberImage());
		// With no stored price one beer bills 6.00, so 6 is the default price; 0.44 is one beer's
		// 21.3 g over 49 kg of body water.
		assertEquals("Bill: 6.00", text(R.id.textViewBill));
		assertEquals("BAC: 0.44 ‰", text(R.id.textViewBAC));
		assertEquals(1, prefs().getInt("beer_count", 0));
		// The new beer's slot gets the current time, so any positive value passes.
		assertTrue(prefs().getLong("beer_time_0", 0) > 0);
		assertTrue(played(R.raw.beer_open));
	}

	@Test
	public void minusCapRemovesLastBeer() throws Exception
	{
		storeBeers(2, 0);
		launch();
		click(R.id.imageViewCapMinus);
		assertEquals(R.drawable.n1, numberImage());
		assertEquals("Bill: 6.00", text(R.id.textViewBill));
		assertEquals(1, prefs().getInt("beer_count", 0));
		// The removed beer's slot reads 0 and not the -1 default, so it is reset to 0, not
		// deleted; the earlier slot keeps its time.
		assertEquals(0, prefs().getLong("beer_time_1", -1));
		assertTrue(prefs().getLong("beer_time_0", 0) > 0);
		assertTrue(played(R.raw.glass_break));
	}

	@Test
	public void countStaysBetweenZeroAndTwentyFive()
	{
		storeBeers(25, 0);
		launch();
		// At the top of the range a plus click changes nothing and shows no toast.
		click(R.id.imageViewCapPlus);
		assertEquals(25, prefs().getInt("beer_count", 0));
		assertEquals(R.drawable.n25, numberImage());
		assertEquals(null, ShadowToast.getLatestToast());

		// A new activity with no stored count; the minus click leaves 0, and beer_count reads 0,
		// not -1, so the key has been written.
		prefs().edit().clear().commit();
		launch();
		click(R.id.imageViewCapMinus);
		assertEquals(0, prefs().getInt("beer_count", -1));
		assertEquals(R.drawable.n0, numberImage());
		assertEquals("Bill: 0.00", text(R.id.textViewBill));
	}

	@Test
	public void menuClearEmptiesEverySlot() throws Exception
	{
		storeBeers(3, 0);
		launch();
		shadowOf(_activity).clickMenuItem(R.id.menu_clear);
		assertEquals(0, prefs().getInt("beer_count", -1));
		// All three slots read 0, not -1, so clearing writes 0 into each used slot.
		for (int i = 0; i < 3; ++i)
		{
			assertEquals(0, prefs().getLong("beer_time_" + i, -1));
		}
		assertEquals(R.drawable.n0, numberImage());
		assertEquals("Bill: 0.00", text(R.id.textViewBill));
		assertEquals("BAC: 0.00 ‰", text(R.id.textViewBAC));
		assertTrue(played(R.raw.burp));
	}

	@Test
	public void menuSettingsStartsSettings()
	{
		launch();
		shadowOf(_activity).clickMenuItem(R.id.menu_settings);
		// The menu item is checked through the next started intent, without running
		// SettingsActivity.
		Intent started = shadowOf(_activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void quitDialogYesShowsAdAndFinishes()
	{
		launch();
		shadowOf(_activity).clickMenuItem(R.id.menu_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click work is run by idling the main looper before the activity is checked
		// for finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_activity.isFinishing());
		// StartAppAd logs each call under its own tag, so the last message shows the ad was asked
		// to show after the yes.
		List<ShadowLog.LogItem> ad = ShadowLog.getLogsForTag("StartAppAd");
		assertEquals("showAd", ad.get(ad.size() - 1).msg);
	}

	@Test
	public void backKeyDialogNoKeepsApp()
	{
		launch();
		// Both the down and the up event are sent, as a real key press gives, before the dialog is
		// looked up.
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(_activity.isFinishing());
	}

	@Test
	public void restartKeepsCountAndResumeReadsSettings()
	{
		launch();
		click(R.id.imageViewCapPlus);
		click(R.id.imageViewCapPlus);
		// The first activity is torn down, so the second launch must read the count back from the
		// preferences.
		_controller.pause().stop().destroy();

		launch();
		assertEquals(R.drawable.n2, numberImage());
		assertEquals("Bill: 12.00", text(R.id.textViewBill));

		// The price changed through the settings screen's own preference
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference price = settings.findPreference("beer_price");
		// Calling the listener mirrors a user's change; after pause and resume two beers bill 2 ×
		// 3 = 6.00, so resuming rereads the price.
		price.getOnPreferenceChangeListener().onPreferenceChange(price, "3");
		_controller.pause().resume();
		assertEquals("Bill: 6.00", text(R.id.textViewBill));
	}

	@Test
	public void tapsOnGlassAndCoasterPlaySounds() throws Exception
	{
		launch();
		click(R.id.linearLayoutGlass);
		click(R.id.imageViewCoaster);
		assertTrue(played(R.raw.sip));
		assertTrue(played(R.raw.woodenclick));
	}

	@Test
	public void volumeLevelScalesSoundsAndLoopedSoundGivesItsStream() throws Exception
	{
		launch();
		SoundManager._volumeLevel = 50;
		click(R.id.linearLayoutGlass);
		// A volume level of 50 plays the sip at 0.5, the level divided by 100.
		assertEquals(0.5f, pool().getResourcePlaybacks(R.raw.sip).get(0).leftVolume, 0f);
		int stream = SoundManager.getInstance().playLoopedSound(SoundManager.BURP);
		// The looped sound returns a nonzero stream id, which stopSound takes to end it.
		assertTrue(stream != 0);
		SoundManager.getInstance().stopSound(stream);
	}

	@Test
	public void soundOffPlaysNothing() throws Exception
	{
		// One stored beer means plus goes to 2 and minus back to 1 before clear empties it, so
		// each sound-playing action runs while sound is off.
		storeBeers(1, 0);
		prefs().edit().putBoolean("checkbox_sound", false).commit();
		launch();
		click(R.id.imageViewCapPlus);
		click(R.id.imageViewCapMinus);
		click(R.id.linearLayoutGlass);
		click(R.id.imageViewCoaster);
		shadowOf(_activity).clickMenuItem(R.id.menu_clear);
		for (int sound : new int[] { R.raw.beer_open, R.raw.glass_break, R.raw.sip, R.raw.woodenclick, R.raw.burp })
		{
			assertFalse(played(sound));
		}
	}

	@Test
	public void bacFollowsSettingsAndTime()
	{
		// A woman's body water is 0.55 of her weight: 21.3 g over 38.5
		storeBeers(1, 0);
		prefs().edit().putString("list_gender", "2").commit();
		launch();
		assertEquals("BAC: 0.55 ‰", text(R.id.textViewBAC));

		// 70 pounds are 31.8 kg
		prefs().edit().clear().putString("weight", "70").putString("list_units", "2").commit();
		storeBeers(1, 0);
		launch();
		assertEquals("BAC: 0.96 ‰", text(R.id.textViewBAC));

		// 330 ml at 4 % give 10.4 g
		prefs().edit().clear().putString("list_beer_size", "330").putString("beer_s", "4").commit();
		storeBeers(1, 0);
		launch();
		assertEquals("BAC: 0.21 ‰", text(R.id.textViewBAC));

		// Two hours take 22 g of two beers' 42.7 g
		prefs().edit().clear().commit();
		storeBeers(2, 2);
		launch();
		assertEquals("BAC: 0.42 ‰", text(R.id.textViewBAC));

		// Two hours take all of one beer's 21.3 g
		prefs().edit().clear().commit();
		storeBeers(1, 2);
		launch();
		assertEquals("BAC: 0.00 ‰", text(R.id.textViewBAC));
	}

	@Test
	public void priceThatIsNotANumberBillsSix()
	{
		storeBeers(2, 0);
		prefs().edit().putString("beer_price", "abc").commit();
		launch();
		// A price that is not a number bills two beers at 6 each, the same default as when no
		// price is stored.
		assertEquals("Bill: 12.00", text(R.id.textViewBill));
	}
}
