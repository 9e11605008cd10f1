/*
 * Supplies the registration wording for the ServicePolicyView prompt through getTips; the one- and
 * two-argument constructors fill in null attributes and style 0.
 */
package com.zenranor.android.sdk.view.service.policy;

import android.content.Context;
import android.util.AttributeSet;

import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;

/**
 * 注册服务条款提示控件
 */
public class RegisterServicePolicyView extends ServicePolicyView {

    public RegisterServicePolicyView(Context context) {
        this(context, null);
    }

    @Override
    public String getTips() {
        // Called from the ServicePolicyView constructor before this class is initialised, so it
        // must only do the resource lookup by decoded name.
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    public RegisterServicePolicyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterServicePolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
