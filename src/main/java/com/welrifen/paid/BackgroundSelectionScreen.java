/*
 * Lets the user pick one of 21 background themes, shown as checkboxes that act as a single-choice
 * group. Saving writes the chosen name into the general settings through DBHelper and returns it
 * to the caller. onCreate measures the screen, then runs onConfigurationChanged(null) for
 * first-time setup: choose a layout, bind views through initializeElements, then check the theme
 * passed in the intent. Only 600x1024 and 800x1280 screens may switch between portrait and
 * landscape layouts; every other screen is held in portrait. Bar images along the top open other
 * screens, and the window brightness follows the stored settings.
 */
package com.welrifen.paid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;

public class BackgroundSelectionScreen extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Theme name in the form "Theme N", for example "Theme 12". It carries the choice across a
	 * layout rebuild and is also what gets saved.
	 */
	private String selectedTheme			=		null;
	private DBHelper dbHelper				= 		null;
	private Button saveBtn					= 		null;
	private Button cancelBtn				= 		null;
	private View tapjoyView 				= 		null;
	private SharedPreferences prefs 		= 		null;
	private boolean update_display_ad		= 		false;
	
	private RelativeLayout horizontalBarLayout	= null;
	private ImageView transp1		= null;
	private ImageView transp2		= null;
	private ImageView transp3		= null;
	private ImageView transp4		= null;
	private ImageView transp5		= null;
	private ImageView transp6		= null;
	final Handler mHandler 			= new Handler();
	/**
	 * Orientation constant from Configuration. It decides which drawable initializeElements puts
	 * behind the horizontal bar.
	 */
	private int currentOrientation	= 0;
	/**
	 * Pixel width measured once in onCreate; a value of 600 or 800 picks marginVal.
	 */
	private int width			    = 0;
	private int marginVal	 		= 0;
	/**
	 * True only when the exact width and height pair matches one of two sizes. The match depends
	 * on the orientation at measurement, so a screen measured as 1024 wide by 600 high does not
	 * match.
	 */
	private boolean isEligible	= false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Portrait layout by default; handleConfiguration replaces it when the screen qualifies
        // for landscape.
        setContentView(R.layout.backgroundselection);
        
        // Used only in onStop.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        dbHelper	=	new DBHelper(this);
        // Any failure while measuring is swallowed, which leaves isEligible false and keeps the
        // screen in portrait.
        try {
        	// Only these screen sizes support the landscape layout
        	DisplayMetrics displaymetrics	=	new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        	width	=	 displaymetrics.widthPixels;
        	int height		=	displaymetrics.heightPixels;
          	if(width==600 && height==1024) {
          		isEligible	=	true;
          	} else if(width==800 && height==1280) {
          		isEligible	=	true;
          	} 
		} catch (Exception e) {
		}
        
        // The null argument marks first-time setup. The views are not bound yet, so the branch
        // that reads checkbox state must be skipped.
        onConfigurationChanged(null);
        // When extras are present, the "selectedTheme" key must hold a non-null name, because
        // setSelectedTheme calls equalsIgnoreCase on it.
        if(getIntent().getExtras()!=null) {
        	selectedTheme	=	getIntent().getExtras().getString("selectedTheme");
        	setSelectedTheme();
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(isEligible) {
			// Example: a 600x1024 screen gives marginVal 260, and an 800x1280 screen gives 300.
			if(width==600) {
				marginVal  = 260;
			} else if(width==800) {
				marginVal  = 300;
			}
			// Read the current choice before handleConfiguration swaps the layout. The new layout
			// creates fresh checkboxes that hold nothing of the old state.
			if(newConfig!=null) {
				selectedTheme	=	getSelectedTheme();
			}
			handleConfiguration(newConfig);
		} else {
			// Screens that don't qualify keep the layout set in onCreate and are fixed to the
			// portrait orientation that OrientationsUtil supplies.
			currentOrientation	=	Configuration.ORIENTATION_PORTRAIT;
			setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
		}
	    // Must run after any setContentView; otherwise the fields would still point at views from
	    // the discarded layout.
	    initializeElements();
	    // Puts the saved choice back onto the new checkboxes. On first setup, onCreate does this
	    // from the intent instead.
	    if(isEligible && newConfig!=null) {
	    	setSelectedTheme();
	    }
	}
	
	/**
	 * THIS METHOD HANDLES ALL THE ORIENTATION CHANGES AND SETS THE 
	 * APPROPRIATE LAYOUT XML - FOR THE GIVEN ORIENTATION
	 */
    private void handleConfiguration(Configuration newConfig) {
    	// With no new config, the orientation comes from the current resources. With one, only
    	// newConfig.orientation counts, and anything other than portrait gets the landscape
    	// layout.
    	currentOrientation	=	getResources().getConfiguration().orientation;
    	if(newConfig==null) {
    		if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE) {
    			currentOrientation	=	Configuration.ORIENTATION_LANDSCAPE;
        		setContentView(R.layout.backgroundselection_landscape);
    		} else {
    			currentOrientation	=	Configuration.ORIENTATION_PORTRAIT;
    			setContentView(R.layout.backgroundselection);
    		}
    	} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
    		currentOrientation	=	Configuration.ORIENTATION_PORTRAIT;
    		setContentView(R.layout.backgroundselection);
    	} else {
    		currentOrientation	=	Configuration.ORIENTATION_LANDSCAPE;
    		setContentView(R.layout.backgroundselection_landscape);
    	}
     }

    @Override
    public void onStop() {
    	if(prefs!=null) {
			// commit writes synchronously, so the value is stored before the activity finishes
			// stopping.
			prefs.edit().putInt(IConstants.LAST_ACTIVITY, 7).commit();
		}
		super.onStop();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    }
    
    @Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Reloaded from the database on every call to initializeElements; read here for the brightness
     * level.
     */
    private AlarmGeneralSettingsData settings;
    private RelativeLayout landscapeView;
    /**
     * One checkbox per theme. All are looked up again after each layout change.
     */
    private CheckBox theme10ChkBox;
	private CheckBox theme11ChkBox;
	private CheckBox theme12ChkBox;
	private CheckBox theme13ChkBox;
	private CheckBox theme14ChkBox;
	private CheckBox theme15ChkBox;
	private CheckBox theme16ChkBox;
	private CheckBox theme17ChkBox;
	private CheckBox theme18ChkBox;
	private CheckBox theme19ChkBox;
	private CheckBox theme1ChkBox;
	private CheckBox theme20ChkBox;
	private CheckBox theme21ChkBox;
	private CheckBox theme2ChkBox;
	private CheckBox theme3ChkBox;
	private CheckBox theme4ChkBox;
	private CheckBox theme5ChkBox;
	private CheckBox theme6ChkBox;
	private CheckBox theme7ChkBox;
	private CheckBox theme8ChkBox;
	private CheckBox theme9ChkBox;
    /**
     * Binds every view in the current layout and attaches listeners. The ids must exist in both
     * layouts, or findViewById returns null and the next listener call throws.
     */
    private void initializeElements() {
    	settings					= dbHelper.getGeneralSettings();
    	
    	horizontalBarLayout 		= (RelativeLayout)findViewById(R.id.relativebar);
    	
    	transp1						= (ImageView)findViewById(R.id.transp1);
    	transp2						= (ImageView)findViewById(R.id.transp2);
    	transp3						= (ImageView)findViewById(R.id.transp3);
    	transp4						= (ImageView)findViewById(R.id.transp4);
    	transp5						= (ImageView)findViewById(R.id.transp5);
    	transp6						= (ImageView)findViewById(R.id.transp6);
    	
    	// The landscape bar drawable is used only when the screen qualifies and is actually in
    	// landscape.
    	if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE && isEligible) {
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6_landscape);
		} else {
			horizontalBarLayout.setBackgroundResource(R.drawable.hbar6);
		}
    	
    	transp1.setOnClickListener(this);
    	transp2.setOnClickListener(this);
    	transp3.setOnClickListener(this);
    	transp4.setOnClickListener(this);
    	transp5.setOnClickListener(this);
    	transp6.setOnClickListener(this);
    	
    	theme1ChkBox				= (CheckBox)findViewById(R.id.theme1Checkbox);
    	theme2ChkBox				= (CheckBox)findViewById(R.id.theme2Checkbox);
    	theme3ChkBox				= (CheckBox)findViewById(R.id.theme3Checkbox);
    	theme4ChkBox				= (CheckBox)findViewById(R.id.theme4Checkbox);
    	theme5ChkBox				= (CheckBox)findViewById(R.id.theme5Checkbox);
    	theme6ChkBox				= (CheckBox)findViewById(R.id.theme6Checkbox);
    	theme7ChkBox				= (CheckBox)findViewById(R.id.theme7Checkbox);
    	theme8ChkBox				= (CheckBox)findViewById(R.id.theme8Checkbox);
    	theme9ChkBox				= (CheckBox)findViewById(R.id.theme9Checkbox);
    	theme10ChkBox				= (CheckBox)findViewById(R.id.theme10Checkbox);
    	theme11ChkBox				= (CheckBox)findViewById(R.id.theme11Checkbox);
    	theme12ChkBox				= (CheckBox)findViewById(R.id.theme12Checkbox);
    	theme13ChkBox				= (CheckBox)findViewById(R.id.theme13Checkbox);
    	theme14ChkBox				= (CheckBox)findViewById(R.id.theme14Checkbox);
    	theme15ChkBox				= (CheckBox)findViewById(R.id.theme15Checkbox);
    	theme16ChkBox				= (CheckBox)findViewById(R.id.theme16Checkbox);
    	theme17ChkBox				= (CheckBox)findViewById(R.id.theme17Checkbox);
    	theme18ChkBox				= (CheckBox)findViewById(R.id.theme18Checkbox);
    	theme19ChkBox				= (CheckBox)findViewById(R.id.theme19Checkbox);
    	theme20ChkBox				= (CheckBox)findViewById(R.id.theme20Checkbox);
    	theme21ChkBox				= (CheckBox)findViewById(R.id.theme21Checkbox);
    	
    	// Making this activity the listener is what keeps the checkboxes mutually exclusive (see
    	// onCheckedChanged).
    	theme1ChkBox.setOnCheckedChangeListener(this);
    	theme2ChkBox.setOnCheckedChangeListener(this);
    	theme3ChkBox.setOnCheckedChangeListener(this);
    	theme4ChkBox.setOnCheckedChangeListener(this);
    	theme5ChkBox.setOnCheckedChangeListener(this);
    	theme6ChkBox.setOnCheckedChangeListener(this);
    	theme7ChkBox.setOnCheckedChangeListener(this);
    	theme8ChkBox.setOnCheckedChangeListener(this);
    	theme9ChkBox.setOnCheckedChangeListener(this);
    	
    	theme10ChkBox.setOnCheckedChangeListener(this);
    	theme11ChkBox.setOnCheckedChangeListener(this);
    	theme12ChkBox.setOnCheckedChangeListener(this);
    	theme13ChkBox.setOnCheckedChangeListener(this);
    	theme14ChkBox.setOnCheckedChangeListener(this);
    	theme15ChkBox.setOnCheckedChangeListener(this);
    	theme16ChkBox.setOnCheckedChangeListener(this);
    	theme17ChkBox.setOnCheckedChangeListener(this);
    	theme18ChkBox.setOnCheckedChangeListener(this);
    	
    	theme19ChkBox.setOnCheckedChangeListener(this);
        theme20ChkBox.setOnCheckedChangeListener(this);
        theme21ChkBox.setOnCheckedChangeListener(this);
    	
    	
    	saveBtn			= (Button)findViewById(R.id.saveBtn);
    	cancelBtn		= (Button)findViewById(R.id.cancelBtn);
    	saveBtn.setOnClickListener(this);
    	cancelBtn.setOnClickListener(this);
    	
    	// Modify the brightness level
    	setBrightnessLevel(settings.getBrightnessLevel() / 100f);
    }
    
    /**
     * Changes the brightness of this window only; any failure is ignored, leaving the brightness
     * unchanged.
     */
    private void setBrightnessLevel(float brightness) {
    	try {
    		WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = brightness;
            getWindow().setAttributes(lp);
		} catch (Exception e) {}
    }
    
    /**
     * HANDLES ALL THE CLICK EVENTS OF THE VIEWS PRESENT
     */
    public void onClick(View view) {
    	// Every click first passes through the bar handler. Bar images and buttons are different
    	// views, so at most one branch does anything.
    	handleHorizontalBarClickEvents(view);
    	if(view==saveBtn) {
    		// The checkboxes are read at save time. If none is checked, the saved name is an empty
    		// string.
    		selectedTheme			=	getSelectedTheme();
    		// Update the selected theme name 
    		AlarmGeneralSettingsData settings	=	dbHelper.getGeneralSettings();
    		settings.setBackgroundTheme(selectedTheme);
    		dbHelper.updateGeneralSettingsData(settings);
    		Intent intent	=	new Intent();
	    	intent.putExtra("selectedTheme", selectedTheme);
    		// The result code is IConstants.THEMESELECTION_REQUESTCODE, not RESULT_OK, so the
    		// caller must compare resultCode against that constant.
    		setResult(IConstants.THEMESELECTION_REQUESTCODE, intent);
    		finish();
    	} else if(view==cancelBtn) {
    		// finish without setResult, so the caller receives the default RESULT_CANCELED and the
    		// database is untouched.
    		finish();
    	}
    }

	/**
     * SHOWS EXISTING BACKGROUND DETAILS 
     */
    private void setSelectedTheme() {
    	if(selectedTheme.equalsIgnoreCase("Theme 1")) {
    		theme1ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 2")) {
    		theme2ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 3")) {
    		theme3ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 4")) {
    		theme4ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 5")) {
    		theme5ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 6")) {
    		theme6ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 7")) {
    		theme7ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 8")) {
    		theme8ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 9")) {
    		theme9ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 10")) {
    		theme10ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 11")) {
    		theme11ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 12")) {
    		theme12ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 13")) {
    		theme13ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 14")) {
    		theme14ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 15")) {
    		theme15ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 16")) {
    		theme16ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 17")) {
    		theme17ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 18")) {
    		theme18ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 19")) {
    		theme19ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 20")) {
    		theme20ChkBox.setChecked(true);
    	} else if(selectedTheme.equalsIgnoreCase("Theme 21")) {
    		theme21ChkBox.setChecked(true);
    	} 
    }
    
    /**
     * Returns the name of the first checked box, scanning themes 1 to 21 in order, so the lowest
     * number wins if several are checked. Returns "" when none is checked.
     */
    private String getSelectedTheme() {
    	String selectedTheme = "";
    	if(theme1ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 1";
    	} else if(theme2ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 2";
    	} else if(theme3ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 3";
    	} else if(theme4ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 4";
    	} else if(theme5ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 5";
    	} else if(theme6ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 6";
    	} else if(theme7ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 7";
    	} else if(theme8ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 8";
    	} else if(theme9ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 9";
    	} else if(theme10ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 10";
    	} else if(theme11ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 11";
    	} else if(theme12ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 12";
    	} else if(theme13ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 13";
    	} else if(theme14ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 14";
    	} else if(theme15ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 15";
    	} else if(theme16ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 16";
    	} else if(theme17ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 17";
    	} else if(theme18ChkBox.isChecked()) {
    		selectedTheme	=	"Theme 18";
    	}else if(theme19ChkBox.isChecked()) {
            selectedTheme    =    "Theme 19";
        } else if(theme20ChkBox.isChecked()) {
            selectedTheme    =    "Theme 20";
        } else if(theme21ChkBox.isChecked()) {
            selectedTheme    =    "Theme 21";
        } 
        
    	return selectedTheme;
    }
    
	/**
	 * RESPONSIBLE FOR THE NAVIGATION FROM ONE CLASS TO ANOTHER WITH THE HELP OF HORIZONTAL BAR
	 */
	private void handleHorizontalBarClickEvents(View view) {
		
		if(view==transp1) {
			Intent intent	=	new Intent(this, AlarmClockStartupActivity.class);
			startActivity(intent);
		} else if(view==transp2) {
			Intent intent	=	new Intent(this, AlarmListingPageScreen.class);
			startActivity(intent);
		} else if(view==transp3) {
			Intent intent	=	new Intent(this, QuickNapScreen.class);
			startActivity(intent);
		} else if(view==transp4) {
			Intent intent	=	new Intent(this, StopwatchNTimerWelcomeScreen.class);
			startActivity(intent);
		} else if(view==transp5) {
			Intent intent	=	new Intent(this, EggTimerScreen.class);
			startActivity(intent);
		} else if(view==transp6) {
			Intent intent	=	new Intent(this, GeneralSettingsScreen.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears every theme checkbox except the one passed in. Each clear fires onCheckedChanged with
	 * isChecked false, which does nothing, so the calls do not recurse.
	 */
	private void unCheckBoxes(CompoundButton buttonView) {
		if(buttonView!=theme1ChkBox) {
			theme1ChkBox.setChecked(false);
		}
		if(buttonView!=theme2ChkBox) {
			theme2ChkBox.setChecked(false);
		}
		if(buttonView!=theme3ChkBox) {
			theme3ChkBox.setChecked(false);
		}
		if(buttonView!=theme4ChkBox) {
			theme4ChkBox.setChecked(false);
		}
		if(buttonView!=theme5ChkBox) {
			theme5ChkBox.setChecked(false);
		}
		if(buttonView!=theme6ChkBox) {
			theme6ChkBox.setChecked(false);
		}
		if(buttonView!=theme7ChkBox) {
			theme7ChkBox.setChecked(false);
		}
		if(buttonView!=theme8ChkBox) {
			theme8ChkBox.setChecked(false);
		}
		if(buttonView!=theme9ChkBox) {
			theme9ChkBox.setChecked(false);
		}
		
		if(buttonView!=theme10ChkBox) {
			theme10ChkBox.setChecked(false);
		}
		if(buttonView!=theme11ChkBox) {
			theme11ChkBox.setChecked(false);
		}
		if(buttonView!=theme12ChkBox) {
			theme12ChkBox.setChecked(false);
		}
		if(buttonView!=theme13ChkBox) {
			theme13ChkBox.setChecked(false);
		}
		if(buttonView!=theme14ChkBox) {
			theme14ChkBox.setChecked(false);
		}
		if(buttonView!=theme15ChkBox) {
			theme15ChkBox.setChecked(false);
		}
		if(buttonView!=theme16ChkBox) {
			theme16ChkBox.setChecked(false);
		}
		if(buttonView!=theme17ChkBox) {
			theme17ChkBox.setChecked(false);
		}
		if(buttonView!=theme18ChkBox) {
			theme18ChkBox.setChecked(false);
		}
		
		if(buttonView!=theme19ChkBox) {
            theme19ChkBox.setChecked(false);
        }
        if(buttonView!=theme20ChkBox) {
            theme20ChkBox.setChecked(false);
        }
        if(buttonView!=theme21ChkBox) {
            theme21ChkBox.setChecked(false);
        }
        
	}

	/**
	 * Reacts only to a box being checked. Unchecking the only checked box leaves none selected,
	 * and a later save then stores "".
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			unCheckBoxes(buttonView);
		}
	}
	
}
