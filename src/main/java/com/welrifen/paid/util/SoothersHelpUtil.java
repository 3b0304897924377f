/*
 * Builds a fixed catalogue of 26 soothing sounds, each pairing a display name with a raw audio
 * resource id from R.raw. getAllSoothers returns the pairs as a list in catalogue order, and
 * getSoothersData returns only the names, in the same order, as a string array. getSootherSong
 * maps a name back to its audio id by scanning a freshly built copy of the list. Both building
 * methods spell out the same names separately, so a name changed in one method and not the other
 * resolves to the first entry in getSootherSong. No state is kept between calls, and every call
 * allocates new objects.
 */
package com.welrifen.paid.util;

import com.welrifen.paid.R;
import com.welrifen.paid.pojo.SoothersData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only: the class holds no fields, so its methods can be called in any order.
 */
public class SoothersHelpUtil {
	
	/**
	 * Returns a new mutable ArrayList on every call, so a caller may sort or remove entries
	 * without changing what later calls or getSootherSong see.
	 */
	public static List<SoothersData> getAllSoothers()
	{
		List<SoothersData> soothers =new ArrayList<SoothersData>();
		
			
	// Each entry pairs a display name with a song value from R.raw; the name string is what
	// getSootherName returns and what getSootherSong compares against.
	SoothersData	data=new SoothersData();
	data.setSootherName("Air Conditioner");
	data.setSongValue(R.raw.air_conditioner);
	
	SoothersData	data1=new SoothersData();
	data1.setSootherName("Ambient Voyager");
	data1.setSongValue(R.raw.ambient_voyager);
	
	SoothersData	data2=new SoothersData();
	data2.setSootherName("Campfire");
	data2.setSongValue(R.raw.campfire);
	
	SoothersData	data3=new SoothersData();
	data3.setSootherName("Deep Forest with water insects birds");
	data3.setSongValue(R.raw.deep_forest_with_water_insects_birds);
	
	SoothersData	data4=new SoothersData();
	data4.setSootherName("Ethereal Awakening");
	data4.setSongValue(R.raw.ethereal_awakening);
	
	SoothersData	data5=new SoothersData();
	data5.setSootherName("Forest Crickets");
	data5.setSongValue(R.raw.forest_crickets);
	
	SoothersData	data6=new SoothersData();
	data6.setSootherName("Frogs in rice fields");
	data6.setSongValue(R.raw.frogs_in_rice_fields);
	
	SoothersData	data7=new SoothersData();
	data7.setSootherName("Gentle Forest Wind");
	data7.setSongValue(R.raw.gentle_forest_wind);
	
	SoothersData	data8=new SoothersData();
	data8.setSootherName("Infinitive Sight");
	data8.setSongValue(R.raw.infinitive_sight);
	
	SoothersData	data9=new SoothersData();
	data9.setSootherName("Lake and Forest");
	data9.setSongValue(R.raw.lake_and_forest);
	
	SoothersData	data10=new SoothersData();
	data10.setSootherName("Ocean and Sea Waves");
	data10.setSongValue(R.raw.ocean_and_sea_waves);
	
	SoothersData	data11=new SoothersData();
	data11.setSootherName("Rain Nature sounds");
	data11.setSongValue(R.raw.rain_nature_sounds);
	
	SoothersData	data12=new SoothersData();
	data12.setSootherName("Refuge Reprise");
	data12.setSongValue(R.raw.refuge_reprise);
	
	SoothersData	data13=new SoothersData();
	data13.setSootherName("Seaside Garden Birds");
	data13.setSongValue(R.raw.seaside_garden_birds);
	
	SoothersData	data14=new SoothersData();
	data14.setSootherName("Silence de la Nuit");
	data14.setSongValue(R.raw.silence_de_la_nuit);
	
	SoothersData	data15=new SoothersData();
	data15.setSootherName("Snowflakes");
	data15.setSongValue(R.raw.snowflakes);
	
	SoothersData	data16=new SoothersData();
	data16.setSootherName("Snowflakes Featuring Lii");
	data16.setSongValue(R.raw.snowflakes_featuring_lii);
	
	SoothersData	data17=new SoothersData();
	data17.setSootherName("Soapbubbles Floating");
	data17.setSongValue(R.raw.soapbubbles_floating);
	
	SoothersData	data18=new SoothersData();
	data18.setSootherName("Solar Eclipse");
	data18.setSongValue(R.raw.solar_eclipse);
	
	SoothersData	data19=new SoothersData();
	data19.setSootherName("Step to Eternity");
	data19.setSongValue(R.raw.step_to_eternity);
	
	SoothersData	data20=new SoothersData();
	data20.setSootherName("To the Western Wind");
	data20.setSongValue(R.raw.to_the_western_wind);
	
	SoothersData	data21=new SoothersData();
	data21.setSootherName("Underwater Ambience");
	data21.setSongValue(R.raw.underwater_ambience);
	
	SoothersData	data22=new SoothersData();
	data22.setSootherName("Vibrations");
	data22.setSongValue(R.raw.vibrations);
	
	
	SoothersData	data23=new SoothersData();
	data23.setSootherName("White noise");
	data23.setSongValue(R.raw.white_noise);
	
	SoothersData	data24=new SoothersData();
	data24.setSootherName("Wind Chimes 1");
	data24.setSongValue(R.raw.wind_chimes_1);
	
	
	SoothersData	data25=new SoothersData();
	data25.setSootherName("Wind Chimes 2");
	data25.setSongValue(R.raw.wind_chimes_2);
	
	
	// Insertion order fixes each entry's index: data is index 0 (Air Conditioner) and data25 is
	// index 25 (Wind Chimes 2), matching the positions used in getSoothersData.
	soothers.add(data);
	soothers.add(data1);
	soothers.add(data2);
	soothers.add(data3);
	soothers.add(data4);
	soothers.add(data5);
	soothers.add(data6);
	soothers.add(data7);
	soothers.add(data8);
	soothers.add(data9);
	soothers.add(data10);
	soothers.add(data11);
	soothers.add(data12);
	soothers.add(data13);
	soothers.add(data14);
	soothers.add(data15);
	soothers.add(data16);
	soothers.add(data17);
	soothers.add(data18);
	soothers.add(data19);
	soothers.add(data20);
	soothers.add(data21);
	soothers.add(data22);
	soothers.add(data23);
	soothers.add(data24);
	soothers.add(data25);
	
	// The list always holds 26 entries, so it is never empty and index 0 always exists for the
	// fallback in getSootherSong.
	return soothers;
		
		
		
	}
	
