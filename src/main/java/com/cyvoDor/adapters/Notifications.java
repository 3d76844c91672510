/*
 * One pushed message row (id, text, status and date) held as an immutable value that
 * DatabaseHandler builds from query results and reads when inserting.
 */
package com.cyvoDor.adapters;

/** A pushed message as kept in the notifications table. */
public class Notifications {

	private int _id;
	private String _message;
	private String _status;
	private String _date;

	/**
	 * On insert the id is ignored; only rows read back carry their database id.
	 */
	public Notifications(int id, String message, String status, String date) {
		_id = id;
		_message = message;
		_status = status;
		_date = date;
	}

	public int get_id() {
		return _id;
	}

	public String get_message() {
		return _message;
	}

	public String get_status() {
		return _status;
	}

	public String get_date() {
		return _date;
	}
}
