/*
 * Creates and upgrades the SQLite file rssfeed.db (schema version 2), which has a channel table
 * and an entry table. Creating the helper also opens the database for writing and trims oversized
 * channels, so onCreate or onUpgrade runs first. For each channel with more than 200 entries,
 * trimming keeps the newest 100 by pubdate and deletes the files named in the _data column of the
 * rows it removes. A version 1 database gains the media_link column; any other upgrade drops both
 * tables, empties the external cache folder and rebuilds the schema.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Helper class for application's database
 */
final class RSSFeedDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The assertion in onUpgrade runs only when assertions are enabled for RSSFeedProvider's
     * class.
     */
    private static final boolean assertionsDisabled = !RSSFeedProvider.class.desiredAssertionStatus();

    /**
     * Deletes each file directly inside the app's external cache folder. File.delete does not
     * remove a directory that still has contents, so non-empty subfolders remain.
     */
    private static void clearCache() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev232445.app329753/cache");
        if (cacheDir.isDirectory()) {
            String filenames[] = cacheDir.list();
            for (int i = 0; i < filenames.length; i++) {
                File file = new File(cacheDir, filenames[i]);
                file.delete();
            }
        }
    }

    RSSFeedDatabaseHelper(Context context) {
        // Version 2 is passed to SQLiteOpenHelper, so a database at a lower version is routed to
        // onUpgrade.
        super(context, "rssfeed.db", null, 2);
        trimOldEntries();
    }

    private void trimOldEntries() {
        Cursor cursor = null,
                entriesCursor = null;
        // Getting the writable database here runs onCreate or onUpgrade before the tables are
        // queried.
        SQLiteDatabase database = getWritableDatabase();
        long chId;
        int columnIndex;
        File file;

        cursor = database.rawQuery("SELECT * FROM rssfeed_channel", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 0 is _id, because onCreate declares _id first in rssfeed_channel.
                chId = cursor.getLong(0);
                //channels with more than 200 entries are cut down to the newest 100
                long entriesCount = database.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + chId).simpleQueryForLong();
                // A channel is trimmed only above 200 entries. For example, 250 entries leaves the
                // newest 100 and removes 150, while 200 entries are left as they are.
                if (entriesCount > 200) {
                    // In SQLite, LIMIT -1 means no limit, so with OFFSET 100 this selects every
                    // row after the newest 100 of the channel.
                    entriesCursor = database.rawQuery("SELECT * FROM rssfeed_entry" +
                            " WHERE _id in( " +
                            "SELECT _id FROM rssfeed_entry WHERE channel_id=" + chId +
                            " ORDER BY pubdate" +
                            " DESC LIMIT -1 OFFSET 100)", null);
                    if (entriesCursor.moveToFirst()) {
                        do {
                            // Files are deleted before the rows, because the paths in _data are
                            // lost once the rows are gone.
                            columnIndex = entriesCursor.getColumnIndex("_data");
                            if (columnIndex != -1) {
                                String url = entriesCursor.getString(columnIndex);
                                file = new File(url);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } while (entriesCursor.moveToNext());
                    }
                    // Uses the same subquery as the select above, so exactly the rows whose files
                    // were just deleted are removed.
                    database.execSQL("DELETE FROM rssfeed_entry WHERE _id in( " +
                            "SELECT _id FROM rssfeed_entry WHERE channel_id=" + chId +
                            " ORDER BY pubdate" +
                            " DESC LIMIT -1 OFFSET 100)");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (entriesCursor != null) {
            entriesCursor.close();
        }
    }

    /**
     * Creates database
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String table = "rssfeed_channel";
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(table).append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // Both title and link are UNIQUE, so inserting a second channel with either value already
        // present fails.
        builder.append("title").append(" TEXT UNIQUE,");
        builder.append("link").append(" TEXT UNIQUE,");
        builder.append("last_update").append(" TEXT);");
        db.execSQL(builder.toString());

        /**
         * Create entries table fields
         */
        table = "rssfeed_entry";
        builder.setLength(0);
        builder.append("CREATE TABLE ").append(table).append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("channel_id").append(" INTEGER,");
        builder.append("title").append(" TEXT,");
        builder.append("description").append(" TEXT,");
        builder.append("summary").append(" TEXT,");
        builder.append("content").append(" TEXT,");
        builder.append("link").append(" TEXT,");
        builder.append("pubdate").append(" TEXT,");
        builder.append("updated").append(" TEXT,");
        builder.append("author").append(" TEXT,");
        builder.append("thumb").append(" TEXT,");
        builder.append("has_been_read").append(" boolean,");
        builder.append("has_date").append(" boolean,");
        builder.append("media_link").append(" TEXT,");
        // _data holds a local file path; trimOldEntries deletes that file when it removes the row.
        builder.append("_data").append(" TEXT);");
        db.execSQL(builder.toString());
    }

    /**
     * Upgrades database to new version
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When assertions are enabled, any target version other than 2 throws AssertionError.
        if (!assertionsDisabled && newVersion != 2) {
            throw new AssertionError();
        }
        // A SQLException while adding media_link is ignored, so a table that already has the
        // column still upgrades.
        if (oldVersion == 1 && newVersion == 2) {
            //upgrade from 1 to 2
            try {
                db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
            } catch (SQLException e) {
            }
        } else {
            // Every other version pair loses all stored channels and entries, and the cached files
            // are deleted along with them.
            db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            clearCache();
            onCreate(db);
        }
    }
}
