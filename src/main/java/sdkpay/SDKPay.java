/*
 * Static pay settings: price text alpha, a test-mode flag and the daily cap.
 */
package sdkpay;

public class SDKPay {

	public static int priceTextAlpha = 255;

	public static boolean TEST_PAY_MODE = false;

	public static int PAY_MAX_PER_DAY = 30;
}
