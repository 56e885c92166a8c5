/*
 * Checks PayProgress, the single pay progress dialog. A second show while it is up reuses the same
 * dialog. The main looper advances a counter once per second, and after 60 the dialog switches to
 * its failure text, shows the cancel button, reports F_TIMEOUT and drops the listener.
 * closeProgress closes the dialog and stops the count, and the next show builds a new dialog.
 */
package sdkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayProgressTest {

	Activity activity;
	PayProgress progress;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		progress = PayProgress.getInstance();
		// Closes any dialog left from an earlier test, since the instance is shared.
		progress.closeProgress();
	}

	@Test
	public void theDialogWaitsThenTimesOutAndCancels() {
		AtomicInteger heard = new AtomicInteger();
		progress.setListener(new IPayListener() {
			public void doPayCallBack(int flag, String msg8order) {
				heard.set(flag);
			}

			public void doPayCPACallBack(int flag, String msg) {
			}
		});
		progress.showProgress(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		progress.showProgress(activity);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
		// The waiting text is shown first, and cancel stays hidden until the time-out.
		assertEquals("支付中,请稍候...", progress.tv.getText().toString());
		assertEquals(View.INVISIBLE, progress.btnCancel.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// At 60 s the counter reads 60 but nothing is reported yet; the time-out comes on the next
		// tick.
		assertEquals(60, progress.counter);
		assertEquals(0, heard.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("支付失败,请稍后重试.", progress.tv.getText().toString());
		assertEquals(View.VISIBLE, progress.btnCancel.getVisibility());
		assertEquals(PayProgress.F_TIMEOUT, heard.get());
		// The listener is cleared once it has been told.
		assertEquals(null, progress.mlistener);

		progress.btnCancel.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closeProgressClosesAndTheNextShowBuildsANewDialog() {
		progress.showProgress(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		progress.closeProgress();
		assertFalse(first.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Still 0 after 5 s, so closing stops the count.
		assertEquals(0, progress.counter);
		progress.showProgress(activity);
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
