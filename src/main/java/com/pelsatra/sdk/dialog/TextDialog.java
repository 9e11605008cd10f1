/*
 * Top-anchored notice dialog that shows a title and a message in the shared BaseDialog style. Text
 * passed before onCreate is kept in fields and applied once the views are found. Text passed
 * afterwards goes straight to the views, so the setters work whether they are called before or
 * after the dialog is first shown.
 */
package com.pelsatra.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsatra.sdk.StringDecoder;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

/**
 * 功能描述: 提示对话框, 显示标题和提示文字
 */

public class TextDialog extends BaseDialog {

    private TextView titleView;
    private String title;
    private String message;
    private TextView messageView;

    public TextDialog(Context context) {
        super(context);
    }


    /**
     * Null or empty text updates the field but not a view that already exists, so the view keeps
     * its previous text.
     */
    public TextDialog setMessageText(String text) {
        this.message = text;
        if (messageView != null && ValueUtil.isNotEmpty(text)) {
            messageView.setText(text);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(StringDecoder.decode("")));

        Window window = getWindow();

        if (window != null) {

            // The window sits 25dp below the top and spans the screen width minus a 20dp margin on
            // each side; if dpToPx(20) were 60 on a 1080px-wide screen, the width would be
            // 1080-120=960.
            WindowManager.LayoutParams wl = window.getAttributes();
            if (wl != null) {
                Context context = getContext();
                if (context != null) {
                    wl.y = SystemInfo.dpToPx(context, 25.0F);
                    wl.width = context.getResources().getDisplayMetrics().widthPixels - SystemInfo.dpToPx(context, 20.0F) * 2;//设置宽度

                } else {
                    // Without a context, fixed fallbacks apply: a 40px offset and full width.
                    wl.y = 40;
                    wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                wl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.TOP | Gravity.CENTER;// 顶部居中
                window.setAttributes(wl);
            }

            // Applied only when a window exists; outside touches and the back key then cannot
            // close the dialog.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        messageView = (TextView) findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        titleView = (TextView) findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
        // An empty message falls back to a default text, but an empty title leaves whatever text
        // the layout provides.
        if (messageView != null) {
            if (ValueUtil.isNotEmpty(message)) {
                messageView.setText(message);
            } else {
                messageView.setText(StringDecoder.decode(""));
            }
        }

        if (titleView != null && ValueUtil.isNotEmpty(title)) {
            titleView.setText(title);
        }

    }

    public TextDialog setTitleText(String text) {
        this.title = text;
        if (titleView != null && ValueUtil.isNotEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

}
