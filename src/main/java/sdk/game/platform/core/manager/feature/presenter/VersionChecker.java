/*
 * Fetches a VersionUpdate when check is called and acts on it in handleSuccess. It stores notice
 * and user-center data through VoucherAdapter, and chooses an update dialog or a one-button prompt
 * from the version's forceupdate value. It also caches the server's menu list when the menu
 * timestamp differs from the stored one. Whether the dialog appears is decided in handleVersion
 * from stored version, time and counter values, and the dialog's buttons write values back.
 * Outcomes reach VersionListener as onNoUpdate, onUpdateStarted, onDismiss or an onEvent error,
 * and the download URL is opened on an executor after a one-second pause.
 */
package sdk.game.platform.core.manager.feature.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenranor.android.sdk.entity.Menu;
import com.zenranor.android.sdk.entity.Version;
import com.zenranor.android.sdk.entity.VersionUpdate;

import java.util.ArrayList;

import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.ValueUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ExecutorManager;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.SdkManager;
import app.database.helper.NoticeDbHelper;
import app.request.AppUtils;
import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.MenuParams;
import app.sdk.android.main.util.DateUtils;
import app.ui.dialog.DialogBuilder;

/**
 * @desc 版本更新服务
 */
public class VersionChecker extends TimedCallbackBase<VersionUpdate, VersionChecker.VersionListener> {

    public VersionChecker() {
        super(new MenuParams(), VersionUpdate.class);
    }

    private void notifyNoUpdate() {
        if (listener != null) listener.onNoUpdate();
    }

    /**
     * 检测版本更新
     */
    public void check(Object callIdentifier) {
        // callIdentifier goes to executeWith, and the response comes back through handleSuccess.
        this.executeWith(callIdentifier);
    }

    private void notifyUpdateStarted() {
        if (listener != null) {
            listener.onUpdateStarted();
        }
    }

    private void notifyError() {
        if (listener != null) {
            String message = ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
            // Errors go out as onEvent with id 1, a resource-named message and a newly constructed
            // RequestError.
            listener.onEvent(1, message, new RequestError(), new Object[0]);
        }
    }

    @Override
    public boolean handleSuccess(int status, VersionUpdate data, String message) {
        if (ValueUtil.isNotNull(data)) {
            // Notices, URLs and the notice timestamp are stored before the version is examined, so
            // they are saved even when no dialog follows.
            NoticeDbHelper.getInstance().saveNotices(data.getGameBulletins());
            String centerUrl = data.getNoticeUrl();
            String service = data.getUserCenterUrl();
            long versionVal = data.getVerUdate();
            VoucherAdapter.getInstance().putString(Strings.decode(""), centerUrl);
            VoucherAdapter.getInstance().putLong(Strings.decode(""), data.getNoticeUdate());
            VoucherAdapter.getInstance().putString(Strings.decode(""), service);
            Version version = data.getVersion();
            if (ValueUtil.isNotNull(version)) {
                int type = version.getForceupdate();
                String title = version.getTitle();
                String msg = version.getContent();
                String url = version.getUrl();
                // 0 goes through handleVersion, which may skip the dialog; 1 shows the prompt
                // whenever an activity exists; any other value shows nothing and sends no
                // callback, though menus are still refreshed.
                switch (type) {
                    case 0:
                        handleVersion(data, versionVal, title, msg, url);
                        break;
                    case 1:
                        showPromptDialog(title, msg, url);
                        break;
                }
            } else {
                notifyNoUpdate();
            }
            refreshMenus(AppContext.getContext(), data);
        } else {
            notifyError();
        }
        return false;
    }


