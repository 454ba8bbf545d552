/*
 * Ships a prebuilt SQLite database from the app's assets and opens it from the app's databases
 * folder. createDatabase copies the asset only when the target file is missing, and openDatabase
 * then opens that path into the database field, which close shuts along with the helper's own
 * handle.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    private static String TAG = "DatabaseHelper";  // Tag for LogCat messages
    private static String databasePath = "/data/data/com.example.smoothies/databases/";
    private static String DATABASE_NAME = "smoothie.db";
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // databasePath is static, so each new helper overwrites the folder path for every
            // instance.
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }


    // Copies the bundled database from the assets into the databases folder
    private final void copyDatabase() throws IOException
    {
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        String path = databasePath + DATABASE_NAME;
        OutputStream output = new FileOutputStream(path);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so copying runs in chunks of up to 1024 bytes until
        // then.
        while ((length = myInput.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        myInput.close();
    }

    public final void createDatabase()
    {
        String path = databasePath + DATABASE_NAME;
        File database = new File(path);
        boolean exists = database.exists();
        if (!exists)
        {
            // Opening and closing through the helper creates the databases folder and an empty
            // file, so copyDatabase has a folder to write into and then overwrites that file.
            getReadableDatabase();
            close();
            try
            {
                copyDatabase();
                Log.e(TAG, "createDatabase database created");
                return;

            }
            catch (IOException e)
            {
                // A failed copy surfaces as an unchecked Error rather than an IOException.
                throw new Error("ErrorCopyingDataBase");

            }
        }
    }

    /**
     * Both callbacks are empty, so no tables are created or migrated here and the content comes
     * only from the copied asset.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {}

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public final boolean openDatabase()
    {
        String path = databasePath + DATABASE_NAME;
        // Opens read-write without localized collators, and the handle stays in database until
        // close().
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database != null) {
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
