/*
 * Base for the SDK's dialogs: the constructor applies one shared style and resets font scaling,
 * and show and dismiss become no-ops when repeated.
 */
package com.pelsatra.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelsatra.sdk.StringDecoder;

import sdk.base.core.utils.ResourceUtil;

/**
 * 功能描述: 基类Dialog, 统一样式风格
 */

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // The style id is looked up by name at construction, so every subclass shares it.
        super(context, ResourceUtil.getStyleId(StringDecoder.decode("")));
        ResourceUtil.resetFontScale(context.getResources());

    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // 仅在显示时关闭
            super.dismiss();
        }

    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Non-positive ids return null without a lookup, so callers must null-check the result.
        if (id > 0) {
            return super.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // 防止重复显示
            super.show();
        }
    }

}
