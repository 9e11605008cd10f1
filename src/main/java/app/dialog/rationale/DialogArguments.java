/*
 * Holds the settings of a permission rationale dialog and moves them into and out of a Bundle, so
 * they can be stored as fragment arguments and rebuilt later; createDialog then builds a
 * non-cancelable AlertDialog from them.
 */
package app.dialog.rationale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

class DialogArguments {
	
	int positiveButton;
	
	int negativeButton;
	
	String rationaleMessage;
	
	int requestCode;
	
	String[] permissions;
	
	DialogArguments(int positiveButton, int negativeButton, String rationaleMessage, int
			requestCode, String[] permissions) {
		this.positiveButton = positiveButton;
		this.negativeButton = negativeButton;
		this.rationaleMessage = rationaleMessage;
		this.requestCode = requestCode;
		this.permissions = permissions;
	}
	
	/**
	 * Keys must match those written by toBundle; a missing int key reads as 0, a missing string or
	 * array as null.
	 */
	DialogArguments(Bundle bundle) {
		this.positiveButton = bundle.getInt("positiveButton");
		this.negativeButton = bundle.getInt("negativeButton");
		this.rationaleMessage = bundle.getString("rationaleMsg");
		this.requestCode = bundle.getInt("requestCode");
		this.permissions = bundle.getStringArray("permissions");
	}
	
	Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("positiveButton", positiveButton);
		bundle.putInt("negativeButton", negativeButton);
		bundle.putString("rationaleMsg", rationaleMessage);
		bundle.putInt("requestCode", requestCode);
		bundle.putStringArray("permissions", permissions);
		return bundle;
	}
	
	/**
	 * Both buttons share one listener, which tells them apart by its which argument; the button
	 * values are string resource ids.
	 */
	AlertDialog createDialog(Context context, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setCancelable(false)
				.setPositiveButton(positiveButton, listener)
				.setNegativeButton(negativeButton, listener)
				.setMessage(rationaleMessage)
				.create();
	}

}
