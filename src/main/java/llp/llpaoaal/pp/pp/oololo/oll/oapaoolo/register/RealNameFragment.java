/*
 * Shows the account-notice page that follows registration: the account name is highlighted inside
 * a hint text, and two buttons either save a screenshot of the page or continue. Arguments packed
 * by newInstance are read in onCreate, before setupViews uses userAccount in onViewCreated. Saving
 * captures the view on the main thread and hands the bitmap to SaveImageTask, which writes a PNG
 * off the main thread and registers it with the media store. Continuing disables its button and
 * starts a UserInfoLoader; the callbacks below either store the user and close the page, or
 * re-enable the button.
 */
package llp.llpaoaal.pp.pp.oololo.oll.oapaoolo.register;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.span.HighlightText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.lib.base.utils.storage.StorageAccess;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.database.helper.UserInfoStore;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.UserInfoLoader;
import app.sdk.android.main.util.StorageChecker;
import app.web.fragment.AuthBaseFragment;
import app.base.error.RequestError;

public class RealNameFragment extends AuthBaseFragment implements View.OnClickListener, UserInfoLoader.UserInfoCallback {

    /**
     * Account name from the arguments; formatted into the hint and highlighted in setupViews.
     */
    private String userAccount;
    /**
     * Registration result from the arguments; its real-name fields are logged after a successful
     * load, so it must be present by then.
     */
    private UserRegister userRegister;

    /**
     * Values go into the arguments Bundle rather than fields so that Android restores them when it
     * recreates the fragment; readArguments reads them back under the same decoded keys.
     */
    public static RealNameFragment newInstance(String userAccount, int type,
                                               UserRegister register) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), userAccount);
        args.putInt(Strings.decode(""), type);
        args.putSerializable(Strings.decode(""), register);
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onError(String errMsg) {
        showMessage(errMsg);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches compare against resource ids looked up by name on every click, since the
        // ids are not compile-time constants.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            saveScreenshot();
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // Disabling first blocks a second submit while the load runs; onFailure and onEvent
            // turn the button back on.
            v.setEnabled(false);
            submit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so userAccount and userRegister are set before setupViews
        // reads them.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
    }

    /**
     * Reports that this fragment handles back itself; onBack does that handling by calling goBack.
     */
    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public void onBack() {
        goBack();
    }

    private void saveScreenshot() {
        if (StorageChecker.hasStoragePermission()) {
            // The bitmap is drawn here on the main thread, because views must be drawn there; only
            // compression and file work move to the background task.
            final View contentView = findView(ResourceUtil.getIdType5(Strings.decode("")));
            final Bitmap srcBitmap = AppUtils.captureViewBitmap(contentView);
            new SaveImageTask().execute(srcBitmap);

        } else {
            SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 1
            );
        }
    }

    /**
     * Returns the saved file's absolute path, or an empty string when permission is missing or any
     * step throws.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap srcBitmap = params[0];
            if (StorageAccess.hasLegacyStoragePermission()) {
                String screenshotPath;
                // Before Android Q the file goes into a subfolder of DCIM; from Q on it goes
                // straight into the Pictures directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    screenshotPath = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), Strings.decode("")).getAbsolutePath();
                } else {
                    screenshotPath = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).getAbsolutePath();
                }
                // A random UUID name keeps each saved screenshot from overwriting an earlier one.
                final String fileName = UUID.randomUUID().toString() + Strings.decode("");
                File screenshotFile = null;
                try {
                    try {
                        screenshotFile = new File(screenshotPath, fileName);
                        if (!screenshotFile.getParentFile().exists()) {
                            screenshotFile.getParentFile().mkdirs();
                        }

                        final FileOutputStream fos = new FileOutputStream(screenshotFile);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // the gallery is updated only when the file was written
                        if (!screenshotFile.exists()) {
                            return "";
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            try {
                                // Failures here are swallowed, so a file that was written still
                                // counts as saved.
                                MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenshotPath, fileName, fileName);
                            } catch (Exception e) {
                                // ignore
                            }
                        } else {
                            // From Q on, the image is registered by inserting a row of five
                            // decoded column/value pairs into the external images table.
                            ContentValues values = new ContentValues();
                            values.put(Strings.decode(""), Strings.decode(""));
                            values.put(Strings.decode(""), fileName);
                            values.put(Strings.decode(""), Strings.decode(""));
                            values.put(Strings.decode(""), fileName);
                            values.put(Strings.decode(""), Strings.decode(""));
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Each scan has its own try, so a failure scanning the directory does not
                        // skip scanning the file itself.
                        try {
                            AppUtils.scanMediaFiles(new String[]{screenshotPath});
                        } catch (Exception ex) {
                            // ignore
                        }
                        try {
                            AppUtils.scanMediaFiles(new String[]{screenshotFile.getAbsolutePath()});
                        } catch (Exception ex) {
                            // ignore
                        }

                        showMessage(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                    }
                    // Reached only when the finally block did not return early; an exception
                    // thrown inside finally falls to the outer catch and yields an empty string.
                    return screenshotFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }

            } else {
                showMessage(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                return "";
            }
        }
    }

    private void readArguments() {
        final Bundle args = getArguments();
        // With no arguments both fields stay null.
        if (ValueUtil.isNotNull(args)) {
            userAccount = args.getString(Strings.decode(""));
            args.getInt(Strings.decode(""));
            userRegister = (UserRegister) args.getSerializable(Strings.decode(""));
        }
    }


    /**
     * 绑定视图和事件
     */
    private void setupViews() {
        hideLoading();
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setVisibility(View.GONE);

        TextView textView = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));

        // The account is formatted into the hint string, and then the same account text is given
        // its own foreground colour within it.
        String hint = ResourceUtil.getStringByName(Strings.decode(""), userAccount);
        HighlightText highlightText = HighlightText.create(AppContext.getContext(), hint)
                .setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode(""))).highlight(userAccount)
                .setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode("")));
        highlightText.applyTo(textView);
        textView.setText(highlightText);

        // Both buttons share this fragment as their listener; onClick tells them apart by id.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
    }

    private void submit() {
        // A new loader is made for each submit; attach registers this fragment for callbacks
        // before load starts, so no result is missed.
        UserInfoLoader userInfoLoader = new UserInfoLoader();
        userInfoLoader.attach(this);
        userInfoLoader.load(this);
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data, String message) {
        // A null result is ignored, which leaves the page open.
        if (ValueUtil.isNull(data)) {
            return;
        }
        UserInfo userInfo = data.getUserInfo();
        if (ValueUtil.isNotNull(userInfo)) {
            final UserInfoStore userCenterDao = UserInfoStore.getInstance();
            // The user is stored before the page closes and the session start is reported.
            userCenterDao.saveUserInfo(userInfo);
            closePage();
            SdkManager2.getInstance().reportSessionStart();
            AppUtils.logCounterChange(userRegister.getIsRealName(), userRegister.getRealNameProcess());
        }
    }

    @Override
    public void onFailure(int code, String message, String display) {
        // Hides the progress indicator, shows the server's display text and re-enables the submit
        // button so the user can retry.
        dismissProgress();
        showMessage(display);
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setEnabled(true);
    }

    @Override
    public void onEvent(int code, String message, RequestError error,
                                  Object... requestParams) {
        // Same recovery as onFailure, but without a message.
        dismissProgress();
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setEnabled(true);
    }
}
