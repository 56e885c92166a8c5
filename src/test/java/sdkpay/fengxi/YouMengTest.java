/*
 * Checks YouMeng's 150 ms gate: an event within 150 ms of the last accepted one is logged as
 * skipped and leaves time unchanged, while one 200 ms later is accepted and moves time forward.
 */
package sdkpay.fengxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.a.SDKInit;
import com.cydetia.b.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouMengTest {

	@Test
	public void eventsWithin150msAreSkipped() throws Exception {
		YouMeng.time = 0;
		YouMeng.onEventYM(YouMeng.E_DOPAY + "1");
		long first = YouMeng.time;
		assertTrue(first > 0);
		YouMeng.onEventYM(YouMeng.E_QXPAY + "1");
		assertEquals(first, YouMeng.time);
		assertTrue(Harness.logged(SDKInit.TAG, "skip qx_1"));

		Thread.sleep(200);
		YouMeng.onEventYM("payok_1");
		assertTrue(YouMeng.time > first);
	}
}
