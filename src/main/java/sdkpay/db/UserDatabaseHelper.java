/*
 * Opens the named SQLite file, at version 1 unless another is given. On first creation it makes
 * one table with code, price and day as text and a modify time as an integer. An upgrade drops the
 * table and creates it anew, so every stored row is lost.
 */
package sdkpay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the paysucc table that PayRms reads and writes.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper implements IDBConst {

    public UserDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public UserDatabaseHelper(Context context, String name) {
        this(context, name, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE paysucc (" + KEY_CODE + " TEXT, " + KEY_PRICE + " TEXT, "
                + KEY_DAY + " TEXT, " + KEY_MODIFY_TIMESTAMP + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS paysucc");
        onCreate(db);
    }
}
