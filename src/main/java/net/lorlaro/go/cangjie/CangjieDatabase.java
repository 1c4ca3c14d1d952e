/*
 * Ships a prebuilt SQLite file from the app's assets and answers per-character code lookups from
 * it. prepareDatabase copies the asset into the app's databases directory when no readable copy
 * exists. openDatabase then opens that file read-only into the database field, and queryCodes
 * reads from that field, so the three must run in that order. prepareDatabase also has to come
 * before close, because copyFromAssets reads the context that close clears.
 */
package net.lorlaro.go.cangjie;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.lorlaro.go.cangjie.model.Result;

public class CangjieDatabase extends SQLiteOpenHelper {
    private static String databaseName = "cangjie.db";
    /**
     * Static, and reassigned by every constructor call; databaseExists, copyFromAssets and
     * openDatabase all build the file path from it.
     */
    private static String databaseDir;
    /**
     * Held weakly; copyFromAssets reads the assets through it, and close clears it.
     */
    private WeakReference<Context> contextRef;
    private SQLiteDatabase database;

    public CangjieDatabase(Context context) {
        super(context, databaseName, null, 1);
        contextRef = new WeakReference<>(context);
        databaseDir = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * Any exception while opening, such as a missing or unreadable file, counts as the file not
     * existing.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDb = null;
        try {
            checkDb = SQLiteDatabase.openDatabase(databaseDir + databaseName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception ignored) {
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * Copies the asset byte for byte in 1 KB chunks until read returns no more data, overwriting
     * whatever file is at the destination path.
     */
    private void copyFromAssets() throws IOException {
        InputStream sourcefile = contextRef.get().getAssets().open(databaseName);
        String destinationFile = databaseDir + databaseName;
        OutputStream destination = new FileOutputStream(destinationFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = sourcefile.read(buffer)) > 0) {
            destination.write(buffer, 0, length);
        }
        destination.flush();
        destination.close();
        sourcefile.close();
    }

    /**
     * Clears the context, closes the handle opened by openDatabase if there is one, then lets the
     * helper close its own handle.
     */
    @Override
    public synchronized void close() {
        contextRef.clear();
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Left empty because the schema and data come from the copied asset rather than being created
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Offsets that encode a character's code point for the database's character column
    private static final int[] codeOffsets = new int[100];

    /**
     * Returns one Result per matching row, with the code upper-cased. When no row matches, it
     * returns a single Result with an empty code, so the list is never empty. Version 1 selects
     * table cj5 and any other value selects cj3.
     */
    @NonNull
    public ArrayList<Result> queryCodes(char character, int version) {
        ArrayList<Result> results = new ArrayList<>();
        int codePoint = character;
        String tableName = version == 1 ? "cj5" : "cj3";
        // codePoint is the character's UTF-16 value, e.g. 'A' is 65. codePoint % 87 keeps the
        // offset index within 0..86 of the 100-entry table.
        int characterId = (codePoint + codeOffsets[codePoint % 87]) * 3;
        String query = "select * from " + tableName + " where character = " + characterId;
        Cursor cursor = this.database.rawQuery(query, null);
        LocaleUtil.log("DataBaseHelper", "cursor.getCount():" + cursor.getCount());
        while (cursor.moveToNext()) {
            Result result = new Result();
            LocaleUtil.log("DataBaseHelper", cursor.getString(cursor.getColumnIndex("code")));
            result.character = "" + character;
            result.code = cursor.getString(cursor.getColumnIndex("code")).toUpperCase();
            results.add(result);
        }
        if (results.size() == 0) {
            Result result = new Result();
            result.character = "" + character;
            // An empty code marks a character with no known code; InputWatcher leaves such entries
            // out of the history.
            result.code = "";
            results.add(result);
        }
        cursor.close();
        return results;
    }

    public void prepareDatabase() {
        if (!databaseExists()) {
            // Opening through the helper creates the file in the databases directory, so that
            // directory exists before copyFromAssets opens its output stream there; the copy then
            // overwrites the file.
            this.getReadableDatabase();
            try {
                copyFromAssets();
            } catch (IOException e) {
                // A failed copy surfaces as an unchecked Error, which MainActivity.onCreate does
                // not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Must follow prepareDatabase; queryCodes uses the handle stored here.
     */
    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(databaseDir + databaseName, null, SQLiteDatabase.OPEN_READONLY);
    }
}
