/*
 * Shows a single non-cancelable payment progress dialog and runs a one-second tick counter on a
 * Handler. If the dialog is still up after MAX_TIME ticks, it switches to a failure message,
 * reveals the cancel button and reports F_TIMEOUT to the registered IPayListener. Callers set the
 * listener, call showProgress, and call closeProgress when the payment ends, which stops the ticks
 * and drops the listener.
 */
package sdkpay;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnevia.outspaceyh7.R;

public class PayProgress {

	private static PayProgress mInstance = null;

	Dialog mDilaog;
	TextView tv;
	Button btnCancel;

	IPayListener mlistener;

	public static PayProgress getInstance() {
		if (mInstance == null) {
			mInstance = new PayProgress();
		}
		return mInstance;
	}

	private PayProgress() {

	}

	public void setListener(IPayListener listener) {
		mlistener = listener;
	}

	public void closeProgress() {
		stopCount();
		// Clearing the listener here means a payment that finishes before the timeout never also
		// receives F_TIMEOUT.
		mlistener = null;

		reconnectionFlag = 0;
		if (mDilaog != null) {
			mDilaog.dismiss();
		}
		mDilaog = null;
	}

	public void showProgress(Context ctx) {

		// A second call while a dialog exists does nothing, so the running counter is not
		// restarted.
		if (mDilaog == null) {
			final Dialog dialog = new Dialog(ctx, R.style.dialog);
			dialog.setContentView(R.layout.pay_progress);
			tv = dialog.findViewById(R.id.progress_tv);
			btnCancel = dialog.findViewById(R.id.btnCancel);

			mDilaog = dialog;
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopCount();
					dialog.dismiss();
					// Dropping the reference lets the next showProgress build a fresh dialog.
					mDilaog = null;
				}
			});

			dialog.show();
			// The cancel button stays hidden until stopInfo reveals it after a timeout.
			btnCancel.setVisibility(View.INVISIBLE);
			stopCount();
			counter = 0;
			handler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	public void startCounter() {
		counter = 0;
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public static final int F_TIMEOUT = -1;
	public static final int F_FAILURE = -2;

	final int MAX_TIME = 60;
	int counter = 0;
	int reconnectionFlag = 0;

	void stopCount() {
		Log.i("sdk", " progressbar counter:" + counter);
		handler.removeMessages(0);

		counter = 0;
	}

	void stopInfo() {

		if (tv != null) {
			tv.setText("支付失败,请稍后重试.");
		}
		if (btnCancel != null) {
			btnCancel.setVisibility(View.VISIBLE);
		}
	}

	// Ticks once per second; after MAX_TIME seconds the counter stops, the failure text and the
	// cancel button show, and the listener hears F_TIMEOUT before it is dropped.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				counter++;
				Log.i("sdk1", "    " + counter);

				// The check is strict, so with MAX_TIME at 60 the sixty-first tick, about 61
				// seconds after the start, triggers the timeout.
				if (counter > MAX_TIME) {

					stopCount();
					stopInfo();
					if (mlistener != null) {
						mlistener.doPayCallBack(F_TIMEOUT, "timeout");
					}
					mlistener = null;

				} else {
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
}
