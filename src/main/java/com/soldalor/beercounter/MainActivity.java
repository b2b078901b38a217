package com.soldalor.beercounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjqbc.xssxd90679.AirPlay;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.StartAppAd;

/**
 * Single screen that counts up to 25 beers, shows the running bill and an estimated blood alcohol
 * value, and keeps the count and each beer's time in the default shared preferences so they
 * survive restarts.
 */
public class MainActivity extends Activity 
{
	private final static String TAG = "BeerCounter";

	private ImageView _imageCapPlus = null;						// UI component for the cap that adds a beer
	private ImageView _imageCapMinus = null;					// UI component for the cap that removes a beer
	private ImageView _imageNumber = null;						// UI component to display the number of beers
	private LinearLayout _imageCoaster = null;					// UI component to display the coaster icon (allows animation)
	private LinearLayout _layoutGlass = null;					// Layout for to add the glass of beer to
	private LinearLayout _layoutAddView = null;					// Layout for to add the glass of beer to
	private TextView _textViewBAC = null;						// UI component to display the BAC
	private TextView _textViewBill = null;						// UI component to display the accumulated bill
	private SharedPreferences _preferences = null;				// Shared preferences is where all the settings are held
	private boolean _soundOn = false;							// Weather or not we produce sounds when processing events
	private int _beerCount;										// Number of beers accumulated over the lifetime of the application
	private float _beerPrice;									// A value stored in the settings that determines the cost of a beer
	private float _beerStrength;								// A value stored in the settings that determines the strength of a beer
	private long _beerLastTime;									// The time the user last clicked 'add beer'
	private long _beerSize;										// The number of ml in a bottle or can of beer
	private Gender _gender = Gender.Male;						// Gender of the user
	private Unit _unit = Unit.Metric;							// ml, kg, etc
	private float _weight;										// The weight of the user
	private Wallpaper _wallpaper = Wallpaper.Checkers;			// The display theme
	private long[] _beerType = null;							// The type of each beer added
	private long[] _beerTime = null;							// The time each beer was added
	
	// Monetization bits
    private AirPlay airPlay;
    private StartAppAd startAppAd;
	

	/****************************************
	 * 
	 * 
	 *  PRIVATE FUNCTIONS
	 * 
	 * 
	 ****************************************/

	/*
	 *  Load sounds then read in settings - initialize pretty much everything!
	 */
	private void init()
	{	
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		
		_imageCapMinus = (ImageView)findViewById(R.id.imageViewCapMinus);
		_imageCapPlus = (ImageView)findViewById(R.id.imageViewCapPlus);
		_imageCoaster = (LinearLayout)findViewById(R.id.imageViewCoaster);
		_imageNumber = (ImageView)findViewById(R.id.imageViewNumber);
		_layoutAddView = (LinearLayout)findViewById(R.id.linearLayoutFirstView);
		_textViewBAC = (TextView)findViewById(R.id.textViewBAC);
		_textViewBill = (TextView)findViewById(R.id.textViewBill);
		// One slot per possible beer. 25 matches the cap in onAddBeer, the preference loops and
		// the highest number image n25. The arrays are reallocated on every init and filled by
		// readRegistry, so readRegistry must run after this.
		_beerTime = new long[25];
		_beerType = new long[25];
		 
		 // Set the layout
		_layoutGlass = (LinearLayout)findViewById(R.id.linearLayoutGlass);
		_layoutGlass.setOnClickListener(new LinearLayout.OnClickListener() 
		{ 
			public void onClick(View view) 
			{ 
				playSipSound();
			}
		});
		
		_imageCoaster.setOnClickListener(new LinearLayout.OnClickListener() 
		{ 
			public void onClick(View view) 
			{
				playClickSound();
			}
		});
		
		_imageCapMinus.setOnClickListener(new ImageView.OnClickListener() 
		{ 
			public void onClick(View view) 
			{
				onRemoveBeer();
				updateLabels();
			}
		});
		
		_imageCapPlus.setOnClickListener(new ImageView.OnClickListener() 
		{ 
			public void onClick(View view) 
			{ 
				onAddBeer();
				updateLabels();
			}
		});
		
		// Fetched once and reused across the repeated init calls.
		if(_preferences == null)
		{
			_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		
		// Get the numbers stored - do it first thing as if somebody is editting the settings these will be updated
		readRegistry();
		
		// Update labels based on registry values
		updateLabels();
	}

	// Show a menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.menu_clear:
				onClear();
				break;
			case R.id.menu_settings:
				onSettings();
				break;
			case R.id.menu_exit:
				onExit();
				break;
			default:
				break;
		}

