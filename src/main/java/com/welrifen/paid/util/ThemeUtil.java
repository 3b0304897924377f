/*
 * Sets the background drawable of a RelativeLayout from the theme name stored in the general alarm
 * settings. It maps the labels "Theme 1" through "Theme 21" to R.drawable.theme1 through theme21.
 */
package com.welrifen.paid.util;

import android.widget.RelativeLayout;

import com.welrifen.paid.R;
import com.welrifen.paid.pojo.AlarmGeneralSettingsData;

public class ThemeUtil  {

	/**
	 * Compares the stored name against each label in turn with equalsIgnoreCase, so "theme 3" also
	 * selects theme3. The checks are separate ifs rather than an else chain, but the labels are
	 * distinct and each comparison covers the whole string, so at most one branch runs: "Theme 1"
	 * does not match "Theme 10". A name that matches no label leaves the existing background
	 * untouched.
	 */
	public static void setTheme(RelativeLayout backgroundRelative,AlarmGeneralSettingsData general,
			int dimension) {


		// general must be non-null, and a null theme string throws NullPointerException at the
		// first comparison; the string is read once and reused for all 21 checks.
		String theme=general.getBackgroundTheme();


		if(theme.equalsIgnoreCase("Theme 1"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme1);
		}
		if(theme.equalsIgnoreCase("Theme 2"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme2);
		}
		if(theme.equalsIgnoreCase("Theme 3"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme3);
		}
		if(theme.equalsIgnoreCase("Theme 4"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme4);
		}
		if(theme.equalsIgnoreCase("Theme 5"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme5);
		}
		if(theme.equalsIgnoreCase("Theme 6"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme6);
		}
		if(theme.equalsIgnoreCase("Theme 7"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme7);
		}
		if(theme.equalsIgnoreCase("Theme 8"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme8);
		}
		if(theme.equalsIgnoreCase("Theme 9"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme9);
		}
		if(theme.equalsIgnoreCase("Theme 10"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme10);
		}
		if(theme.equalsIgnoreCase("Theme 11"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme11);
		}
		if(theme.equalsIgnoreCase("Theme 12"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme12);
		}
		if(theme.equalsIgnoreCase("Theme 13"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme13);
		}
		if(theme.equalsIgnoreCase("Theme 14"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme14);
		}
		if(theme.equalsIgnoreCase("Theme 15"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme15);
		}
		if(theme.equalsIgnoreCase("Theme 16"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme16);
		}
		if(theme.equalsIgnoreCase("Theme 17"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme17);
		}
		if(theme.equalsIgnoreCase("Theme 18"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme18);
		}
		
		if(theme.equalsIgnoreCase("Theme 19"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme19);
		}
	
		
		if(theme.equalsIgnoreCase("Theme 20"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme20);
		}
		if(theme.equalsIgnoreCase("Theme 21"))
		{
			backgroundRelative.setBackgroundResource(R.drawable.theme21);
		}
	
		
		
	}
}
