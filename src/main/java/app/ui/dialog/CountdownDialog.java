/*
 * Shows a fixed-width dialog whose tip line is built from three colored spans: a prefix, the count
 * formatted into a decoded pattern, and a suffix. onCreate reads count only once, when it builds
 * that text, so setCount must be called before the dialog is first shown. Both registered views
 * dismiss on click. One routes to onConfirm and the other to onCancel, each only when
 * ViewLifecycleUtil.isViewAlive accepts the stored callback.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsatra.sdk.dialog.BaseDialog;

import app.sdk.main.Strings;
import app.sdk.main.listener.ActionCallback;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class CountdownDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read only in onCreate; stays 0 if setCount is never called.
     */
    private int count;
    /**
     * One callback serves both buttons; setBuilder and setActionCallback both store it here.
     */
    private ActionCallback builder;

    public CountdownDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // A null view returns before dismiss, so the dialog stays open.
        if (view == null) {
            return;
        }
        // Dismiss comes before dispatch, so a click on either view closes the dialog whatever the
        // callback state.
        dismiss();
        int id = view.getId();
        if (id == ResourceUtil.getViewId(Strings.decode(""))) {
            if (ViewLifecycleUtil.isViewAlive(builder)) {
                builder.onConfirm();
            }
        } else if (id == ResourceUtil.getViewId(Strings.decode(""))) {
            if (ViewLifecycleUtil.isViewAlive(builder)) {
                builder.onCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(Strings.decode("")));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = SystemInfo.dpToPx(getContext(), 273.0F);
                // -2 is WRAP_CONTENT, so height follows the content while width stays fixed at 273
                // dp.
                params.height = -2;
                window.setAttributes(params);
            }
        }
        View detail = findViewById(ResourceUtil.getViewId(Strings.decode("")));
        // Null checks let a layout that lacks either view still show without a crash.
        if (detail != null) {
            detail.setOnClickListener(this);
        }
        View btn1 = findViewById(ResourceUtil.getViewId(Strings.decode("")));
        if (btn1 != null) {
            btn1.setOnClickListener(this);
        }
        // tvTip is not null-checked, so the layout must contain this view.
        TextView tvTip = findViewById(ResourceUtil.getViewId(Strings.decode("")));
        // Each piece gets its own ForegroundColorSpan over its full text, and EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from taking that color.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Strings.decode("");
        SpannableString prefixSs = new SpannableString(Strings.decode(""));
        prefixSs.setSpan(new ForegroundColorSpan(ResourceUtil.getColorByName(Strings.decode(""))), 0, Strings.decode("").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(prefixSs);
        // For example, with count 5 this piece is the decoded pattern formatted with 5, and its
        // span covers all of countText.
        String countText = String.format(Strings.decode(""), count);
        SpannableString countSs = new SpannableString(countText);
        countSs.setSpan(new ForegroundColorSpan(ResourceUtil.getColorByName(Strings.decode(""))), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(countSs);
        Strings.decode("");
        SpannableString suffixSs = new SpannableString(Strings.decode(""));
        suffixSs.setSpan(new ForegroundColorSpan(ResourceUtil.getColorByName(Strings.decode(""))), 0, Strings.decode("").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(suffixSs);
        tvTip.setText(sb);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBuilder(ActionCallback builder) {
        this.builder = builder;
    }

    public void setActionCallback(ActionCallback builder) {
        // Alias kept alongside setBuilder; both write the same field.
        setBuilder(builder);
    }
}
