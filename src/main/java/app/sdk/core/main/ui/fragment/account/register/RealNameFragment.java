/*
 * Shows a real-name verification screen for the given phone number, where the user can save an
 * image of part of the screen to shared picture storage or ask to reload the account profile.
 * newInstance stores phone, registerType and register in the arguments, and onCreate reads them
 * back before onViewCreated fills in the texts. The save button captures a view as a bitmap and
 * passes it to a background task that writes a PNG and adds it to the media store. The other
 * button disables itself and starts a profile load. The load's callbacks either store the profile
 * and finish the flow, or re-enable the button.
 */
package app.sdk.core.main.ui.fragment.account.register;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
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
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.android.main.util.StorageChecker;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.UserInfoLoader;
import app.database.helper.UserInfoStore;
import app.web.fragment.AuthBaseFragment;

/**
 * 实名fragment
 */
public class RealNameFragment extends AuthBaseFragment implements View.OnClickListener,
        UserInfoLoader.UserInfoCallback {

    /**
     * Set only in readArguments. They keep their defaults (null or zero) when the fragment has no
     * arguments.
     */
    private String phone;
    private int registerType;
    /**
     * Read in onUserInfoLoaded, which passes its real-name flag and process to
     * AppUtils.saveRealNameState.
     */
    private UserRegister register;

    /**
     * Captures the bitmap on the calling UI thread and leaves the file work to SaveImageTask.
     * Without storage permission, it shows a toast and captures nothing.
     */
    private void saveImage() {
        if (StorageChecker.hasStoragePermission()) {
            View view = findView(ResourceUtil.getIdType5(Strings.decode("")));
            Bitmap bitmap = AppUtils.captureViewBitmap(view);
            new SaveImageTask().execute(bitmap);
        } else {
            SdkManager2.getInstance().showToast
                    (ResourceUtil.getStringByName(Strings.decode(""), new Object[0]),
                            1);
        }
    }


    /**
     * Reads back the three values that newInstance stores, so the keys used here must match those
     * used there.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            phone = arguments.getString(Strings.decode(""));
            registerType = arguments.getInt(Strings.decode(""));
            register = (UserRegister) arguments
                    .getSerializable(Strings.decode(""));
        }
    }

    /**
     * Hides one view and formats registerType into the tip. It then shows the phone text with the
     * number picked out in its own color and sets both buttons to report to onClick.
     */
    private void initViews6() {
        initTitleBar();
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setVisibility(View.GONE);
        TextView tvTip = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        tvTip.setText(ResourceUtil.getStringByName(Strings.decode(""), registerType));

        TextView tvPhone = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        String text = ResourceUtil.getStringByName(Strings.decode(""), phone);
        // The chain sets one color, marks the phone number, then sets a second color, so the
        // number stands out from the text around it.
        HighlightText content = HighlightText.create(AppContext.getContext(), text)
                .setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode("")))
                .highlight(phone).setForegroundColorRes(ResourceUtil.getIdType2(Strings.decode("")));
        content.applyTo(tvPhone);
        tvPhone.setText(content);


        // Both buttons share this listener, and onClick tells them apart by view id.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
    }

    /**
     * This fragment is the loader's callback, so the result arrives in onUserInfoLoaded, onFailure
     * or onEvent.
     */
    private void loadUserInfo() {
        UserInfoLoader loader = new UserInfoLoader();
        loader.setCallback(this);
        loader.load(this);
    }

    /**
     * Only this factory fills the arguments that readArguments expects. A fragment built with the
     * plain constructor gets no phone or register.
     */
    public static RealNameFragment newInstance(String phone, int registerType, UserRegister register) {
        Bundle arguments = new Bundle();
        arguments.putString(Strings.decode(""), phone);
        arguments.putInt(Strings.decode(""), registerType);
        arguments.putSerializable(Strings.decode(""),
                register);
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onError(String message) {
        showMessage(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            saveImage();
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // Disabling the button stops repeated loads. onFailure and onEvent enable it again,
            // and on success it stays disabled while the flow finishes.
            v.setEnabled(false);
            loadUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here means the fields are set before onViewCreated uses them.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews6();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""), new Object[0]);
    }

    @Override
    public void onExit() {
        exitFlow();
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data, String token) {
        UserInfoData userInfoData = data;
        // With no data, it returns at once and leaves the screen as it is.
        if (ValueUtil.isNull(userInfoData)) {
            return;
        }
        UserInfo info = userInfoData.getUserInfo();
        // Runs only when a profile is present. It stores the profile first, then finishes the
        // real-name step, reports the session start, and saves the real-name state taken from
        // register.
        if (ValueUtil.isNotNull(info)) {
            UserInfoStore.getInstance().saveUserInfo(info);
            finishRealName();
            SdkManager2.getInstance().reportSessionStart();
            AppUtils.saveRealNameState(register.getIsRealName(), register.getRealNameProcess());
        }
    }

    @Override
    public void onFailure(int code, String detail, String desc) {
        hideLoading();
        showMessage(desc);
        // Enables the button that onClick disabled, so the user can try again.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setEnabled(true);
    }

    @Override
    public void onEvent(int from, String error, RequestError t, Object... args) {
        hideLoading();
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setEnabled(true);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }


    /**
     * Returns the absolute path of the saved PNG, or an empty string when permission is missing or
     * no file was written.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... voids) {
            Bitmap bitmap = voids[0];

            if (!StorageAccess.hasLegacyStoragePermission()) {
                showMessage(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                return "";
            }

            String galleryDirPath;
            // Below Android 10 (Q) the file goes into a subfolder of DCIM. From Q on it goes
            // straight into Pictures under external storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File picturesDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
                galleryDirPath = new File(picturesDir, Strings.decode("")).getAbsolutePath();
            } else {
                galleryDirPath = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).getAbsolutePath();
            }

            // A random UUID gives each save a new name, so saving again does not overwrite an
            // earlier image.
            String imageName = UUID.randomUUID().toString() + Strings.decode("");

            File finalImageFile = null;
            try {
                finalImageFile = new File(galleryDirPath, imageName);
                // Creates any missing folders, because FileOutputStream fails when the parent
                // folder does not exist.
                if (!finalImageFile.getParentFile().exists()) {
                    finalImageFile.getParentFile().mkdirs();
                }
                FileOutputStream outputStream = new FileOutputStream(finalImageFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // the gallery is updated only when the file was written
                try {
                    if (!finalImageFile.exists()) {
                        return "";
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            // Failures here are swallowed, so the scans and the success message
                            // below still run.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), galleryDirPath, imageName, imageName);
                        } catch (Exception ignored) {}
                    } else {
                        // From Q on, a row with the image name is added to the external images
                        // collection instead of calling insertImage.
                        ContentValues values = new ContentValues();
                        values.put(Strings.decode(""), Strings.decode(""));
                        values.put(Strings.decode(""), imageName);
                        values.put(Strings.decode(""), Strings.decode(""));
                        values.put(Strings.decode(""), imageName);
                        values.put(Strings.decode(""), Strings.decode(""));
                        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        activity.getContentResolver().insert(externalContentUri, values);
                    }

                    // The folder and the file are scanned in separate try blocks, so a failure on
                    // one does not skip the other.
                    try {
                        AppUtils.scanMediaFiles(new String[]{galleryDirPath});
                    } catch (Exception ignored) {

                    }

                    try {
                        AppUtils.scanMediaFiles(new String[]{finalImageFile.getAbsolutePath()});
                    } catch (Exception ignored) {

                    }

                    // Shows the success message only after the file exists and the media updates
                    // have been tried.
                    showMessage(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
                    return finalImageFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the finally block ends without returning, which happens when an
            // exception is thrown inside it.
            return "";
        }

       
    }
}
