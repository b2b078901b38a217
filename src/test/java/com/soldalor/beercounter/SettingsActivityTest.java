/*
 * Opens SettingsActivity on the default shared preferences and checks each preference's summary.
 * It does so for values stored before opening, after changes passed to the change listeners, and
 * for stored text that is not a number or matches no list entry.
 */
package com.soldalor.beercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen's summaries and changes, on the default shared preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	private SettingsActivity _activity;

	private SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void open()
	{
		_activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private String summary(String key)
	{
		return _activity.findPreference(key).getSummary().toString();
	}

	// Hands the new value to the preference's listener, as the preference does when a user changes it
	private void change(String key, String value)
	{
		Preference preference = _activity.findPreference(key);
		// Calling the listener directly skips the Preference's own saving, so the stored values
		// read later show that the listener writes them itself.
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void summariesShowStoredValues()
	{
		prefs().edit()
			.putString("list_units", "2")
			.putString("list_gender", "2")
			.putString("weight", "154")
			.putString("beer_price", "3.5")
			.putString("beer_s", "5")
			.putString("list_beer_size", "330")
			.putString("list_themes", "3")
			.commit();
		open();
		assertEquals("Pounds", summary("list_units"));
		assertEquals("Female", summary("list_gender"));
		assertEquals("154 lbs", summary("weight"));
		assertEquals("3.50", summary("beer_price"));
		assertEquals("5.00 %", summary("beer_s"));
		assertEquals("Small bottle (330 ml)", summary("list_beer_size"));
		assertEquals("Wooden 2", summary("list_themes"));
	}

	@Test
	public void changesAreStoredAndShown()
	{
		open();
		change("weight", "80");
		change("beer_price", "4");
		change("beer_s", "6.5");
		change("list_beer_size", "568");
		change("list_units", "2");
		((CheckBoxPreference) _activity.findPreference("checkbox_sound")).setChecked(false);

		assertEquals("80", prefs().getString("weight", null));
		assertEquals("4", prefs().getString("beer_price", null));
		assertEquals("6.5", prefs().getString("beer_s", null));
		assertEquals("568", prefs().getString("list_beer_size", null));
		assertEquals("2", prefs().getString("list_units", null));
		assertFalse(prefs().getBoolean("checkbox_sound", true));

		// The weight was changed before the units, yet its summary reads lbs, so a units change
		// also rewrites the weight's summary.
		assertEquals("80 lbs", summary("weight"));
		// Price and strength show two decimals, so 4 becomes 4.00 and 6.5 becomes 6.50 %.
		assertEquals("4.00", summary("beer_price"));
		assertEquals("6.50 %", summary("beer_s"));
		assertEquals("UK pint (568 ml)", summary("list_beer_size"));
		assertEquals("Pounds", summary("list_units"));
	}

	@Test
	public void defaultsAndTextThatIsNotANumber()
	{
		// Text that is not a number is summarised as 0.00, and a size of 999 matches no entry, so
		// the can is shown; unstored keys show their defaults.
		prefs().edit().putString("beer_price", "abc").putString("beer_s", "x").putString("list_beer_size", "999").commit();
		open();
		assertEquals("Kilograms", summary("list_units"));
		assertEquals("Male", summary("list_gender"));
		assertEquals("70 kg", summary("weight"));
		assertEquals("0.00", summary("beer_price"));
		assertEquals("0.00 %", summary("beer_s"));
		assertEquals("Can (500 ml)", summary("list_beer_size"));
		assertEquals("Checkers", summary("list_themes"));
	}
}
