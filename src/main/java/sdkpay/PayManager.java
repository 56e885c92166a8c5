/*
 * Holds process-wide payment state behind one lazily built instance: a first-in first-out queue of
 * pending PaymentParam requests, an in-memory list of successful CodeItem purchases, and a daily
 * spending check. add and get move requests through the queue in arrival order. addSucc records
 * each success both in memory and in the PayRms store. isPayAble sums that store's current-day
 * records against SDKPay.PAY_MAX_PER_DAY.
 */
package sdkpay;

import android.util.Log;

import com.joymeng.PaymentSdkV2.PaymentParam;
import com.cydetia.a.SDKInit;
import com.cydetia.b.CodeItem;

import java.util.ArrayList;
import java.util.LinkedList;

import sdkpay.db.PayRms;

public class PayManager {

	private static PayManager instance = null;

	private static LinkedList<PaymentParam> mpayQueue = null;
	private static ArrayList<CodeItem> mSuccessedPayList = null;
	private static ArrayList<PaymentParam> mSuccessedPayList2 = null;

	private PayManager() {

	}

	/**
	 * Also creates the static collections on first use, so the other members depend on this having
	 * run first.
	 */
	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		if (mpayQueue == null) {
			mpayQueue = new LinkedList<PaymentParam>();
		}
		if (mSuccessedPayList == null) {
			mSuccessedPayList = new ArrayList<CodeItem>();
		}
		if (mSuccessedPayList2 == null) {
			mSuccessedPayList2 = new ArrayList<PaymentParam>();
		}

		return instance;
	}

	public void add(PaymentParam payment) {
		if (payment != null) {
			mpayQueue.offer(payment);
			tolog();
		}
	}

	/**
	 * Removes and returns the oldest queued request, or null when the queue is empty.
	 */
	public PaymentParam get() {
		return mpayQueue.poll();
	}

	public int getSize() {
		// The null guard is needed because the queue is only created inside getInstance.
		return mpayQueue == null ? 0 : mpayQueue.size();
	}

	public void tolog() {

		Log.i(SDKInit.TAG, this.getClass().getSimpleName() + "------------");
		for (int i = 0; i < mpayQueue.size(); i++) {
			Log.i(SDKInit.TAG, "                                                         " + i + "    " + mpayQueue.get(i).tolog());
		}
	}

	/**
	 * Only non-null items go to the in-memory list and are written to PayRms.
	 */
	public void addSucc(CodeItem ci) {
		if (ci != null) {
			mSuccessedPayList.add(ci);
			PayRms.getInstance().insertData(ci);
			if (SDKPay.TEST_PAY_MODE) {
				PayRms.getInstance().getAllData();
			}
		}
		tologSucc();
	}

	public boolean isPayAble() {
		boolean bPayable = false;

		int totalpay = 0;
		try {
			ArrayList<CodeItem> pays = PayRms.getInstance().getCurrentDayData();
			if (pays != null && pays.size() > 0) {
				int size = pays.size();
				for (int i = 0; i < size; i++) {
					CodeItem ci = pays.get(i);
					if (ci != null) {
						// A price that is not an integer throws here, and the catch below then
						// leaves the result false.
						int price = Integer.parseInt(ci.price);
						totalpay += price;
					}
				}
			}
			Log.i(SDKInit.TAG, "  today  been paid:" + totalpay + "   /   " + SDKPay.PAY_MAX_PER_DAY);
			// The comparison is strict: with a limit of 100 and today's prices 30 and 60, the
			// total of 90 allows paying, but one more payment of 10 reaches 100 and blocks it.
			if (totalpay < SDKPay.PAY_MAX_PER_DAY) {
				bPayable = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(SDKInit.TAG, " PayManager  isPayAble ERROR:  " + ex.getMessage());
		}

		return bPayable;
	}

	public void tologSucc() {
		Log.i(SDKInit.TAG, "------------");
		for (int i = 0; i < mSuccessedPayList.size(); i++) {
			Log.i(SDKInit.TAG, "      成功购买的            " + mSuccessedPayList.get(i).toStr());
		}
		Log.i(SDKInit.TAG, "------------");
	}

	public void tologSucc2() {
		Log.i(SDKInit.TAG, "------------");
		for (int i = 0; i < mSuccessedPayList2.size(); i++) {
			Log.i(SDKInit.TAG, "      成功购买            " + mSuccessedPayList2.get(i).tolog());
		}
		Log.i("sdk", "------------");
	}
}