	/**
	 * Returns only the display names; the audio ids set below are built but never copied out.
	 */
	public static String[] getSoothersData()
	{
		
		
		
			
		SoothersData	data=new SoothersData();
		data.setSootherName("Air Conditioner");
		data.setSongValue(R.raw.air_conditioner);
		
		SoothersData	data1=new SoothersData();
		data1.setSootherName("Ambient Voyager");
		data1.setSongValue(R.raw.ambient_voyager);
		
		SoothersData	data2=new SoothersData();
		data2.setSootherName("Campfire");
		data2.setSongValue(R.raw.campfire);
		
		SoothersData	data3=new SoothersData();
		data3.setSootherName("Deep Forest with water insects birds");
		data3.setSongValue(R.raw.deep_forest_with_water_insects_birds);
		
		SoothersData	data4=new SoothersData();
		data4.setSootherName("Ethereal Awakening");
		data4.setSongValue(R.raw.ethereal_awakening);
		
		SoothersData	data5=new SoothersData();
		data5.setSootherName("Forest Crickets");
		data5.setSongValue(R.raw.forest_crickets);
		
		SoothersData	data6=new SoothersData();
		data6.setSootherName("Frogs in rice fields");
		data6.setSongValue(R.raw.frogs_in_rice_fields);
		
		SoothersData	data7=new SoothersData();
		data7.setSootherName("Gentle Forest Wind");
		data7.setSongValue(R.raw.gentle_forest_wind);
		
		SoothersData	data8=new SoothersData();
		data8.setSootherName("Infinitive Sight");
		data8.setSongValue(R.raw.infinitive_sight);
		
		SoothersData	data9=new SoothersData();
		data9.setSootherName("Lake and Forest");
		data9.setSongValue(R.raw.lake_and_forest);
		
		SoothersData	data10=new SoothersData();
		data10.setSootherName("Ocean and Sea Waves");
		data10.setSongValue(R.raw.ocean_and_sea_waves);
		
		SoothersData	data11=new SoothersData();
		data11.setSootherName("Rain Nature sounds");
		data11.setSongValue(R.raw.rain_nature_sounds);
		
		SoothersData	data12=new SoothersData();
		data12.setSootherName("Refuge Reprise");
		data12.setSongValue(R.raw.refuge_reprise);
		
		SoothersData	data13=new SoothersData();
		data13.setSootherName("Seaside Garden Birds");
		data13.setSongValue(R.raw.seaside_garden_birds);
		
		SoothersData	data14=new SoothersData();
		data14.setSootherName("Silence de la Nuit");
		data14.setSongValue(R.raw.silence_de_la_nuit);
		
		SoothersData	data15=new SoothersData();
		data15.setSootherName("Snowflakes");
		data15.setSongValue(R.raw.snowflakes);
		
		SoothersData	data16=new SoothersData();
		data16.setSootherName("Snowflakes Featuring Lii");
		data16.setSongValue(R.raw.snowflakes_featuring_lii);
		
		SoothersData	data17=new SoothersData();
		data17.setSootherName("Soapbubbles Floating");
		data17.setSongValue(R.raw.soapbubbles_floating);
		
		SoothersData	data18=new SoothersData();
		data18.setSootherName("Solar Eclipse");
		data18.setSongValue(R.raw.solar_eclipse);
		
		SoothersData	data19=new SoothersData();
		data19.setSootherName("Step to Eternity");
		data19.setSongValue(R.raw.step_to_eternity);
		
		SoothersData	data20=new SoothersData();
		data20.setSootherName("To the Western Wind");
		data20.setSongValue(R.raw.to_the_western_wind);
		
		SoothersData	data21=new SoothersData();
		data21.setSootherName("Underwater Ambience");
		data21.setSongValue(R.raw.underwater_ambience);
		
		SoothersData	data22=new SoothersData();
		data22.setSootherName("Vibrations");
		data22.setSongValue(R.raw.vibrations);
		
		
		SoothersData	data23=new SoothersData();
		data23.setSootherName("White noise");
		data23.setSongValue(R.raw.white_noise);
		
		SoothersData	data24=new SoothersData();
		data24.setSootherName("Wind Chimes 1");
		data24.setSongValue(R.raw.wind_chimes_1);
		
		
		SoothersData	data25=new SoothersData();
		data25.setSootherName("Wind Chimes 2");
		data25.setSongValue(R.raw.wind_chimes_2);
		
		
		// Size 26 matches the 26 entries data through data25, so every slot is filled and none
		// stays null. Adding a sound means growing this size and adding an assignment, or the new
		// name is left out or an ArrayIndexOutOfBoundsException is thrown.
		String[] soothers=new String[26];
		
		
		// Index i here holds the same name as index i of getAllSoothers, so a position picked from
		// this array can also index that list.
		soothers[0]=data.getSootherName();
		soothers[1]=data1.getSootherName();
		soothers[2]=data2.getSootherName();
		soothers[3]=data3.getSootherName();
		soothers[4]=data4.getSootherName();
		soothers[5]=data5.getSootherName();
		soothers[6]=data6.getSootherName();
		soothers[7]=data7.getSootherName();
		soothers[8]=data8.getSootherName();
		soothers[9]=data9.getSootherName();
		soothers[10]=data10.getSootherName();
		soothers[11]=data11.getSootherName();
		soothers[12]=data12.getSootherName();
		soothers[13]=data13.getSootherName();
		soothers[14]=data14.getSootherName();
		soothers[15]=data15.getSootherName();
		soothers[16]=data16.getSootherName();
		soothers[17]=data17.getSootherName();
		soothers[18]=data18.getSootherName();
		soothers[19]=data19.getSootherName();
		soothers[20]=data20.getSootherName();
		soothers[21]=data21.getSootherName();
		soothers[22]=data22.getSootherName();
		soothers[23]=data23.getSootherName();
		soothers[24]=data24.getSootherName();
		soothers[25]=data25.getSootherName();
		
		
		
	
	return soothers;
		
	}
	
	/**
	 * Resolves a display name to its raw audio resource id. Matching ignores case, so "white
	 * noise" finds "White noise" and returns R.raw.white_noise.
	 */
	public static int getSootherSong(String val)
	{
		// Rebuilds the whole list on each lookup, then scans it linearly over the 26 entries.
		List<SoothersData> list=getAllSoothers();
		// falls back to the first soother when no name matches
		int position=0;
		for(int i=0;i<list.size();i++)
		{
			// A null val never matches, because equalsIgnoreCase returns false for null, so null
			// also lands on index 0. Names must match in full: "Snowflakes" stops at index 15 and
			// never reaches "Snowflakes Featuring Lii" at 16.
			if(list.get(i).getSootherName().equalsIgnoreCase(val))
			{
				position=i;
				// Stops at the first match, so if two entries ever shared a name the earlier one
				// would win.
				break;
			}
		}
		
		// position is always a valid index, either the match or the default 0, so this get cannot
		// go out of range.
		int song=list.get(position).getSongValue();
		return song;
	}

}
