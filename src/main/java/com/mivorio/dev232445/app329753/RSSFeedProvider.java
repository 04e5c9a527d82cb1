/*
 * Maps channel and entry URIs onto two SQLite tables, narrowing ".../#" URIs to one row by adding
 * an id condition to the caller's selection. insert looks for an earlier row of the same entry and
 * updates it instead, keeping that row's thumbnail path. A new entry row gets a _data path of
 * <id>.jpg in the external cache folder, which openFile opens. Each write notifies the list URIs
 * so that cursors returned by query reload.
 */
package com.mivorio.dev232445.app329753;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The RSS reader's channels and entries. An entry that a refresh fetches again (same channel and link,
 * or same title when it has no link) updates its row instead of adding one; each entry's thumbnail is
 * a file in the app's external cache folder.
 */
public class RSSFeedProvider extends ContentProvider {

	static final String AUTHORITY = "com.mivorio.dev232445.app329753.provider.RSSFeed";
	/**
	 * channels and entries address whole tables, the # forms address one row by id, and
	 * entrieslist reads entries newest first unless another sort order is given.
	 */
	private static final int CHANNELS = 1, CHANNEL = 2, ENTRIES = 3, ENTRY = 4, ENTRIES_LIST = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
		MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
		MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
		MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
		MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
	}

	private RSSFeedDatabaseHelper database;

	@Override
	public boolean onCreate() {
		database = new RSSFeedDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Any URI the matcher does not know throws IllegalArgumentException, so every query, insert,
	 * update, delete and getType call rejects it.
	 */
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CHANNELS:
		case CHANNEL:
			return "rssfeed_channel";
		case ENTRIES:
		case ENTRY:
		case ENTRIES_LIST:
			return "rssfeed_entry";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static boolean isRow(Uri uri) {
		return MATCHER.match(uri) == CHANNEL || MATCHER.match(uri) == ENTRY;
	}

	/** The selection, narrowed to the row of a ".../#" URI. */
	private static String where(Uri uri, String selection) {
		if (!isRow(uri))
			return selection;
		// For entries/7 with the selection title = ?, this gives _id = ? AND (title = ?). The
		// parentheses keep an OR in the selection from widening past row 7.
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	/** The selection's arguments, with the row id of a ".../#" URI first. */
	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri))
			return selectionArgs;
		// For entries/7 with the arguments ["a"], the result is ["7", "a"], matching the
		// placeholder order that where produces.
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (selectionArgs != null)
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = database.getReadableDatabase().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
				sortOrder == null && MATCHER.match(uri) == ENTRIES_LIST ? "pubdate DESC" : sortOrder);
		// Registering the URI lets notifyChanges make this cursor's observers reload after writes.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// For example, channels/3 gives vnd.android.cursor.item/vnd.rssfeed_channel and entries
		// gives vnd.android.cursor.dir/vnd.rssfeed_entry.
		return "vnd.android.cursor." + (isRow(uri) ? "item" : "dir") + "/vnd." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = database.getWritableDatabase();
		String table = table(uri);
		long id = -1;
		if (table.equals("rssfeed_entry"))
			id = existingEntry(db, values);
		if (id >= 0) {
			// Removing _data keeps the row's existing thumbnail path when a refresh brings the
			// same entry again. This also changes the caller's ContentValues.
			values.remove("_data");
			db.update(table, values, "_id = ?", new String[] { String.valueOf(id) });
		} else {
			id = db.insert(table, null, values);
			// A failed insert returns null without notifying observers.
			if (id < 0)
				return null;
			if (table.equals("rssfeed_entry")) {
				File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev232445.app329753/cache");
				cache.mkdirs();
				ContentValues data = new ContentValues();
				// The path needs the new row id, so it is written in a second update after the
				// insert.
				data.put("_data", new File(cache, id + ".jpg").getPath());
				db.update(table, data, "_id = ?", new String[] { String.valueOf(id) });
			}
		}
		notifyChanges(table);
		// The returned URI is built from entriesUri or channelsUri with the id, whether the row
		// was updated or inserted.
		return ContentUris.withAppendedId(table.equals("rssfeed_entry") ? EntriesColumns.entriesUri : ChannelsColumns.channelsUri, id);
	}

	/** The row of the same entry from an earlier fetch, or -1. */
	private static long existingEntry(SQLiteDatabase db, ContentValues values) {
		String link = values.getAsString("link");
		// Entries match on channel and link, or on channel and title when the link is null or
		// empty. Only the first match counts.
		boolean byLink = link != null && link.length() > 0;
		Cursor cursor = db.query("rssfeed_entry", new String[] { "_id" }, "channel_id = ? AND " + (byLink ? "link = ?" : "title = ?"),
				new String[] { String.valueOf(values.getAsLong("channel_id")), byLink ? link : String.valueOf(values.getAsString("title")) },
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = database.getWritableDatabase().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
		// Observers are notified even when no rows changed.
		notifyChanges(table(uri));
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
		notifyChanges(table(uri));
		return count;
	}

	/** An entry's thumbnail file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// openFileHelper reads the _data column of the row this URI names and opens that file in
		// the given mode.
		return openFileHelper(uri, mode);
	}

	private void notifyChanges(String table) {
		// Entry changes notify both the entries and entrieslist URIs, so cursors from either
		// reload; any other table notifies the channels URI.
		if (table.equals("rssfeed_entry")) {
			getContext().getContentResolver().notifyChange(EntriesColumns.entriesUri, null);
			getContext().getContentResolver().notifyChange(EntriesColumns.entriesListUri, null);
		} else {
			getContext().getContentResolver().notifyChange(ChannelsColumns.channelsUri, null);
		}
	}
}
