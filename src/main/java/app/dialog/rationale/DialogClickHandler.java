/*
 * Handles rationale dialog clicks: the positive button requests the stored permissions from a
 * host, any other button passes the request code and permissions to the callback, if one is set.
 */
package app.dialog.rationale;

import android.content.DialogInterface;

import java.util.Arrays;

class DialogClickHandler implements DialogInterface.OnClickListener {
	
	private PermissionHelper.Callback callback;
	
	private Object host;
	
	private DialogArguments arguments;
	
	DialogClickHandler(RationaleDialog dialog, DialogArguments arguments, PermissionHelper
			.Callback callback) {
		this.host = dialog.getActivity();
		this.arguments = arguments;
		this.callback = callback;
	}
	
	DialogClickHandler(SupportRationaleDialog dialog, DialogArguments arguments,
					   PermissionHelper.Callback callback) {
		// A dialog nested in a fragment uses that fragment as host, otherwise its activity.
		this.host = dialog.getParentFragment() == null ? dialog.getActivity() : dialog
				.getParentFragment();
		this.arguments = arguments;
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PermissionHelper.requestPermissions(host, arguments.permissions,
					arguments.requestCode);
		} else {
			notifyResult();
		}
	}
	
	private void notifyResult() {
		if (callback != null) {
			// Reports every stored permission with the same request code the positive button would
			// use.
			callback.onResult(arguments.requestCode, Arrays.asList(arguments.permissions));
		}
	}
	
}
