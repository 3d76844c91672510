package com.cyvoDor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the pushed message that a tap on its notification opens. */
public class GCMMessageView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setPadding(32, 32, 32, 32);
		message.setTextSize(18);
		message.setText(getIntent().getStringExtra("message"));
		setContentView(message);
	}
}
