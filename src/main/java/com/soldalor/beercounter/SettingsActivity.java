/*
 * Shows the app's settings screen and keeps each entry's summary line in step with the value
 * stored in default shared preferences. onCreate inflates the preference XML, looks up the entries
 * by key, attaches a listener to six of them and then fills every summary once. Each listener
 * writes the new string to shared preferences, commits it and calls the matching update method,
 * which reads the value back, parses it and picks the text to show. Every update method falls back
 * to a default summary when the stored text cannot be parsed.
 */
package com.soldalor.beercounter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingsActivity extends PreferenceActivity implements
		OnPreferenceChangeListener
{	
	protected final static String TAG = "BeerCounter";
	
	protected ListPreference _listThemes = null;
	protected ListPreference _listSex = null;
	protected ListPreference _listUnit = null;
	protected ListPreference _listBeerSize = null;
	protected EditTextPreference _weight = null;
	protected CheckBoxPreference _checkboxSound = null;
	protected EditTextPreference _strength = null;
	protected EditTextPreference _price = null;
	
	
	/**
	 * Set in onCreate; every update method reads it, so none may run before that.
	 */
	private SharedPreferences _shared = null;
	
	private void updateThemeSummary()
	{
		try
		{
			// Stored codes map as "2" to wooden 1, "3" to wooden 2 and anything else to checkers;
			// if the stored or default text is not a number, the parse throws and the catch shows
			// checkers too. The theme list gets no listener here, so this runs only from onCreate.
			switch( Integer.parseInt( _shared.getString("list_themes", getString(R.string.settings_theme_checkers))) )
			{
				case 2 : _listThemes.setSummary( getString(R.string.settings_theme_wooden1) );
						 break;
				case 3 : _listThemes.setSummary( getString(R.string.settings_theme_wooden2) );
						 break;
				default: _listThemes.setSummary( getString(R.string.settings_theme_checkers) );
		
			}
		}
		catch( Exception e )
		{
			_listThemes.setSummary( getString(R.string.settings_theme_checkers) );
		}		
	}
	
	private void updateUnitSummary()
	{
		try
		{
			// "2" shows pounds and any other number kilograms; a non-numeric value lands in the
			// catch and also shows kilograms.
			switch( Integer.parseInt( _shared.getString("list_units", getString(R.string.settings_unit_kg))) )
			{
				case 2 : _listUnit.setSummary( getString(R.string.settings_unit_lbs) );
						 break;
				default : _listUnit.setSummary( getString(R.string.settings_unit_kg) );
			}
		}
		catch( Exception e )
		{
			_listUnit.setSummary( getString(R.string.settings_unit_kg) );
		}
	}
	
	private void updateBeerSizeSummary()
	{
		// With no stored value the default 500 shows the can label; a size outside the seven
		// cases, such as 440, also falls back to the can.
		try
		{
			// sizes in millilitres
			switch( Integer.parseInt( _shared.getString("list_beer_size", "500")) )
			{
				case 236 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_us_half_pint) );
						   break;
				case 284 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_uk_half_pint) );
						   break;
				case 330 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_small_bottle) );
						   break;
				case 473 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_us_pint) );
						   break;
				case 500 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_can) );
				   break;
				case 568 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_uk_pint) );
				   break;
				case 660 : _listBeerSize.setSummary( getString(R.string.settings_beer_size_large_bottle) );
				   break;				
				default : _listBeerSize.setSummary( getString(R.string.settings_beer_size_can) );				
			}
		}
		catch( Exception e )
		{
			_listBeerSize.setSummary( getString(R.string.settings_beer_size_can) );
		}
	}
	
	private void updateGenderSummary()
	{
		try
		{
			// "2" shows female and any other number male.
			switch( Integer.parseInt( _shared.getString("list_gender", getString(R.string.settings_sex_male))) )
			{
				case 2 : _listSex.setSummary( getString(R.string.settings_sex_female) );
						 break;
				default : _listSex.setSummary( getString(R.string.settings_sex_male) );
			}
		}
		catch( Exception e )
		{
			_listSex.setSummary( getString(R.string.settings_sex_male) );
		}		
	}
	
	private void updateWeightSummary()
	{
		
		try
		{
			// Compares the raw text with "2", the same code updateUnitSummary treats as pounds.
			// The stored weight is printed as is, with no conversion, so "80" becomes "80 " plus
			// the pound abbreviation.
			if( _shared.getString("list_units", "1").equals("2") )
			{
				_weight.setSummary( String.format("%s %s", _shared.getString("weight", "0") , getString(R.string.settings_unit_lbs_abbr)) );
			}
			else
			{
				_weight.setSummary( String.format("%s %s", _shared.getString("weight", "0") , getString(R.string.settings_unit_kg_abbr)) );
			}
		}
		catch( Exception e )
		{
			_weight.setSummary( String.format("%s %s", "0" , getString(R.string.settings_unit_kg_abbr)) );
		}
	}	
	
	private void updatePriceSummary()
	{
		try
		{
			// Parses the stored text and prints two decimals in the default locale, so "3.5" shows
			// 3.50; an empty or non-numeric entry throws and shows 0.00.
			_price.setSummary( String.format("%.2f", Float.parseFloat(_shared.getString("beer_price", "0")) ));
		}
		catch( Exception e )
		{
			_price.setSummary( String.format("%.2f", 0f ) );
		}
	}
	
	private void updateStrengthSummary()
	{
		try
		{
			// The doubled percent sign prints a literal one, so "5" shows as "5.00 %".
			_strength.setSummary( String.format("%.2f %%", Float.parseFloat(_shared.getString("beer_s", "0")) ));
		}
		catch( Exception e )
		{
			_strength.setSummary( String.format("%.2f %%", 0f ) );
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The preference XML must be inflated before the findPreference calls below, which look
		// entries up by the same keys the update methods read.
		addPreferencesFromResource(R.xml.settings);
		
		_shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		
		_listThemes = (ListPreference) findPreference("list_themes");
		_listSex = (ListPreference) findPreference("list_gender");
		_listUnit = (ListPreference) findPreference("list_units");
		_listBeerSize = (ListPreference) findPreference("list_beer_size");
		_weight = (EditTextPreference) findPreference("weight");
		_checkboxSound = (CheckBoxPreference) findPreference("checkbox_sound");
		_strength = (EditTextPreference) findPreference("beer_s");
		_price = (EditTextPreference) findPreference("beer_price");
		
		
		// Edit-text values arrive as strings, hence the cast below.
		_weight.setOnPreferenceChangeListener( new OnPreferenceChangeListener() 
				{					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						final SharedPreferences.Editor ed = _shared.edit();
						ed.putString("weight", (String)newValue);
						// commit writes synchronously, so the update method right after reads the
						// new value rather than the old one.
						ed.commit();
						
						updateWeightSummary();
						
						// Returning false stops the framework from applying the value to the
						// preference; the value was already stored above under the same key.
						return false;
					}
				});		
		
		_strength.setOnPreferenceChangeListener( new OnPreferenceChangeListener() 
				{					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						final SharedPreferences.Editor ed = _shared.edit();
						ed.putString("beer_s", (String)newValue);
						ed.commit();
						
						updateStrengthSummary();
						
						return false;
					}
				});	
		
		_price.setOnPreferenceChangeListener( new OnPreferenceChangeListener() 
				{					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) 
					{
						final SharedPreferences.Editor ed = _shared.edit();
						ed.putString("beer_price", (String)newValue);
						ed.commit();
						
						updatePriceSummary();
						
						return false;
					}
				});
		
		_listBeerSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				final SharedPreferences.Editor ed = _shared.edit();
				ed.putString("list_beer_size", (String)newValue);
				ed.commit();
				
				updateBeerSizeSummary();
				
				// List entries return true, so the framework also applies the chosen value to the
				// ListPreference.
				return true;
			}
		});
		
		_listUnit.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				final SharedPreferences.Editor ed = _shared.edit();
				ed.putString("list_units", (String)newValue);
				ed.commit();
				
				updateUnitSummary();	
				// The weight summary's unit suffix depends on list_units, so it is refreshed here
				// as well.
				updateWeightSummary();
				return true;
			}
		});
		
		_listSex.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				final SharedPreferences.Editor ed = _shared.edit();
				ed.putString("list_gender", (String)newValue);
				ed.commit();
				
				updateGenderSummary();
				return true;
			}
		});

		// Fills every summary from the stored values once the screen is built.
		updateThemeSummary();
		updateUnitSummary();
		updateGenderSummary();
		updateWeightSummary();
		updatePriceSummary();
		updateStrengthSummary();
		updateBeerSizeSummary();		
	}

	/**
	 * Refreshes every summary except the theme's and returns false, so a preference using this
	 * listener does not take the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		Log.e(TAG, "onPreferenceChange");
		
		updateUnitSummary();
		updateGenderSummary();
		updateWeightSummary();
		updatePriceSummary();
		updateStrengthSummary();
		updateBeerSizeSummary();
		
		return false;
	}
}
