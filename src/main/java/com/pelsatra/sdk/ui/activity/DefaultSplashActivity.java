/*
 * Concrete white splash whose end step reads a class name from an asset file in the splash asset
 * directory and decodes it as text. The name is passed through ValueUtil.replaceTrimmedChecked,
 * and that class is then loaded and started. An empty name, or any failure along the way, only
 * finishes the screen.
 */
package com.pelsatra.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;

import java.io.File;
import java.io.InputStream;

import sdk.base.core.utils.ValueUtil;
import app.lib.base.utils.storage.FileUtils;

public class DefaultSplashActivity extends AbstractSplashActivity {
    @Override
    public void onSplashEnd() {
        try {
            InputStream inputStream = SquirrelApplication.getContext().getAssets().open(getSplashAssetDir() + File.separator + StringDecoder.decode(""));
            byte[] bytes = FileUtils.readStream(inputStream);
            String name = new String(bytes, StringDecoder.decode(""));
            inputStream.close();
            if (ValueUtil.isNotEmpty(name)) {
                // Class.forName throws if the name does not resolve, and the catch then finishes
                // the screen.
                Class<?> clazz = Class.forName(ValueUtil.replaceTrimmedChecked(name, StringDecoder.decode("")));
                startActivity(new Intent(this, clazz));
            }
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
