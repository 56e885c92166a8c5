/*
 * Robolectric tests of the pay config load. A local HTTP server serves stubs/cfg.xml, startDycLoad
 * fetches it, and the tests check what reaches SDKInit and PayArgsInfo, how failures are retried
 * or reported, and how fees are looked up. Both objects and the loader are single shared
 * instances, so setUp clears them before each test. The fixed port means only one server can run
 * at a time.
 */
package com.cydetia.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cydetia.a.SDKInit;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CfgLoadTest {

	static final int PORT = 18081;
	static final String URL = "http://127.0.0.1:" + PORT + "/cfg";
	Activity activity;
	SdkPreDycLoad load = SdkPreDycLoad.getInstance();
	SDKInit sdk = SDKInit.getInstance();
	AtomicInteger finished = new AtomicInteger();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing cid matters: loadAndWait waits for it to become non-null, so a value left from
		// an earlier test would end the wait early.
		sdk.setInfo(null, null, null);
		PayArgsInfo.getInstance().resetCode();
		// Zeroes the retry counter kept on the shared loader; the down-server test expects exactly
		// one retry from this start.
		load.requestAagain = 0;
		load.setCpparamPre("");
		// Counts finish callbacks; loadAndWait needs at least one.
		load.setListener(finished::incrementAndGet);
		ShadowLog.clear();
	}

	Harness serve(String status) throws Exception {
		String cfg = Files.readString(Paths.get("stubs/cfg.xml"));
		// Rewrites the config's status element, so 0 serves the file unchanged and any other value
		// tests the non-zero path; the HTTP status stays 200 either way.
		return new Harness(PORT, 200, cfg.replace("<status>0<", "<status>" + status + "<"));
	}

	boolean loadAndWait() throws InterruptedException {
		load.startDycLoad(activity, URL, 10, null);
		// Polls for up to 10 s in 100 ms steps, letting the paused main looper run the delayed
		// init task; true only once the finish listener has fired and SDKInit holds a cid.
		return Harness.idleUntil(() -> finished.get() > 0 && sdk.cid != null, 10);
	}

	@Test
	public void aGoodConfigInitialisesTheSdk() throws Exception {
		Harness server = serve("0");
		try {
			assertTrue(loadAndWait());
			// The loading dialog must have been shown and then closed by sdkInit's posted task.
			assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(1, server.hits.get());
			PayArgsInfo info = PayArgsInfo.getInstance();
			assertEquals("Stand-in game", info.gamename);
			assertEquals("40123000", info.channel);
			assertEquals("1001", sdk.cid);
			assertEquals("CPAKEY01", sdk.cpakey);
			// cpparam 123 is cut from channel 40123000 by setCppAdd.
			assertEquals("123", sdk.cpparam);
			assertEquals("FEE008", info.getItemByPrice("2").key);
		} finally {
			server.stop();
		}
	}

	@Test
	public void withTheServerDownItRetriesOnceThenUsesTheLocalValues() throws Exception {
		// No server listens on the port, so the load fails, retries once, reports -2000 and falls
		// back to the values set here; cpparam 555 comes from channel 40555000.
		PayArgsInfo info = PayArgsInfo.getInstance();
		info.cid = "77";
		info.channel = "40555000";
		info.cpa = new CodeItem();
		info.cpa.key = "LOCALKEY";
		assertTrue(loadAndWait());
		assertEquals(1, ShadowLog.getLogsForTag(SDKInit.TAG).stream().filter(l -> l.msg.contains("load cfg again")).count());
		assertTrue(Harness.logged(SDKInit.TAG, "args  load failed:-2000"));
		assertEquals("77", sdk.cid);
		assertEquals("LOCALKEY", sdk.cpakey);
		assertEquals("555", sdk.cpparam);
	}

	@Test
	public void aStatusOtherThanZeroIsNotRetried() throws Exception {
		Harness server = serve("1");
		try {
			assertTrue(loadAndWait());
			// Still one hit: a non-zero status ends the load without a retry and reports -1, yet
			// the config's keys still reach SDKInit.
			assertEquals(1, server.hits.get());
			assertTrue(Harness.logged(SDKInit.TAG, "args  load failed:-1"));
			assertEquals("CPAKEY01", sdk.cpakey);
		} finally {
			server.stop();
		}
	}

	@Test
	public void withNoNetworkTheLoadEndsAtOnceWithoutTheLoadingUi() throws Exception {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AtomicInteger flag = new AtomicInteger();
		CfgRequest.getInstance().setListener(flag::set);
		CfgRequest.getInstance().request(activity, URL);
		// With no active network the request reports -1000 before returning, without any
		// connection.
		assertEquals(-1000, flag.get());
		// a retry comes from the load's worker thread, which has no Looper
		Executors.newSingleThreadExecutor().submit(() -> CfgRequest.getInstance().request(activity, URL)).get();
		shadowOf(Looper.getMainLooper()).idle();
		// One toast per call; the idle lets the main looper show what the worker thread's call
		// posted.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("无可用网络!", ShadowToast.getTextOfLatestToast());

		// With the loading UI off, the failed start shows no dialog; finally restores the flag
		// because the loader is shared.
		load.setShowLoadingUI(false);
		try {
			load.startDycLoad(activity, URL, 10, null);
			assertTrue(Harness.logged(SDKInit.TAG, "args  load failed:-1000"));
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			load.setShowLoadingUI(true);
		}
	}

	@Test
	public void setCppAddTurnsTheChannelIntoCpparam() {
		// A null prefix adds nothing to cpparam, as the non-null cases below show.
		load.setCpparamPre(null);
		// Each pair is a channel and the cpparam setCppAdd must give for it; a four-character
		// channel stays whole and a null channel gives the text null.
		String[][] cases = { { "40123000", "123" }, { "4112345000", "12345" }, { "4212345678000", "12345" },
				{ "1234567", "345" }, { "1234", "1234" }, { null, "null" } };
		for (String[] c : cases) {
			PayArgsInfo.getInstance().channel = c[0];
			load.setCppAdd("");
			assertEquals(c[0], c[1], sdk.cpparam);
		}
		load.setCpparamPre("p");
		load.setCppAdd("c");
		// pcnull is prefix, then addition, then the channel part, where the null channel left by
		// the last case becomes the text null.
		assertEquals("pcnull", sdk.cpparam);
	}

	@Test
	public void feeLookup() {
		PayArgsInfo info = PayArgsInfo.getInstance();
		// After resetCode no fees are loaded: lookup gives null and isFeng is false.
		assertNull(info.getItemByPrice("4"));
		assertFalse(info.isFeng());
		CodeItem four = new CodeItem(), eight = new CodeItem();
		four.price = "4";
		eight.price = "8";
		// The null entry in the list is passed over by both lookups.
		info.feekeys = new ArrayList<>(Arrays.asList(null, four, eight));
		assertSame(eight, info.getItemByPrice("8"));
		assertNull(info.getItemByPrice("5"));
		assertNull(info.getItemByPrice(""));
		assertFalse(info.isFeng());
		four.price = "1000";
		// Raising one item's price to 1000 turns isFeng on.
		assertTrue(info.isFeng());
		info.cid = "1";
		// resetCode sets cid and the fee list back to null.
		info.resetCode();
		assertNull(info.cid);
		assertNull(info.feekeys);
	}
}
