/*
 * Column names shared by the payment-record table code that implements this interface.
 */
package sdkpay.db;

public interface IDBConst {

	String KEY_PRICE = "price";

	String KEY_MODIFY_TIMESTAMP = "stamp";

	String KEY_CODE = "key";

	String KEY_DAY = "day";


}
