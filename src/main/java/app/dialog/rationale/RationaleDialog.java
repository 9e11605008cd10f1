/*
 * A framework DialogFragment showing a permission rationale. newInstance packs the settings into
 * the fragment's arguments; onAttach picks the callback, preferring a parent fragment over the
 * context; onCreateDialog rebuilds the settings from those arguments and wires them with the
 * callback into a DialogClickHandler.
 */
package app.dialog.rationale;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * The Class RationaleDialog.
 */
public class RationaleDialog extends DialogFragment {
	
	private DialogArguments arguments;
	
	private DialogClickHandler clickHandler;
	
	private PermissionHelper.Callback callback;
	
	/**
	 * Static Gen method for RationaleDialog which will store all data needed in its arguments.
	 *
	 * @return RationaleDialog instance.
	 */
	static RationaleDialog newInstance(int positiveButton, int negativeButton, String
			rationaleMsg, int requestCode, String[] permissions) {
		RationaleDialog dialog = new RationaleDialog();
		dialog.setArguments(
				new DialogArguments(positiveButton, negativeButton, rationaleMsg, requestCode,
						permissions).toBundle());
		return dialog;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Framework getParentFragment exists only from API 17, so older versions fall back to the
		// context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment()
				!= null && getParentFragment() instanceof PermissionHelper.Callback) {
			callback = (PermissionHelper.Callback) getParentFragment();
		} else if (context instanceof PermissionHelper.Callback) {
			callback = (PermissionHelper.Callback) context;
		}
	}
	
	/*
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Makes the fragment non-cancelable too, so only a button choice closes the dialog.
		setCancelable(false);
		// Reread from the arguments because a recreated fragment keeps only its Bundle.
		arguments = new DialogArguments(getArguments());
		clickHandler = new DialogClickHandler(this, arguments, callback);
		return arguments.createDialog(getActivity(), clickHandler);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the detached host is not held; onAttach sets it again on the next attach.
		callback = null;
	}
}
