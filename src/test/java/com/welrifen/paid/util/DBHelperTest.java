/*
 * Stores one alarm through DBHelper on Robolectric's application, reads it back by the returned
 * id, and checks that the next id finds nothing.
 */
package com.welrifen.paid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welrifen.paid.pojo.AlarmData;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void storesAndReadsBackAnAlarm() {
		DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
		AlarmData alarm = new AlarmData();
		// Dates compare to the millisecond, so the stored time must come back exactly.
		alarm.setAlarmTime(new Date(1767250800000L));
		alarm.setAlarmLabel("Work");
		alarm.setIsAlarmStatus(1);
		int id = dbHelper.insertAlarmData(alarm);

		AlarmData stored = dbHelper.getAlarmById(id);
		assertEquals("Work", stored.getAlarmLabel());
		assertEquals(alarm.getAlarmTime(), stored.getAlarmTime());
		assertEquals(1, stored.getIsAlarmStatus().intValue());
		// One past the inserted id must give null, not an empty alarm.
		assertNull(dbHelper.getAlarmById(id + 1));
	}
}
