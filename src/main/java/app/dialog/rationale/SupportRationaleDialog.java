/*
 * A support-library DialogFragment showing a permission rationale. newInstance stores the settings
 * as fragment arguments, onAttach picks the callback, and onCreateDialog rebuilds the settings and
 * hands them with that callback to a DialogClickHandler.
 */
package app.dialog.rationale;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The Class SupportRationaleDialog.
 */
public class SupportRationaleDialog extends DialogFragment {
	
	private DialogArguments arguments;
	
	private DialogClickHandler clickHandler;
	
	private PermissionHelper.Callback callback;
	
	/**
	 * Static Gen method for SupportRationaleDialog which will store all data needed in its arguments.
	 *
	 * @return SupportRationaleDialog instance.
	 */
	static SupportRationaleDialog newInstance(int positiveButton, int negativeButton, String
			rationaleMsg, int requestCode, String[] permissions) {
		
		SupportRationaleDialog dialog = new SupportRationaleDialog();
		dialog.setArguments(
				new DialogArguments(positiveButton, negativeButton, rationaleMsg, requestCode,
						permissions).toBundle());
		return dialog;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// No version check is needed here; a parent fragment implementing Callback wins over the
		// context.
		if (getParentFragment() != null && getParentFragment() instanceof PermissionHelper
				.Callback) {
			callback = (PermissionHelper.Callback) getParentFragment();
		} else if (context instanceof PermissionHelper.Callback) {
			callback = (PermissionHelper.Callback) context;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Blocks back presses and outside touches, so a button must be chosen.
		setCancelable(false);
		// Rebuilt from the arguments so a recreated fragment shows the same settings.
		arguments = new DialogArguments(getArguments());
		clickHandler = new DialogClickHandler(this, arguments, callback);
		return arguments.createDialog(getActivity(), clickHandler);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached host is not kept.
		callback = null;
	}
}
