/*
 * Builds a centered alert dialog from an inflated layout, with an optional title, an optional
 * message and up to two buttons. build (or init) must run first: it inflates the views, hides them
 * all and creates the Dialog, and the setters and show use those fields. Setters only record text,
 * listeners and has* flags. show calls updateViews, which picks visibility and button backgrounds
 * from the flags just before display. Button clicks run the caller's listener and then dismiss the
 * dialog.
 */
package com.pelsatra.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatra.sdk.StringDecoder;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;

public class DialogBuilder {


    private Context context;
    /**
     * Created in build and null until then, so isShowing and setCancelable throw if called
     * earlier, while show and dismiss swallow the failure.
     */
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View dividerView;

    /**
     * Set by the setters and read only in updateViews; nothing resets them, so a builder reused
     * after show keeps its earlier choices.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public DialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        windowManager.getDefaultDisplay();
    }

    /**
     * Resolves the final layout from the four flags. With neither a title nor a message, a default
     * title text is shown. With no buttons, a default positive button is added that only
     * dismisses. Example: after only setNegativeButton, hasPositive=false and hasNegative=true, so
     * just the negative button shows, with its own background.
     */
    private void updateViews() {

        if (!hasTitle && !hasMessage) {
            titleView.setText(StringDecoder.decode(""));
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && !hasNegative) {
            positiveButton.setText(StringDecoder.decode(""));
            positiveButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(StringDecoder.decode(""))));
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        // Each button combination selects its own background resource, so a lone button can be
        // drawn differently from a paired one; the divider shows only between two buttons.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
            dividerView.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
        }
    }

    public DialogBuilder setTitle(String message) {
        // The title is marked present even when the text is empty, so updateViews shows it with
        // the fallback text.
        hasTitle = true;
        if ("".equals(message)) {
            titleView.setText(StringDecoder.decode(""));
        } else {
            titleView.setText(message);
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        try {
            // Views are resolved here rather than in the setters, so visibility reflects every
            // call made before show; any exception is swallowed and the dialog then stays hidden.
            updateViews();
            dialog.show();
        } catch (Exception e) {

        }
    }

    public DialogBuilder build() {
        View view = LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(StringDecoder.decode("")), null);
        contentLayout = (LinearLayout) view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        titleView = (TextView) view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        // Every optional view starts GONE; updateViews later makes visible only what the flags
        // call for.
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        positiveButton.setVisibility(View.GONE);
        dividerView = view.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        dividerView.setVisibility(View.GONE);
        dialog = new Dialog(context, ResourceUtil.getStyleId(StringDecoder.decode("")));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // -2 is WRAP_CONTENT for both width and height.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        try {
            // The window width is fixed at 260dp converted to pixels and its height wraps the
            // content; if the window or its attributes are unavailable, the catch leaves the
            // defaults.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = SystemInfo.dpToPx(context, 260.0F);
            params.height = -2;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {

        }
        try {
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
        }
        contentLayout.setGravity(Gravity.CENTER);
        // Back-key cancelling is off by default; this uses dialog, so it must stay after the
        // Dialog is created.
        setCancelable(false);
        return this;
    }

    public DialogBuilder setPositiveButton(String message, final View.OnClickListener listener) {
        // The listener must be non-null because the click handler calls it unconditionally; it
        // runs before dismiss, while the dialog is still showing.
        hasPositive = true;
        if ("".equals(message)) {
            positiveButton.setText(StringDecoder.decode(""));
        } else {
            positiveButton.setText(message);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * Any failure, including a call before build, is swallowed.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    public DialogBuilder setMessage(String message) {
        // An empty string falls back to a default message text, and the flag makes the message
        // visible either way.
        hasMessage = true;
        if ("".equals(message)) {
            messageView.setText(StringDecoder.decode(""));
        } else {
            messageView.setText(message);
        }
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setNegativeButton(String message, final View.OnClickListener listener) {
        // This mirrors setPositiveButton: the caller's listener runs first, then the dialog is
        // dismissed.
        hasNegative = true;
        if ("".equals(message)) {
            negativeButton.setText(StringDecoder.decode(""));
        } else {
            negativeButton.setText(message);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Alias of build. Each call inflates new views and creates a new Dialog, dropping text set on
     * the previous ones while the has* flags persist.
     */
    public DialogBuilder init() {
        return build();
    }
}