		// Every item, known or not, is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
			// Back does not close the activity here; it only opens the quit dialog.
			case KeyEvent.KEYCODE_BACK:
				onExit();
				break;
			default:
				break;
		}
	    
		return false;
	}

	// Handle the settings menu option
	private void onSettings() 
	{
		Intent intentMain = new Intent(MainActivity.this, SettingsActivity.class);
		MainActivity.this.startActivity(intentMain);
	}

	// Handle the exit menu option
	private void onExit() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through Yes or No. Yes shows an ad before
		// finishing.
		builder.setMessage(getString(R.string.alert_quit))
			.setCancelable(false)
			
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
			{
				public void onClick(
					final DialogInterface dialog, 
					final int id) 
				{
					startAppAd.showAd(); // show the ad
					MainActivity.this.finish();  // Close the activity
				}
			})
			
			.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
			{
				public void onClick(
					final DialogInterface dialog,
					final int id)
				{
					dialog.cancel();
				}
			});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/****************************************
	 * 
	 * 
	 *  OVERRIDDEN FUNCTIONS (same names as Activity class functions)
	 * 
	 * 
	 ****************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before init, whose findViewById calls need this layout.
		setContentView(R.layout.main);
		
		//  AirPlay setup
		if (airPlay == null) 
		{
			airPlay = new AirPlay(this, null, true);
		}
		if (airPlay != null) 
		{
			airPlay.startSmartWallAd();
		}
		
		// Set up the search box
		StartAppSearch.init(this);
		StartAppSearch.showSearchBox(this);
		
		// Startapp setup
		startAppAd = new StartAppAd(this);
		
		init();
	}	  

	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	}
	/*
	 *  Fired when focus of the activity is lost     
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
	    
		startAppAd.onPause();
	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	    
		init();
	}
	/**
	 * init runs on every resume too, which reattaches the listeners and rereads settings changed
	 * in SettingsActivity.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	    // Add to allow start app to do its thing
	    startAppAd.onResume();
	    
		// Reload sounds and settings
		init();
	}
	
	
	// Read in the settings into the various member variables
	private void readRegistry()
	{
		_soundOn = _preferences.getBoolean("checkbox_sound", true);
		_beerCount = _preferences.getInt("beer_count", 0);
		_beerLastTime =  _preferences.getLong("beer_time", 0); 
		
		// Read in the beer price safely
		try
		{
			// These settings are stored as strings, so each number is parsed here. Text that is
			// not a number throws NumberFormatException, and a value stored under another type
			// throws ClassCastException; both fall back to the same default as a missing key.
			_beerPrice = Float.parseFloat(_preferences.getString("beer_price", "6"));
		}
		catch(NumberFormatException e)
		{
			_beerPrice = 6f;
		}
		catch(ClassCastException e)
		{
			_beerPrice = 6f;
		}
		
		Log.e(TAG, "Beer price : " + _beerPrice);
		
		
		// Read in the beer strength safely
		try
		{
			// The default is formatted with the default locale, so it can come out as "5,40".
			// parseFloat then throws, and the catch still yields 5.4.
			String defaultValue = String.format("%.2f", 5.4);
			_beerStrength = Float.parseFloat(_preferences.getString("beer_s", defaultValue));
		}
		catch(NumberFormatException e)
		{
			_beerStrength = 5.4f;
		}
		catch(ClassCastException e)
		{
			_beerStrength = 5.4f;
		}
		
		Log.e(TAG, "Beer strength : " + _beerStrength);
		
		
		// Read in the weight safely
		try
		{
			String defaultValue = "70";
			_weight = Float.parseFloat(_preferences.getString("weight", defaultValue));
		}
		catch(NumberFormatException e)
		{
			_weight = 70f;
		}
		catch(ClassCastException e)
		{
			_weight = 70f;
		}
		
		Log.e(TAG, "Weight : " + _weight);
		
		
		// Parse the beer size
		try
		{
			String defaultValue = "500";
			_beerSize = Integer.parseInt(_preferences.getString("list_beer_size", defaultValue));
		}
		catch(NumberFormatException e)
		{
			_beerSize = 500;
		}
		catch(ClassCastException e)
		{
			_beerSize = 500;
		}
		
		Log.e(TAG, "Beer size : " + _beerSize);
		
		
		// Read in the theme
		String theme = _preferences.getString("list_themes", "1");
		
		// "2" selects Wooden1 and "3" selects Wooden2; any other value falls back to Checkers.
		if(theme.equals("2"))
		{
			_wallpaper = Wallpaper.Wooden1;
		}
		else if(theme.equals("3"))
		{
			_wallpaper = Wallpaper.Wooden2;
		}
		else
		{
			_wallpaper = Wallpaper.Checkers;
		}
		
		// Read in the gender: "2" selects Female; any other value falls back to Male.
		if(_preferences.getString("list_gender", "1").equals("2"))
		{
			_gender = Gender.Female;
		}
		else
		{
			_gender = Gender.Male;
		}
		
		// Read in the unit
		String units = _preferences.getString("list_units", "1");
		
		// Only "2" gives Metric; the default "1" and every other value give Imperial.
		if(units.equals("2"))
		{
			_unit = Unit.Metric;
		}
		else
		{
			_unit = Unit.Imperial;
		}		
		
		// Slot i holds the time of beer i+1. Slots at or above beer_count are kept at 0.
		for(int i=0; i < 25; ++i)
		{
			_beerTime[i] = _preferences.getLong("beer_time_" + i, 0); 
			_beerType[i] = _preferences.getLong("beer_type_" + i, 0); 				
		}
		
		// Set the image
		_imageNumber.setImageDrawable(getResources().getDrawable(mapIntToImage(_beerCount)));
	}
	
	// Write to the settings
	private void writeRegistry()
	{
		if(_preferences == null)
		{
			_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		
		// Only the count and the per-beer slots are written; price, size and the other settings
		// are only read here. commit() writes synchronously before returning.
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putLong("beer_time", _beerLastTime); 
		editor.putInt("beer_count", _beerCount);
		
		// Write out the values
		for(int i=0; i < 25; ++i)
		{
			editor.putLong("beer_time_" + i, _beerTime[i]); 
			editor.putLong("beer_type_" + i, _beerType[i]); 				
		}
		
		editor.commit();
	}

	/*
	 *  Capture the event by the cap getting removed  
	 */
	private void onAddBeer() 
	{
		// At 25 the count stays the same and there is no sound or toast, but the image and
		// preferences are still refreshed.
		if(_beerCount < 25)
		{
			playOpenSound();
			_beerCount++;
			_beerLastTime =  System.currentTimeMillis();
			// The new beer takes the slot just above the previous count, so slots 0 to count-1
			// stay filled in order.
			_beerTime[_beerCount-1] = _beerLastTime;
			_beerType[_beerCount-1] = 1;
			
			// Calculate the BAC
			calculateBAC();
			
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.label_cheers), Toast.LENGTH_SHORT);
			t.show();
		}
		_imageNumber.setImageDrawable(getResources().getDrawable(mapIntToImage(_beerCount)));
		writeRegistry();
	}
	
	private void onRemoveBeer() 
	{
		// Nothing changes at 0, so the count never goes negative.
		if(_beerCount > 0)
		{
			playBreakSound();
			_beerCount--;
			// After the decrement _beerCount indexes the last filled slot. Clearing it keeps every
			// slot above the count at 0.
			_beerTime[_beerCount] = 0;
			_beerType[_beerCount] = 0;
		}
		_imageNumber.setImageDrawable(getResources().getDrawable(mapIntToImage(_beerCount)));
		writeRegistry();
	}
	
	private void onClear()
	{
		playBurpSound();
		_beerCount = 0;
		// Zeroing every slot makes the next add start a fresh first-beer time.
		for(int i=0; i < 25; ++i)
		{
			_beerTime[i] = 0;
			_beerType[i] = 0;				
		}
		_imageNumber.setImageDrawable(getResources().getDrawable(mapIntToImage(_beerCount)));
		writeRegistry();
		updateLabels();
	}
	
	private void playBreakSound()
	{
		if(_soundOn)
		{
			SoundManager.getInstance().playSound(SoundManager.BREAK);
		}
	}
	
	private void playBurpSound()
	{
		if(_soundOn)
		{
			SoundManager.getInstance().playSound(SoundManager.BURP);
		}
	}
	
	private void playSipSound()
	{
		if(_soundOn)
		{
			SoundManager.getInstance().playSound(SoundManager.SIP);
		}
	}
	
	private void playOpenSound()
	{
		if(_soundOn)
		{
			SoundManager.getInstance().playSound(SoundManager.OPEN);
		}
	}
	
	private void playClickSound()
	{
		if(_soundOn)
		{
			SoundManager.getInstance().playSound(SoundManager.WOODENCLICK);
		}
	}
	
	/*
	 *  Map an integer to its number image
	 */
	private int mapIntToImage(int value)
	{
		// Values 1 to 25 map to n1..n25; 0, negatives and anything above 25 show n0.
		int retVal;
		
		switch(value)
		{
			case 1: 
			{
				retVal = R.drawable.n1;
				break;
			}
			case 2: 
			{
				retVal = R.drawable.n2;
				break;
			}
			case 3: 
			{
				retVal = R.drawable.n3;
				break;
			}
			case 4: 
			{
				retVal = R.drawable.n4;
				break;
			}
			case 5: 
			{
				retVal = R.drawable.n5;
				break;
			}
			case 6: 
			{
				retVal = R.drawable.n6;
				break;
			}
			case 7: 
			{
				retVal = R.drawable.n7;
				break;
			}
			case 8: 
			{
				retVal = R.drawable.n8;
				break;
			}
			case 9: 
			{
				retVal = R.drawable.n9;
				break;
			}
			case 10: 
			{
				retVal = R.drawable.n10;
				break;
			}
			case 11: 
			{
				retVal = R.drawable.n11;
				break;
			}
			case 12: 
			{
				retVal = R.drawable.n12;
				break;
			}
			case 13: 
			{
				retVal = R.drawable.n13;
				break;
			}
			case 14: 
			{
				retVal = R.drawable.n14;
				break;
			}
			case 15: 
			{
				retVal = R.drawable.n15;
				break;
			}
			case 16: 
			{
				retVal = R.drawable.n16;
				break;
			}
			case 17: 
			{
				retVal = R.drawable.n17;
				break;
			}
			case 18: 
			{
				retVal = R.drawable.n18;
				break;
			}
			case 19: 
			{
				retVal = R.drawable.n19;
				break;
			}
			case 20: 
			{
				retVal = R.drawable.n20;
				break;
			}
			case 21: 
			{
				retVal = R.drawable.n21;
				break;
			}
			case 22: 
			{
				retVal = R.drawable.n22;
				break;
			}
			case 23: 
			{
				retVal = R.drawable.n23;
				break;
			}
			case 24: 
			{
				retVal = R.drawable.n24;
				break;
			}
			case 25: 
			{
				retVal = R.drawable.n25;
				break;
			}
			default:
			{
				retVal = R.drawable.n0;
				break;				
			}
		}
		
		return retVal;
	}
	
	/*
	 *  The amount of money you pay up to now
	 */
	private float billToPay()
	{
		// For example, 3 beers at the default price of 6 give 18.
		return _beerCount * _beerPrice;
	}
	
	/*
	 *  Returns the hours since you last clicked 'add beer'
	 */
	private float timeSinceLastBeer()
	{
		float retVal = 0f;
		
		if(_beerCount > 0)
		{
			// Divides by 3,600,000 ms per hour, so 90 minutes since the last beer gives 1.5.
			retVal = ((System.currentTimeMillis() - _beerTime[_beerCount-1]) / 3600000f);
		}
		
		return retVal;   		 
	}
	
	/*
	 *  Returns the hours since your first beer
	 */
	private float timeSinceFirstBeer()
	{
		float retVal = 0f;
		
		if(_beerCount > 0)
		{
			// Measured from slot 0, the earliest beer still counted. Removing beers does not
			// change it until the count reaches 0.
			retVal = ((System.currentTimeMillis() - _beerTime[0]) / 3600000f);
		}
		
		return retVal;   		 
	}
	
	/*
	 * Calculate the ml of alcohol in one beer from its size and strength
	 */
	private double calculateEachDrink(int i)
	{
		// The index is not used. Every counted beer takes the current size and strength, so
		// changing either setting changes the total for beers already logged. The defaults, 500 ml
		// at 5.4, give 27 ml of ethanol.
		return _beerSize * _beerStrength / 100f;
	}
	
	/*
	 *  Parse the weight into correct units (kg or lbs)
	 */
	private double weight(double w)
	{
		double retVal;
		
		String units = _preferences.getString("list_units", "1");
		
		// With list_units "2" the stored weight is multiplied by 0.4536, so 154 gives about 69.9.
		// Any other value is used unchanged.
		if(units.equals("2"))
		{
			retVal = w * 0.4536;
		}
		else
		{
			retVal = w;
		}
		
		
		return retVal;
	}
	
	/*
	 *  Returns the blood alcohol content of the user
	 */
	private double calculateBAC()
	{
		// First, accumulate all the beers you have drunk 
		double g = 0.0;
		for(int i=0; i < _beerCount; ++i)
		{
			g += calculateEachDrink(i);
		}
		
		// Now multiply by the density of ethanol to get grams
		g *= 0.79;
		
		// Now work out the total amount of bodily fluids
		double thisWeight;
		
		// 27 ml times 0.79 is about 21.3 g per default beer. A 70 male weight gives 0.7 × 70 = 49,
		// so one beer just drunk gives about 0.44.
		if(_gender == Gender.Male)
		{
			thisWeight = 0.7 *  weight(_weight);
		}
		else
		{
			thisWeight = 0.55 *  weight(_weight);
		}
		
		timeSinceLastBeer();
		
		// Every hour since the first beer deducts 11 grams
		if (timeSinceFirstBeer() * 11 < g)
		{
			// Subtracting only when the hourly deduction is smaller keeps g from going negative;
			// otherwise g becomes 0. For example, two default beers (42.7 g) after 2 hours become
			// 42.7 − 22 = 20.7 g.
			g -= (11 * timeSinceFirstBeer());
		}
		else
		{
			g = 0.0;
		}
		
		// Now divide to get BAC
		double retVal = g /  thisWeight;
		
		Log.i(TAG, String.format("BAC = %.2f per mile", retVal));
		
		return retVal;
	}
	
	/*
	 *  Update the labels on the page
	 */
	private void updateLabels()
	{
		// BAC is recomputed from the current clock on each call, so the displayed value only
		// changes with time when the labels refresh after a click, a clear or a resume.
		_textViewBAC.setText(String.format(getString(R.string.label_bac), calculateBAC()));
		_textViewBill.setText(String.format(getString(R.string.label_bill), billToPay()));
	}
}
