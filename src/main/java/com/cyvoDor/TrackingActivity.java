package com.cyvoDor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Hands the pickup company's or the drop consignee's position to the device's maps app. */
public class TrackingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String reqfrom = getSharedPreferences("req", MODE_PRIVATE).getString("reqfrom", "");
		String position = reqfrom.equals("drop") ? Load_Details.consigneelat + "," + Load_Details.consigneelong
				: Load_Details.companylat + "," + Load_Details.companylong;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position)));
		finish();
	}
}
