/*
 * Adapts three parallel arrays of dates, messages and unread flags into list rows, one TextView
 * per row, where the row position indexes all three.
 */
package com.cyvoDor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** One row per notification: its date above its message; unread rows bold on light blue. */
public class Customadapter_notifications extends BaseAdapter {

	private Context context;
	/**
	 * dates and unread must be at least as long as messages, since getCount takes its length from
	 * messages alone.
	 */
	private String[] dates, messages;
	private boolean[] unread;

	public Customadapter_notifications(Context context, String[] dates, String[] messages, boolean[] unread) {
		this.context = context;
		this.dates = dates;
		this.messages = messages;
		this.unread = unread;
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is a TextView and otherwise builds one, so every
		// attribute below is set again on each call.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(24, 24, 24, 24);
		row.setTextColor(Color.BLACK);
		row.setText(dates[position] + "\n" + messages[position]);
		// Both typeface and background are set in each case, so a recycled row that was unread
		// doesn't stay bold on light blue when reused for a read message.
		row.setTypeface(null, unread[position] ? Typeface.BOLD : Typeface.NORMAL);
		row.setBackgroundColor(unread[position] ? Color.parseColor("#dce8f6") : Color.WHITE);
		return row;
	}
}
