/*
 * Screen for choosing the weekdays on which an alarm repeats. The caller passes a comma-separated
 * list of day numbers ("selectedDaysFromSettings") plus the IConstants.IS_REPEATING flag, and
 * those days are pre-checked. Tapping a day row toggles its checkbox. Save returns the checked
 * days as a space-separated string under "selectedDays", using 1 for Sunday and 2 to 7 for Monday
 * to Saturday. Both onCreate and rotations pass through onConfigurationChanged, which may swap the
 * layout and then always re-binds every view in initializeElements. A bottom bar of six image
 * views opens other screens.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.paid.pojo.AlarmGeneralSettingsData;
import com.welrifen.paid.util.DBHelper;
import com.welrifen.paid.util.IConstants;
import com.welrifen.paid.util.OrientationsUtil;

public class AlarmRepeatScreen extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private String[] days={"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
    /**
     * Built up by handleSelectedDays, which appends a space and a number for each checked day; for
     * example, Monday and Friday give " 2 6".
     */
    private String selectedDays="";
    private Button saveBtn,cancelBtn;
    private CheckBox mondayChk,tuesdayChk,wedChk,thursChk,fridayChk,satChk,sundayChk;
    private RelativeLayout day1Relative,day2Relative,day3Relative,day4Relative,day5Relative,day6Relative,day7Relative;

    final Handler mHandler = new Handler();
    private boolean isRepeat=false;
    /**
     * Pieces of the comma-split extra; for example, "2,6" becomes {"2","6"}. They are applied only
     * when isRepeat is true.
     */
    private String[] selectedDaysFromSettings;

    private DBHelper dbHelper=null;
    private SharedPreferences prefs = null;
    private AlarmGeneralSettingsData settings=null;

    /**
     * Holds a Configuration orientation constant, where 1 is ORIENTATION_PORTRAIT and 2 is
     * ORIENTATION_LANDSCAPE.
     */
    private int currentOrientation=0;
    private int width=0;
    private int marginVal=0;
    /**
     * True only for displays measuring exactly 600x1024 or 800x1280 pixels. Those get a separate
     * landscape layout; every other display is locked to portrait.
     */
    private boolean isEligible=false;
    private RelativeLayout horizontalBarLayout;
    private ImageView transp1,transp2,transp3,transp4,transp5,transp6;
    private View landscapeView;
    private boolean update_display_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait layout is set first, and handleConfiguration may replace it for eligible
        // displays.
        setContentView(R.layout.alarmrepeatpage);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        dbHelper = new DBHelper(this);
        settings=dbHelper.getGeneralSettings();

        // The repeat flag is read only when the days string is present. It defaults to false, and
        // without it no box is pre-checked.
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().getString("selectedDaysFromSettings") != null){
                this.selectedDaysFromSettings=getIntent().getExtras().getString("selectedDaysFromSettings").split(",");
                this.isRepeat=getIntent().getExtras().getBoolean(IConstants.IS_REPEATING,false);
            }
        }
        // If reading the metrics throws, width stays 0 and isEligible stays false, so the screen
        // falls back to the portrait lock.
        try{
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width=displaymetrics.widthPixels;
            int height=displaymetrics.heightPixels;
            if(width==600 && height==1024)
                this.isEligible=true;
            else if(width==800 && height==1280)
                this.isEligible=true;
        }catch(Exception e){

        }
        // A null configuration sends first-time setup down the same path as a rotation;
        // handleConfiguration then reads the orientation from the current resources.
        onConfigurationChanged(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isEligible){
            if(width==600){
                marginVal=260;
            }else if(width==800){
                marginVal=300;
            }
            // Setting a new layout replaces every view, which is why initializeElements runs
            // afterwards to look up and wire the new instances.
            handleConfiguration(newConfig);
        }
        else{
            // Non-eligible displays keep the layout set in onCreate, and initializeElements
            // re-binds those same views.
            currentOrientation=1;
            setRequestedOrientation(OrientationsUtil.getPortraitOrientation());
        }
        initializeElements();
    }

    private void handleConfiguration(Configuration newConfig){
        // Read first so the null branch can use it; 2 is the value of ORIENTATION_LANDSCAPE.
        currentOrientation=getResources().getConfiguration().orientation;
        if(newConfig==null){
            if(currentOrientation==2){
                currentOrientation=Configuration.ORIENTATION_LANDSCAPE;
                setContentView(R.layout.alarmrepeatpage_landscape);
            }else{
                currentOrientation=Configuration.ORIENTATION_PORTRAIT;
                setContentView(R.layout.alarmrepeatpage);
            }
        }else{
            // On a real rotation the incoming configuration decides the layout, and any
            // orientation that is not portrait gets the landscape layout.
            if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
                currentOrientation=Configuration.ORIENTATION_PORTRAIT;
                setContentView(R.layout.alarmrepeatpage);
            }else{
                currentOrientation=Configuration.ORIENTATION_LANDSCAPE;
                setContentView(R.layout.alarmrepeatpage_landscape);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Records 4 under LAST_ACTIVITY each time the screen stops. commit writes synchronously
        // before the stop completes.
        if(prefs != null)
            prefs.edit().putInt(IConstants.LAST_ACTIVITY, 4).commit();
        super.onStop();
    }

    private void initializeElements() {

        this.horizontalBarLayout=(RelativeLayout)findViewById(R.id.relativebar);
        this.transp1=(ImageView)findViewById(R.id.transp1);
        this.transp2=(ImageView)findViewById(R.id.transp2);
        this.transp3=(ImageView)findViewById(R.id.transp3);
        this.transp4=(ImageView)findViewById(R.id.transp4);
        this.transp5=(ImageView)findViewById(R.id.transp5);
        this.transp6=(ImageView)findViewById(R.id.transp6);

        // The landscape bar artwork is used only when both conditions hold; every other case gets
        // the portrait artwork.
        if(this.currentOrientation==Configuration.ORIENTATION_LANDSCAPE && this.isEligible)
            this.horizontalBarLayout.setBackgroundResource(R.drawable.hbar2_landscape);
        else
            this.horizontalBarLayout.setBackgroundResource(R.drawable.hbar2);

        // The bar items, the buttons and the day rows all report to this activity's onClick, which
        // tells them apart by reference.
        transp1.setOnClickListener(this);
        transp2.setOnClickListener(this);
        transp3.setOnClickListener(this);
        transp4.setOnClickListener(this);
        transp5.setOnClickListener(this);
        transp6.setOnClickListener(this);

        saveBtn=(Button)findViewById(R.id.saveBtn);
        cancelBtn=(Button)findViewById(R.id.cancelBtn);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        mondayChk=(CheckBox)findViewById(R.id.mondayChkBox);
        tuesdayChk=(CheckBox)findViewById(R.id.tuesdayChkBox);
        wedChk=(CheckBox)findViewById(R.id.wednesdayChkBox);
        thursChk=(CheckBox)findViewById(R.id.thursdayChkBox);
        fridayChk=(CheckBox)findViewById(R.id.fridayChkBox);
        satChk=(CheckBox)findViewById(R.id.saturdayChkBox);
        sundayChk=(CheckBox)findViewById(R.id.sundayChkBox);

        day1Relative=(RelativeLayout)findViewById(R.id.day1Relative);
        day2Relative=(RelativeLayout)findViewById(R.id.day2Relative);
        day3Relative=(RelativeLayout)findViewById(R.id.day3Relative);
        day4Relative=(RelativeLayout)findViewById(R.id.day4Relative);
        day5Relative=(RelativeLayout)findViewById(R.id.day5Relative);
        day6Relative=(RelativeLayout)findViewById(R.id.day6Relative);
        day7Relative=(RelativeLayout)findViewById(R.id.day7Relative);

        day1Relative.setOnClickListener(this);
        day2Relative.setOnClickListener(this);
        day3Relative.setOnClickListener(this);
        day4Relative.setOnClickListener(this);
        day5Relative.setOnClickListener(this);
        day6Relative.setOnClickListener(this);
        day7Relative.setOnClickListener(this);

        // This must run after the checkboxes are bound, since it calls setChecked on them. After a
        // layout swap, the boxes show the days from the intent again.
        checkSelectedDays();

        // Scales the stored percentage to the 0 to 1 range of window brightness; for example, 75
        // becomes 0.75.
        setBrightnessLevel((((float)settings.getBrightnessLevel().intValue()))/100);
    }

    private void setBrightnessLevel(float brightLevel){
        try{
            WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
            // Changes the brightness of this window only. Any failure is swallowed and the current
            // brightness stays.
            layoutpars.screenBrightness = brightLevel;
            getWindow().setAttributes(layoutpars);
        }catch(Exception e){

        }
    }

    /*
     * This method is used to check the selected days from passed data
     */
    private void checkSelectedDays(){
        // Without the repeat flag, the passed days are ignored and every box keeps the state the
        // layout gives it.
        if(this.selectedDaysFromSettings !=null && this.isRepeat){
            for(int i=0;i<this.selectedDaysFromSettings.length;i++){
                String val=this.selectedDaysFromSettings[i];
                if(val.trim().equals("") && val.trim().contains(","))
                    continue;
                // 10 matches no day, so an entry that fails to parse checks nothing. For "2, 6"
                // only Monday is checked, because " 6" with its space makes parseInt throw.
                int selectedVal=10;
                try{
                    selectedVal=Integer.parseInt(val);
                }catch(Exception e){}
                if(selectedVal==2)
                    mondayChk.setChecked(true);
                else if(selectedVal==3)
                    tuesdayChk.setChecked(true);
                else if(selectedVal==4)
                    wedChk.setChecked(true);
                else if(selectedVal==5)
                    thursChk.setChecked(true);
                else if(selectedVal==6)
                    fridayChk.setChecked(true);
                else if(selectedVal==7)
                    satChk.setChecked(true);
                else if(selectedVal==1)
                    sundayChk.setChecked(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


    /*
     * Handles the selected days
     */
    private void handleSelectedDays(){
        // Days are appended Monday first and Sunday last, so Monday plus Sunday gives " 2 1".
        if(mondayChk.isChecked())
            selectedDays=selectedDays+" "+2;
        if(tuesdayChk.isChecked())
            selectedDays=selectedDays+" "+3;
        if(wedChk.isChecked())
            selectedDays=selectedDays+" "+4;
        if(thursChk.isChecked())
            selectedDays=selectedDays+" "+5;
        if(fridayChk.isChecked())
            selectedDays=selectedDays+" "+6;
        if(satChk.isChecked())
            selectedDays=selectedDays+" "+7;
        if(sundayChk.isChecked())//Sunday
            selectedDays=selectedDays+" "+1;
    }

    @Override
    public void onClick(View view){
        // Both handlers run on every click. Each one ignores views it does not own, so a click
        // matches at most one branch across them.
        handleDaysClickRelative(view);
        handleHorizontalBarClickEvents(view);
        if(view==saveBtn){
            handleSelectedDays();
            Intent intent = new Intent();
            // The extra is attached even when no day is checked.
            intent.putExtra("selectedDays", selectedDays);
            if(selectedDays.trim()!="")
                setResult(IConstants.REPEATACTIVITY_YESCODE, intent);
            else
                setResult(IConstants.REPEATACTIVITY_NOCODE,intent);
            // Finishing delivers the result set above to the activity that started this screen.
            finish();
        }else if(view==cancelBtn){
            // Cancel finishes without setResult, so the caller receives the default
            // RESULT_CANCELED.
            finish();
        }
    }

    /*
     * This method is used to handle days click event
     */
    private void handleDaysClickRelative(View view){
        // Tapping anywhere on a day row flips its checkbox, the same as setChecked(!isChecked()).
        if(view==day1Relative){
            if(mondayChk.isChecked())
                mondayChk.setChecked(false);
            else
                mondayChk.setChecked(true);
        }else if(view==day2Relative){
            if(tuesdayChk.isChecked())
                tuesdayChk.setChecked(false);
            else
                tuesdayChk.setChecked(true);
        }else if(view==day3Relative){
            if(wedChk.isChecked())
                wedChk.setChecked(false);
            else
                wedChk.setChecked(true);
        }else if(view==day4Relative){
            if(thursChk.isChecked())
                thursChk.setChecked(false);
            else
                thursChk.setChecked(true);
        }else if(view==day5Relative){
            if(fridayChk.isChecked())
                fridayChk.setChecked(false);
            else
                fridayChk.setChecked(true);
        }else if(view==day6Relative){
            if(satChk.isChecked())
                satChk.setChecked(false);
            else
                satChk.setChecked(true);
        }else if(view==day7Relative){
            if(sundayChk.isChecked())
                sundayChk.setChecked(false);
            else
                sundayChk.setChecked(true);
        }
    }

    /*
     * This method is used to handle onclick events of horizontal bar items
     */
    private void handleHorizontalBarClickEvents(View view){
        // Each bar item starts another screen without finishing this one. In order, they open
        // AlarmClockStartupActivity, AlarmSettingScreen, QuickNapScreen,
        // StopwatchNTimerWelcomeScreen, EggTimerScreen and GeneralSettingsScreen.
        if(view==this.transp1){
            Intent intent =new Intent(this,AlarmClockStartupActivity.class);
            startActivity(intent);
        }else if(view==this.transp2){
            Intent intent =new Intent(this,AlarmSettingScreen.class);
            startActivity(intent);
        }else if(view==this.transp3){
            Intent intent =new Intent(this,QuickNapScreen.class);
            startActivity(intent);
        }else if(view==this.transp4){
            Intent intent =new Intent(this,StopwatchNTimerWelcomeScreen.class);
            startActivity(intent);
        }else if(view==this.transp5){
            Intent intent =new Intent(this,EggTimerScreen.class);
            startActivity(intent);
        }else if(view==this.transp6){
            Intent intent =new Intent(this,GeneralSettingsScreen.class);
            startActivity(intent);
        }
    }
}
