/*
 * Callback contract for payment results, each carrying a flag and message.
 */
package sdkpay;

public interface IPayListener {

	public void doPayCallBack(int flag, String msg8order);

	public void doPayCPACallBack(int flag, String msg);

}
