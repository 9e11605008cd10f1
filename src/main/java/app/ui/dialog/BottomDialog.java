/*
 * Shows a dialog pinned to the bottom center of the screen, 270 dp wide and lifted 60 dp, whose
 * layout wires two views to this same click handler. Any click dismisses it, and only the view
 * with one specific id fires the registered ConfirmCallback. Every setContentView overload first
 * calls ResourceUtil.resetFontScale on the context's resources, so the layout set in onCreate also
 * goes through that reset.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.sdk.main.Strings;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;

public class BottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; while null, clicks only dismiss.
     */
    private ConfirmCallback callback;

    public BottomDialog(Context context) {
        super(context, ResourceUtil.getStyleId(Strings.decode("")));
    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before the id check, so every click closes the dialog even with no callback
        // set.
        dismiss();
        if (callback != null && view.getId() == ResourceUtil.getViewId(Strings.decode(""))) {
            callback.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = SystemInfo.dpToPx(getContext(), 270.0F);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.dimAmount = 0.6f;
        // With BOTTOM gravity, y is measured upward from the bottom edge, so the dialog floats 60
        // dp above it.
        params.y = SystemInfo.dpToPx(getContext(), 60.0F);
        window.setAttributes(params);
        setContentView(ResourceUtil.getLayoutId(Strings.decode("")));
        // Both views share this listener, and onClick tells them apart only by id.
        findViewById(ResourceUtil.getViewId(Strings.decode(""))).setOnClickListener(this);
        findViewById(ResourceUtil.getViewId(Strings.decode(""))).setOnClickListener(this);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Each overload resets the font scale before delegating, so no content path skips it.
        ResourceUtil.resetFontScale(getContext().getResources());
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        ResourceUtil.resetFontScale(getContext().getResources());
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        ResourceUtil.resetFontScale(getContext().getResources());
        super.setContentView(view);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