    private void handleVersion(VersionUpdate data, long versionVal, String title, String msg, String url) {
        long lastVersion = VoucherAdapter.getInstance().getLong(Strings.decode(""));
        long lastUpdateTs = VoucherAdapter.getInstance().getLong(Strings.decode(""));
        int failCount = VoucherAdapter.getInstance().getInt(Strings.decode(""));
        // With the same version stored: a timestamp at least a day old re-shows the dialog, and a
        // zero timestamp shows it too. A timestamp less than a day old shows it only while the
        // counter is 5 or less; for example, a counter of 6 gives onNoUpdate. A different version
        // clears a stored entry, then shows the dialog only if the server value is larger.
        if (versionVal == lastVersion) {
            if (lastUpdateTs != 0) {
                long diff = DateUtils.daysBetween(lastUpdateTs, DateUtils.now());
                if (diff >= 1) {
                    VoucherAdapter.getInstance().remove(Strings.decode(""));
                    showUpdateDialog(title, msg, url, versionVal, data);
                } else if (failCount > 5) {
                    notifyNoUpdate();
                } else {
                    showUpdateDialog(title, msg, url, versionVal, data);
                }
            } else {
                VoucherAdapter.getInstance().remove(Strings.decode(""));
                showUpdateDialog(title, msg, url, versionVal, data);
            }
        } else {
            VoucherAdapter.getInstance().remove(Strings.decode(""));
            if (versionVal > lastVersion) {
                showUpdateDialog(title, msg, url, versionVal, data);
            } else {
                notifyNoUpdate();
            }
        }
    }


    private void showUpdateDialog(String title, String message, final String url,
                                  final long versionCode, final VersionUpdate data) {
        // Without a current activity the listener gets the error event rather than onNoUpdate.
        Activity activity = SdkManager.getActivityManager().getCurrentActivity();
        if (activity != null) {
            new DialogBuilder(activity)
                    .build()
                    .setTitle(title)
                    .setButtonDelay(500L)
                    .setMessage(message, 3)
                    .setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The counter defaults to 1 when absent, so the first decline stores
                            // 2; the version code and the current time are stored with it.
                            int count = VoucherAdapter.getInstance().getInt(Strings.decode(""), 1);
                            count += 1;
                            VoucherAdapter.getInstance().putInt(Strings.decode(""), count);
                            VoucherAdapter.getInstance().putLong(Strings.decode(""), versionCode);
                            VoucherAdapter.getInstance().putLong(Strings.decode(""), DateUtils.now());
                            notifyNoUpdate();
                        }
                    })
                    .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VoucherAdapter.getInstance().putLong(Strings.decode(""), versionCode);
                            try {
                                // An exception while scheduling the install is printed and
                                // swallowed, so onDismiss is still delivered.
                                delayedInstall(url, SdkManager.getActivityManager().getCurrentActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ViewLifecycleUtil.isViewAlive(listener)) {
                                listener.onDismiss();
                            }
                        }
                    }).show();
        } else {
            notifyError();
        }
    }

    private void delayedInstall(final String url, final Context ctx) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause runs on the executor thread, so the click handler returns at once;
                    // if the thread is interrupted, the URI is still opened.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppUtils.openUri(url, ctx);
            }
        });
    }

    private void refreshMenus(Context ctx, VersionUpdate data) {
        long updateMenu = VoucherAdapter.getInstance().getLong(Strings.decode(""), 0L);
        long serverMenu = data.getMenuUdate();
        // The stored value defaults to 0, so a server menu timestamp of 0 counts as already
        // cached.
        if (updateMenu == serverMenu) return;
        ArrayList<Menu> menus = data.getMenus();
        // An empty menu list leaves the cached menus and the stored timestamp untouched.
        if (!menus.isEmpty()) {
            cacheMenus(menus, serverMenu);
        }
    }


    private void cacheMenus(ArrayList<Menu> menus, long updateMenu) {
        String dataStr = AppUtils.toJson(menus);
        VoucherAdapter.getInstance().putString(Strings.decode(""), dataStr);
        VoucherAdapter.getInstance().putLong(Strings.decode(""), updateMenu);
    }

    private void showPromptDialog(String title, String message, final String url) {
        final Activity activity = SdkManager.getActivityManager().getCurrentActivity();
        // Unlike showUpdateDialog, a missing activity here ends with no listener callback; the
        // single button starts the delayed open and reports onUpdateStarted.
        if (activity != null) {
            new DialogBuilder(activity)
                    .build()
                    .setTitle(title)
                    .setMessage(message, 3)
                    .setPositiveButton(Strings.decode(""), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delayedInstall(url, activity);
                            notifyUpdateStarted();
                        }
                    }).show();
        }
    }

    /**
     * onDismiss follows the update dialog's install button, and onUpdateStarted follows the
     * prompt's; declines and skipped versions give onNoUpdate.
     */
    public interface VersionListener extends ResultListener {

        /**
         * 开始更新
         */
        void onUpdateStarted();

        /**
         * 无需更新
         */
        void onNoUpdate();

        void onDismiss();
    }


}
