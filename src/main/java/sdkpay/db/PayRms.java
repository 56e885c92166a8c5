/*
 * Stores and reads payment-success records in the paysucc table of an on-device SQLite database
 * through one shared instance. Callers get the instance and call initUserRms to set the context
 * and database name that every other method reads. createDatabase may then open the file once.
 * insertData stamps each CodeItem with a month_day string and the current time, and both read
 * methods rebuild CodeItems from rows, newest first. Each method builds its own helper and closes
 * the database before returning.
 */
package sdkpay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetia.b.CodeItem;

import java.util.ArrayList;
import java.util.Calendar;

public class PayRms implements IDBConst {

    static String TAG = "rms";
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PayRms instance = null;
    String db_name;
    Context context;
    int ver = 1;

    private PayRms() {
    }

    public static PayRms getInstance() {
        if (instance == null)
            instance = new PayRms();
        return instance;
    }

    /**
     * Sets the fields on the shared instance, which is this object because only getInstance
     * constructs one; it must run before any database method, since they all pass context and
     * db_name to the helper.
     */
    public void initUserRms(Context context, String db_name) {
        if (instance != null) {
            instance.context = context;
            instance.db_name = db_name;
        }
    }

    /**
     * Defaults to true, so the read methods log column names and each row until setDebug(false) is
     * called.
     */
    boolean isDebug = true;

    public void setDebug(boolean isdebug) {
        isDebug = isdebug;
    }

    /**
     * Opens the database at version ver only to make it exist; if opening throws and a context is
     * set, the file named db_name is deleted so a later open starts over.
     */
    public void createDatabase() {
        UserDatabaseHelper helper = new UserDatabaseHelper(context, db_name, ver);
        SQLiteDatabase sql_db = null;
        try {
            sql_db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();

            if (context != null)
                context.deleteDatabase(db_name);
        }

        if (sql_db != null) {
            sql_db.close();
        }
    }

    /**
     * A null item is ignored and nothing is written.
     */
    public void insertData(CodeItem ci) {
        if (ci != null) {
            UserDatabaseHelper databaseHelper = new UserDatabaseHelper(context, db_name);

            databaseHelper.getReadableDatabase();
            SQLiteDatabase sql_db = databaseHelper.getWritableDatabase();

            ContentValues values = getValue(ci);

            sql_db.insert("paysucc", null, values);

            sql_db.close();
        }
    }

    /**
     * Builds one row: key and price from the item, day from getMD() for today, and stamp as the
     * current epoch milliseconds, which both read methods sort on.
     */
    private ContentValues getValue(CodeItem ci) {
        ContentValues values = new ContentValues();
        values.put(KEY_CODE, ci.key);
        values.put(KEY_PRICE, ci.price);
        values.put(KEY_DAY, getMD());
        values.put(KEY_MODIFY_TIMESTAMP, System.currentTimeMillis());

        return values;
    }

    /**
     * Month and day with no padding and no year, e.g. 5 March gives MONTH 2, so 3 + "_" + 5 =
     * "3_5"; rows from the same date in different years share this value.
     */
    String getMD() {
        return getMonth() + "_" + getDay();
    }

    int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    int getMonth() {
        Calendar c = Calendar.getInstance();
        return 1 + c.get(Calendar.MONTH);
    }

    public ArrayList<CodeItem> getCurrentDayData() {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(context, db_name, ver);
        SQLiteDatabase sql_db = userDatabaseHelper.getReadableDatabase();

        String day = getMD();
        // Selects only rows whose day equals today's month_day string, sorted by stamp ascending.
        Cursor cursor = sql_db.query("paysucc", new String[]{KEY_DAY, KEY_CODE, KEY_PRICE,
                KEY_MODIFY_TIMESTAMP}, KEY_DAY + " =?", new String[]{day}, null, null, KEY_MODIFY_TIMESTAMP);

        // An empty result still yields an empty list rather than null.
        ArrayList<CodeItem> list = null;
        if (cursor != null) {

            int cc = cursor.getColumnCount();
            int i = 0;
            for (i = 0; i < cc; i++) {
                if (isDebug) Log.i(TAG, cursor.getColumnName(i));
            }
            if (isDebug) Log.i(TAG, day + " --reading data------------------------- " + cursor.getCount());

            list = new ArrayList<CodeItem>();

            cc = cursor.getCount();

            // newest rows first
            for (i = cc - 1; i >= 0; i--) {
                // Walking positions from cc-1 down to 0 reverses the ascending stamp order; with
                // three rows the list holds positions 2, 1, 0 in that order.
                cursor.moveToPosition(i);


                CodeItem ci = new CodeItem();
                ci.key = cursor.getString(cursor.getColumnIndex(KEY_CODE));
                ci.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                ci.day = cursor.getString(cursor.getColumnIndex(KEY_DAY));

                if (isDebug) Log.i(TAG, ci.day + "--- " + ci.price + "   " + ci.key);

                list.add(ci);
            }

        } else {
            if (isDebug) Log.i(TAG, "---getAllData  cursur null------------------------ ");
        }
        cursor.close();
        sql_db.close();
        return list;
    }

    /**
     * Same row-to-CodeItem mapping as getCurrentDayData, but with no day filter and all columns
     * selected; still sorted by stamp and returned newest first.
     */
    public ArrayList<CodeItem> getAllData() {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(context, db_name, ver);
        SQLiteDatabase sql_db = userDatabaseHelper.getReadableDatabase();
        Cursor cursor = sql_db.query("paysucc", null, null, null, null, null,
                KEY_MODIFY_TIMESTAMP);

        ArrayList<CodeItem> list = null;
        if (cursor != null) {


            int cc = cursor.getColumnCount();
            int i = 0;
            for (i = 0; i < cc; i++) {
                if (isDebug) Log.i(TAG, cursor.getColumnName(i));
            }
            if (isDebug) Log.i(TAG, " --reading data------------------------- " + cursor.getCount());

            list = new ArrayList<CodeItem>();

            cc = cursor.getCount();

            // newest rows first
            for (i = cc - 1; i >= 0; i--) {
                cursor.moveToPosition(i);


                CodeItem ci = new CodeItem();
                ci.key = cursor.getString(cursor.getColumnIndex(KEY_CODE));
                ci.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                ci.day = cursor.getString(cursor.getColumnIndex(KEY_DAY));

                if (isDebug) Log.i(TAG, ci.day + "--- " + ci.price + "   " + ci.key);

                list.add(ci);
            }

        } else {
            if (isDebug) Log.i(TAG, "---getAllData  cursur null------------------------ ");
        }
        cursor.close();
        sql_db.close();
        return list;
    }

    /**
     * The configured db_name takes precedence, and the dbname argument is used only when no name
     * has been set. Returns true whenever a context is set.
     */
    public boolean deleteDB(String dbname) {
        boolean f = false;

        if (context != null && db_name != null) {
            f = true;
            this.context.deleteDatabase(db_name);
        } else {
            if (context != null) {
                f = true;
                context.deleteDatabase(dbname);
            }
        }

        return f;
    }
}
