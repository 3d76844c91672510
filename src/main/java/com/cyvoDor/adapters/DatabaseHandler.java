/*
 * Keeps pushed messages in one SQLite table, each row holding an autoincrement id, the message, a
 * status and a date. Notifications go in through addContact and come back ordered by id from
 * getAllContacts. updateContact flips a single row's status to "read" by its id.
 */
package com.cyvoDor.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The pushed messages, with their status ("unread" or "read") and date. */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "notificationsManager";
	private static final String TABLE_NOTIFICATIONS = "notifications";

	public DatabaseHandler(Context context) {
		// Schema version 1; raising it runs onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, status TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, so every kept message is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		onCreate(db);
	}

	public void addContact(Notifications notification) {
		ContentValues values = new ContentValues();
		// The notification's own id is not stored; SQLite assigns a new one on insert.
		values.put("message", notification.get_message());
		values.put("status", notification.get_status());
		values.put("date", notification.get_date());
		getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
	}

	/** All messages, in the order they arrived. */
	public List<Notifications> getAllContacts() {
		List<Notifications> notifications = new ArrayList<Notifications>();
		Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS,
				new String[] { "id", "message", "status", "date" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			// Column indexes follow the projection above: 0 id, 1 message, 2 status, 3 date.
			notifications.add(new Notifications(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		return notifications;
	}

	/** Marks that message read. */
	public void updateContact(int id) {
		ContentValues values = new ContentValues();
		values.put("status", "read");
		// An id that matches no row updates nothing and raises no error.
		getWritableDatabase().update(TABLE_NOTIFICATIONS, values, "id = ?",
				new String[] { String.valueOf(id) });
	}
}
