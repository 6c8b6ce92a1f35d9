package com.garsator.huaren.data;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one shared Toast, so a later call changes the visible text instead of
 * queueing another toast, and the Toast is created with the Context of the first call.
 */
public class QhorseUtils {
	// toast显示
	private static Toast toast = null;

	public static void showTextToast(Context con, String text) {
		if (toast == null) {
			toast = Toast.makeText(con, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showTextToast(Context con, int id) {
		if (toast == null) {
			toast = Toast.makeText(con, con.getString(id), Toast.LENGTH_SHORT);
		} else {
			toast.setText(con.getString(id));
		}
		toast.show();
	}

}
