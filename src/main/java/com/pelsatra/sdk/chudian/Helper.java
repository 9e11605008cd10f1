/*
 * String helpers: isNotEmpty rejects null, empty and whitespace-only text and the word null in any
 * case, even when padded; fillData returns a fallback, default unless one is given, for such
 * values.
 */
package com.pelsatra.sdk.chudian;

import android.text.TextUtils;

public class Helper {

    public static boolean isNotEmpty(String str){
        return str != null
                && !TextUtils.isEmpty(str)
                && !TextUtils.isEmpty(str.trim())
                && !"null".equalsIgnoreCase(str) && !"null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmpty(String str){
        return !isNotEmpty(str);
    }


    public static String fillData(String src){
        return fillData(src,"default");
    }


    public static String fillData(String src, String char1) {

        if(isNotEmpty(src)){
            return src;
        }
        return char1;
    }


}
