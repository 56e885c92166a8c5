/*
 * Checks EventUp's upload of pay events against a local server that answers 202 with an empty
 * body. With uploading off no request is sent and the listener hears nothing. With it on, the
 * listener gets the event name and the server's status. With no network it gets -1000 at once.
 */
package com.cydetia.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventUpTest {

	static final String URL = "http://127.0.0.1:18082/event";
	Context context = RuntimeEnvironment.getApplication();
	EventUp up = EventUp.getInstance();
	AtomicReference<String> heard = new AtomicReference<>();

	@Test
	public void requestReportsTheServersStatusOnlyWhenUploadIsOn() throws Exception {
		up.setListener((event, code) -> heard.set(event + " " + code));
		Harness server = new Harness(18082, 202, "");
		try {
			up.isSupportUpLoad = false;
			up.request(context, URL, EventUp.E_DOPAY);
			// A fixed wait, since a request that is never sent leaves nothing to poll for.
			Thread.sleep(300);
			assertNull(heard.get());
			assertEquals(0, server.hits.get());

			up.isSupportUpLoad = true;
			up.request(context, URL, EventUp.E_PAYOK);
			assertTrue(Harness.idleUntil(() -> heard.get() != null, 10));
			assertEquals("payok_ 202", heard.get());

			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			up.request(context, URL, EventUp.E_QXPAY);
			// No wait needed: the no-network code reaches the listener before request returns.
			assertEquals("qx_ -1000", heard.get());
		} finally {
			up.isSupportUpLoad = false;
			server.stop();
		}
	}
}
