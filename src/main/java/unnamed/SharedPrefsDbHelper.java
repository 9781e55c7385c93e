package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of an older client version that kept the VPN choice in a key-value table; read once to migrate it. */
public class SharedPrefsDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SharedPrefsDbHelper";

    public SharedPrefsDbHelper(Context context) {
        super(context, "sharedpreference.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sharedpreference (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
