/*
 * Checks PayManager's payment queue and its paid-record store on paytest.db, which the setup
 * deletes and recreates before each test. The queue hands out requests first in, first out,
 * ignores null and gives null when empty. Paid records go to the paysucc table with today's
 * month_day and are read newest first. Once today's prices add up to the daily cap of 30, paying
 * is no longer allowed.
 */
package sdkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.a.SDKInit;
import com.cydetia.b.CodeItem;
import com.cydetia.b.Harness;
import com.joymeng.PaymentSdkV2.PaymentParam;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkpay.db.PayRms;
import sdkpay.db.UserDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	Context context = RuntimeEnvironment.getApplication();
	PayManager manager = PayManager.getInstance();
	PayRms rms = PayRms.getInstance();

	@Before
	public void setUp() {
		rms.initUserRms(context, "paytest.db");
		rms.deleteDB(null);
		rms.createDatabase();
	}

	@Test
	public void theQueueIsFirstInFirstOutAndLeavesNullOut() {
		PaymentParam one = new PaymentParam("1", "4"), two = new PaymentParam("2", "8");
		manager.add(one);
		manager.add(null);
		manager.add(two);
		assertEquals(2, manager.getSize());
		assertSame(one, manager.get());
		assertSame(two, manager.get());
		assertNull(manager.get());
		assertEquals(0, manager.getSize());
	}

	static CodeItem item(String key, String price) {
		CodeItem ci = new CodeItem();
		ci.key = key;
		ci.price = price;
		return ci;
	}

	@Test
	public void paidRecordsAndTheDailyCap() throws Exception {
		// a row of another day does not count against today's cap
		new UserDatabaseHelper(context, "paytest.db").getWritableDatabase()
				.execSQL("INSERT INTO paysucc VALUES (?, ?, ?, ?)", new Object[] { "OLD", "25", "0_0", 1 });
		// A null record is ignored: only K1 and K2 end up as today's rows.
		manager.addSucc(null);
		manager.addSucc(item("K1", "20"));
		assertTrue(Harness.logged(SDKInit.TAG, "key:K1 price:20"));
		// Keeps K1 and K2 apart in time, so their order by modify time is fixed.
		Thread.sleep(5);
		manager.addSucc(item("K2", "9"));
		Calendar c = Calendar.getInstance();
		// Day is the month counted from 1 and the day of the month, joined by an underscore, as in
		// 3_7 for 7 March.
		String today = (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH);

		ArrayList<CodeItem> day = rms.getCurrentDayData();
		assertEquals(2, day.size());
		assertEquals("K2", day.get(0).key);
		assertEquals("9", day.get(0).price);
		assertEquals(today, day.get(0).day);
		assertEquals("K1", day.get(1).key);
		ArrayList<CodeItem> all = rms.getAllData();
		assertEquals(3, all.size());
		assertEquals("OLD", all.get(2).key);
		// Today's sum is 20 + 9 = 29, below the cap of 30; the OLD row's 25 belongs to another
		// day.
		assertTrue(manager.isPayAble());

		manager.addSucc(item("K3", "1"));
		// 29 + 1 = 30 reaches the cap, so paying stops.
		assertFalse(manager.isPayAble());

		// The argument is not a file name; any value here removes the store.
		assertTrue(rms.deleteDB("ignored"));
		rms.createDatabase();
		assertEquals(0, rms.getAllData().size());
		manager.addSucc(item("K4", "four"));
		// A price that is not a number leaves paying off even on an empty day.
		assertFalse(manager.isPayAble());
	}
}
