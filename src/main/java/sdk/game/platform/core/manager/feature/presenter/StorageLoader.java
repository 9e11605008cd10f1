/*
 * Checks that an input string matches an email pattern and, once storage permission is held, runs
 * a SingleValueRequest built from it, reporting the returned path through onCodeSent. Calling
 * setTarget is what starts the work.
 */
package sdk.game.platform.core.manager.feature.presenter;

import com.zenranor.android.sdk.constants.PermissionConstants;

import app.common.lib.callback.listener.ResultListener;
import app.dialog.rationale.MethodIdentifier;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.request.AppUtils;
import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.SingleValueRequest;

public class StorageLoader extends TimedCallbackBase<String, StorageLoader.LoadCallback> {

    private String input;
    private Object target;

    public StorageLoader(String input) {
        super(new SingleValueRequest(input), String.class);
        this.input = input;
    }

    /**
     * 设置目标对象并提交任务
     */
    public final void setTarget(Object object) {
        // target must be stored before checkAndLoad runs, because executeWith passes it on once
        // permission is present.
        this.target = object;
        checkAndLoad();
    }

    @Override
    public boolean handleSuccess(int i, String s, String rawPath) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            // The third argument, not the second, is what the callback receives as the path.
            listener.onCodeSent(rawPath);
        }
        return true;
    }


    /**
     * 16 matches the request code passed to requestPermission below.
     */
    @MethodIdentifier(16)
    private final void checkAndLoad() {
        if (!ValueUtil.isEmpty(input) && AppUtils.isEmailPattern(input)) {
            if (!PermissionHelper.hasPermission(AppContext.getContext(), PermissionConstants.STORAGE_PERMISSION)) {
                PermissionHelper.requestPermission(this,
                        ResourceUtil.getStringByName(Strings.decode(""), new Object[0]),
                        16,
                        PermissionConstants.STORAGE_PERMISSION);
            } else {
                notifyFinish();
                executeWith(target);
            }
        } else {
            // Empty input and input that fails the email check both end here, before any
            // permission prompt.
            notifyError(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
        }
    }


    public interface LoadCallback extends ResultListener {

        /**
         * 成功
         */
        void onCodeSent(String path);
    }

}
