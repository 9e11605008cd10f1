/*
 * Checks a folder path and a file name, keeps the caller's context, and runs the request only
 * while storage permission is held. If permission is missing, PermissionHelper is asked for it
 * with request code 14, matching the @MethodIdentifier(14) on ensureStoragePermission. Both
 * failure and success go to a live listener, and both handlers return false.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.exit.base.TimedCallbackBase;
import app.sdk.main.bootstrap.AppContext;
import com.zenranor.android.sdk.constants.PermissionConstants;
import app.sdk.main.Strings;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.KeyValueParams;
import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class StoragePermissionTask extends TimedCallbackBase<String, StoragePermissionTask.StorageListener> {

	private String fileName;
	private String folderPath;
	private Object pendingData;
	
	public StoragePermissionTask(String fileName, String folderPath) {
		super(new KeyValueParams(fileName, folderPath), String.class);
		this.fileName = fileName;
		this.folderPath = folderPath;
	}

	public void save(Object context) {
		// The folder is checked before the file name; either error skips the permission step and
		// leaves pendingData unchanged.
		if (ValueUtil.isEmpty(folderPath)) {
			notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
			return;
		}
		if (ValueUtil.isEmpty(fileName)) {
			notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
			return;
		}
		// Kept in a field because ensureStoragePermission takes no arguments and needs it for
		// executeWith.
		pendingData = context;
		ensureStoragePermission();
	}

	@MethodIdentifier(14)
	private void ensureStoragePermission() {
		if (PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
			// notifyFinish is called before the request starts, not after its result.
			notifyFinish();
			executeWith(pendingData);
		} else {
			PermissionHelper.requestPermission(this, ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 
					14, PermissionConstants.STORAGE_PERMISSION);
		}
	}
	
	@Override
	public boolean onFailureHandled(int code, String tag, String message) {
		if (ViewLifecycleUtil.isViewAlive(listener)) {
			listener.onSaveFailed(message);
		}
		return false;
	}

	@Override
	public boolean handleSuccess(int code, String data, String message) {
		if (ViewLifecycleUtil.isViewAlive(listener)) {
			listener.onVerifySuccess(message);
		}
		return false;
	}
	
	public interface StorageListener extends ResultListener {

		public void onSaveFailed(String message);

		public void onVerifySuccess(String message);
	}
}
