/*
 * Opens the user's messaging app on a new message to one number with the body filled in, without
 * sending it.
 */
package com.garsator.huaren.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garsator.huaren.R;

/**
 * 打开短信编辑界面，收信人与内容已填好
 */
public class SMSUtil {
	private Context context;

	public SMSUtil(Context context) {
		this.context = context;
	}

	public void sendSMS(String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can handle smsto, a toast explains instead of the exception escaping.
			QhorseUtils.showTextToast(context, R.string.warning_no_sms_app_install);
		}
	}
}
