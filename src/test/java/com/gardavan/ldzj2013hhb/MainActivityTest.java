/*
 * Starts MainActivity under Robolectric with native graphics, against a local server serving
 * stubs/cfg.xml on port 18080. The tests then check the start-up state, the purchase view's
 * drawing on a 480 by 800 canvas, its touch handling and its teardown. Before each test the setup
 * clears the shared SDK and fee state, checks that the loading dialog is up, and waits up to 15 s
 * for it to close. Every test therefore starts after the pay SDK init has run.
 */
package com.gardavan.ldzj2013hhb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.cydetia.a.SDKInit;
import com.cydetia.b.Harness;
import com.cydetia.b.PayArgsInfo;
import com.velnevia.outspaceyh7.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkpay.SDKPay;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	Harness server;
	MainActivity activity;
	BuyAirPlaneView view;
	Dialog loading;

	@Before
	public void start() throws Exception {
		SDKInit.getInstance().setInfo(null, null, null);
		PayArgsInfo.getInstance().resetCode();
		// The server must sit on cfg_url's port; the start-up test's single hit depends on it.
		server = new Harness(18080, 200, Files.readString(Paths.get("stubs/cfg.xml")));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(R.id.id_view);
		loading = ShadowDialog.getLatestDialog();
		// Checked before any idling, so the dialog from showUI is seen before the delayed init
		// closes it.
		assertTrue(loading.isShowing());
		assertTrue(Harness.idleUntil(() -> !loading.isShowing(), 15));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void startOpensThePurchaseScreenAndInitialisesThePaySdk() {
		assertSame(activity, MainActivity.getContext());
		assertEquals(320, MainActivity.SCREEN_WIDTH);
		assertEquals(470, MainActivity.SCREEN_HEIGHT);
		assertEquals(1, server.hits.get());
		assertEquals("1001", SDKInit.getInstance().cid);
		assertEquals("CPAKEY01", SDKInit.getInstance().cpakey);
		assertEquals("123", SDKInit.getInstance().cpparam);
		// The served config carries three fee codes.
		assertEquals(3, PayArgsInfo.getInstance().feekeys.size());
		assertTrue(Harness.logged("sdk", "pay SDK ready"));
		// Fee 1, chosen in onCreate, draws gou_zi10 with its top-left at 70, 130, so its pixel
		// 170, 200 lands at 240, 330.
		assertEquals(decode(R.drawable.gou_zi10).getPixel(170, 200), render().getPixel(240, 330));
	}

	Bitmap decode(int id) {
		return BitmapFactory.decodeResource(activity.getResources(), id);
	}

	static int[] pixels(Bitmap b) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return pixels;
	}

	Bitmap render() {
		// Draws one frame into an off-screen bitmap of the view's own size, with no surface
		// needed.
		Bitmap screen = Bitmap.createBitmap(BuyAirPlaneView.WIDTH, BuyAirPlaneView.HEIGHT, Bitmap.Config.ARGB_8888);
		view.render(new Canvas(screen));
		return screen;
	}

	@Test
	public void renderFillsTheFourQuartersFromOnePicture() {
		// The quarter picture appears four times: as is at 8, 48, and mirrored left to right, top
		// to bottom and both. A quarter point x, y lands at 8+x or 471-x and 48+y or 751-y, so 5,
		// 5 shows at 13, 53, at 466, 53, at 13, 746 and at 466, 746.
		Bitmap screen = render();
		Bitmap quarter = view.mainPic;
		// the quarter picture's cut corner (5, 5) and a point of its panel (5, 60)
		for (int[] p : new int[][] { { 5, 5 }, { 5, 60 } }) {
			int colour = quarter.getPixel(p[0], p[1]);
			assertEquals(colour, screen.getPixel(8 + p[0], 48 + p[1]));
			assertEquals(colour, screen.getPixel(471 - p[0], 48 + p[1]));
			assertEquals(colour, screen.getPixel(8 + p[0], 751 - p[1]));
			assertEquals(colour, screen.getPixel(471 - p[0], 751 - p[1]));
		}
		// The two sample points differ in colour, so a plain fill could not pass the loop.
		assertFalse(quarter.getPixel(5, 5) == quarter.getPixel(5, 60));
	}

	@Test
	public void renderDrawsTheItemAndPriceOfEachFee() {
		// Each row is fee id, item picture, price picture and the item's extra y offset.
		int[][] fees = { { 1, R.drawable.gou_zi10, R.drawable.text_4, 0 }, { 2, R.drawable.gou_zi11, R.drawable.text_8, 0 },
				{ 8, R.drawable.gou_zi13, R.drawable.text_2, 30 } };
		for (int[] fee : fees) {
			view.initFee(fee[0]);
			Bitmap screen = render();
			int item = decode(fee[1]).getPixel(170, 60);
			// item 8 sits 30 px lower: its row 60 at 220, nothing of it at 180
			assertEquals(item, screen.getPixel(240, 190 + fee[3]));
			assertFalse(item == screen.getPixel(240, 150 + fee[3]));
			// The price picture is drawn whole in the 330 by 40 box at 75, 695, compared pixel by
			// pixel.
			assertArrayEquals(pixels(decode(fee[2])), pixels(Bitmap.createBitmap(screen, 75, 695, 330, 40)));
		}
		Bitmap item = view.itemPic;
		// Fee 5 has no picture of its own: itemPic stays gou_zi13 from fee 8, still drawn at the
		// lower position.
		view.initFee(5);
		assertSame(item, view.itemPic);
		assertEquals(decode(R.drawable.gou_zi13).getPixel(170, 60), render().getPixel(240, 220));
	}

	@Test
	public void thePriceIsDrawnAtPriceTextAlpha() {
		Bitmap button = decode(R.drawable.mr_an2);
		try {
			// With alpha 0 the price leaves no mark: two points of its area match, and the button
			// under it shows its own pixel 2, 2 at 164, 612.
			SDKPay.priceTextAlpha = 0;
			Bitmap screen = render();
			assertEquals(screen.getPixel(80, 690), screen.getPixel(80, 700));
			assertEquals(button.getPixel(2, 2), screen.getPixel(164, 612));
		} finally {
			SDKPay.priceTextAlpha = 255;
		}
	}

	void tap(float x, float y) {
		// Taps are in view pixels and scaled to the 480 by 800 drawing, x by 480/320 and y by
		// 800/470, so 160, 397 becomes 240, 675.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void tapsInScreenPixelsReachTheBillingSdk() {
		ShadowLog.clear();
		tap(160, 235); // 240, 400 of 480x800: no control
		assertTrue(ShadowLog.getLogsForTag("PaymentJoy").isEmpty());
		tap(160, 397); // 240, 675: buy
		// The buy tap reaches PaymentJoy, which answers not paid, and does not cancel.
		assertTrue(Harness.logged("PaymentJoy", "not paid"));
		assertFalse(Harness.logged("PaymentJoy", "doCancel"));
		tap(287, 47); // 430, 80: close
		assertTrue(Harness.logged("PaymentJoy", "doCancel"));
		assertTrue(Harness.logged("PaymentJoy", "closeDialog"));
	}

	@Test
	public void gcViewStopsTheDrawThreadAndFreesTheBitmaps() throws Exception {
		// before any surface there is no draw thread to wait for
		Executors.newSingleThreadExecutor().submit(new BuyAirPlaneView(activity, null)::gcView).get(5, TimeUnit.SECONDS);
		Bitmap main = view.mainPic;
		// Each surfaceCreated starts a draw thread, and surfaceDestroyed has ended it by the time
		// it returns.
		view.surfaceCreated(view.getHolder());
		Thread first = view.drawThread;
		view.surfaceDestroyed(view.getHolder());
		assertFalse(first.isAlive());
		view.surfaceCreated(view.getHolder());
		assertTrue(view.drawThread.isAlive());
		view.gcView();
		// gcView both recycles the bitmaps and drops the view's references to them.
		assertTrue(view.isGCed);
		assertTrue(main.isRecycled());
		assertNull(view.mainPic);
	}
}
