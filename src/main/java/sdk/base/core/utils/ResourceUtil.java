package sdk.base.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.syrenor.android.utils.app.ApolloApplication;

import com.pelsatra.sdk.StringDecoder;

/**
 * Android SDK资源获取工具类
 * 
 * @ClassName: ResourceUtil
 *
 */
public final class ResourceUtil {

    public static final String TAG = ResourceUtil.class.getSimpleName();

    /**
     * 根据名称得到颜色值
     * 
     * @param pName
     *            资源名称
     * @return 颜色值
     */
    public static int getColorByName(String pName) {
        return getColorByName(null, pName);
    }

    /**
     * 根据名称得到Drawable实例
     * 
     * @param pName
     *            资源名称
     * @return Drawable
     */
    public static Drawable getDrawableByName(String pName) {
        return getDrawableByName(pName, null);
    }

    /**
     * 根据名称得到Drawable实例
     * 
     * @param pName
     *            资源名称
     * @param theme
     *            Resources.Theme
     * @return Drawable
     */
    public static Drawable getDrawableByName(String pName, Theme theme) {
        return getDrawableById(getIdByNameAndType(pName, RES_TYPE_4), theme);
    }

    /**
     * 得到Drawable实例
     * 
     * @param pId
     *            资源ID
     * @param theme
     *            Resources.Theme
     * @return Drawable
     */
    public static Drawable getDrawableById(int pId, Theme theme) {
        return getDrawableById(null, pId, theme);
    }

    /**
     * 得到Drawable实例
     * 
     * @param pId
     *            资源ID
     * @param pContext
     *            Context
     * @param theme
     *            Resources.Theme
     * @return Drawable
     */
    public static Drawable getDrawableById(Context pContext, int pId, Theme theme) {
        final Resources res = (pContext == null ? ApolloApplication.getAppContext() : pContext).getResources();

        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? res.getDrawable(pId, theme)
                : res.getDrawable(pId));
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @param pType
     *            资源类型
     * @return 资源ID
     */
    public static int getIdByNameAndType(String pName, String pType) {
        return getIdByNameAndType(pName, pType, null);
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @param pType
     *            资源类型
     * @param pTheme
     *            包名，为null时使用当前应用包名
     * @return 资源ID
     */
    public static int getIdByNameAndType(String pName, String pType, String pTheme) {
        return getIdentifier(null, pName, pType, pTheme);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @param pType
     *            资源类型
     * @return 资源ID
     */
    public static int getIdByNameAndType(Context pContext, String pName, String pType) {
        return getIdentifier(pContext, pName, pType, null);
    }

    /**
     * 得到资源ID，查找失败时返回0
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @param pType
     *            资源类型
     * @param pTheme
     *            包名，为null时使用当前应用包名
     * @return 资源ID
     */
    public static int getIdentifier(Context pContext, String pName, String pType, String pTheme) {
        if (pContext == null) {
            pContext = ApolloApplication.getAppContext();
        }
        final Resources res = pContext.getResources();
        try {
            return res.getIdentifier(pName, pType, pTheme == null ? pContext.getPackageName() : pTheme);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType4(String pName) {
        return getIdType3(null, pName);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType3(Context pContext, String pName) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_4);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdByName(Context pContext, String pName) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_7);
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdByName(String pName) {
        return getIdByName(null, pName);
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType5(String pName) {
        return getIdType4(null, pName);
    }

    public static int getIdType2(String pName) {
        return getColorType2(null, pName);
    }

    /**
     * 得到资源ID
     * 
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType6(String pName) {
        return getIdType5(null, pName);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType4(Context pContext, String pName) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_1);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType5(Context pContext, String pName) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_2);
    }

    /**
     * 得到资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getIdType6(Context pContext, String pName) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_6);
    }

    public static int getIdByType6(String pName) {
        return getIdType6(null, pName);
    }

    /**
     * 得到颜色资源ID
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 资源ID
     */
    public static int getColorType2(Context pContext, String pName) {
        return getColorByName(pContext, pName, null);
    }

    /**
     * 根据名称得到颜色值
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @return 颜色值
     */
    public static int getColorByName(Context pContext, String pName) {
        return getColorById(pContext, pName, null);
    }

    /**
     * 得到颜色资源ID，theme未使用
     * 
     * @param pContext
     *            Context
     * @param pName
     *            资源名称
     * @param theme
     *            Theme
     * @return 资源ID
     */
    public static int getColorByName(Context pContext, String pName, Theme theme) {
        return getIdByNameAndType(pContext, pName, RES_TYPE_5);
    }

    /**
     * 得到颜色值
     * 
     * @param pContext
     *            Context
     * @param pId
     *            颜色资源名称
     * @param theme
     *            theme
     * @return 颜色值
     */
    public static int getColorById(Context pContext, String pId, Theme theme) {
        pContext = (pContext == null ? ApolloApplication.getAppContext() : pContext);
        final int id = getIdByNameAndType(pContext, pId, RES_TYPE_5);
        final Resources res = pContext.getResources();
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? res.getColor(id, theme) : res.getColor(id));
    }

    /**
     * 
     * 更新字体设置
     * 
     * @param res
     *            Resources
     */
    public static void resetFontScale(Resources res) {
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            final Configuration newConf = new Configuration();
            newConf.setToDefaults();// 设置默认
            res.updateConfiguration(newConf, res.getDisplayMetrics());
        }
    }

    /**
     * 得到字符串
     * 
     * @param pContext
     *            Context
     * @param pResourId
     *            资源ID
     * @param formatArgs
     *            VarArgs
     * @return 字符串
     */
    public static String getStringById(Context pContext, int pResourId, Object... formatArgs) {
        return (pContext == null ? ApolloApplication.getAppContext() : pContext).getResources().getString(pResourId,
                formatArgs);
    }

    /**
     * 根据资源名称得到字符串
     * 
     * @param pResourceIdName
     *            资源ID Name
     * @param formatArgs
     *            VarArgs
     * @return 字符串
     */
    public static String getStringByName(String pResourceIdName, Object... formatArgs) {
        return getStringByName(null, pResourceIdName, formatArgs);
    }

    /**
     * 根据资源名称得到字符串，找不到时返回空串
     * 
     * @param pContext
     *            Context
     * @param pResourceIdName
     *            资源ID Name
     * @param formatArgs
     *            VarArgs
     * @return 字符串
     */
    public static String getStringByName(Context pContext, String pResourceIdName, Object... formatArgs) {
        int resourceId = 0;
        try {
            resourceId = getIdByNameAndType(pResourceIdName, RES_TYPE_3);

        } catch (Exception e) {
        }
        if (resourceId > 0) {
            return getStringById(pContext, resourceId, formatArgs);
        }
        return "";
    }

    /** 布局资源ID，同getIdType6 */
    public static int getLayoutId(String pName) {
        return getIdType6(pName);
    }

    public static int getLayoutByName(String pName) {
        return getIdType6(pName);
    }

    public static int getLayout(String pName) {
        return getIdType6(pName);
    }

    public static int idType6(String pName) {
        return getIdType6(pName);
    }

    /** 控件ID，同getIdType5 */
    public static int getViewId(String pName) {
        return getIdType5(pName);
    }

    public static int getId(String pName) {
        return getIdType5(pName);
    }

    public static int idType5(String pName) {
        return getIdType5(pName);
    }

    /** 图片资源ID，同getIdType4 */
    public static int getDrawableId(String pName) {
        return getIdType4(pName);
    }

    public static int drawableId(String pName) {
        return getIdType4(pName);
    }

    public static int getDrawableIdByName(String pName) {
        return getIdType4(pName);
    }

    public static int getDrawableType(String pName) {
        return getIdType4(pName);
    }

    public static int getIdTypeImage(String pName) {
        return getIdType4(pName);
    }

    public static int getIconId(String pName) {
        return getIdType4(pName);
    }

    public static int getBackgroundId(String pName) {
        return getIdType4(pName);
    }

    public static int getBackgroundByName(String pName) {
        return getIdType4(pName);
    }

    /** 调用方把结果当作占位图资源ID使用 */
    public static int getDimenByName(String pName) {
        return getIdType4(pName);
    }

    public static int getDimensionByName(String pName) {
        return getIdType4(pName);
    }

    /** 样式资源ID，同getIdByType6 */
    public static int getStyleId(String pName) {
        return getIdByType6(pName);
    }

    public static int getStyleByName(String pName) {
        return getIdByType6(pName);
    }

    /** 颜色资源ID，同getIdType2 */
    public static int getColorId(String pName) {
        return getIdType2(pName);
    }

    public static int getColorId(Context pContext, String pName) {
        return getColorType2(pContext, pName);
    }

    /** 颜色值，同getColorByName */
    public static int getColor(String pName) {
        return getColorByName(pName);
    }

    public static Drawable getDrawable(String pName) {
        return getDrawableByName(pName);
    }

    /** 字符串，同getStringByName */
    public static String getString(String pName, Object... formatArgs) {
        return getStringByName(pName, formatArgs);
    }

    public static String formatString(String pName, Object... formatArgs) {
        return getStringByName(pName, formatArgs);
    }

    /** the following resource type name are used in android system */
    public static final String RES_TYPE_1 = StringDecoder.decode("");

    public static final String RES_TYPE_2 = StringDecoder.decode("");

    public static final String RES_TYPE_3 = StringDecoder.decode("");

    public static final String RES_TYPE_4 = StringDecoder.decode("");

    public static final String RES_TYPE_5 = StringDecoder.decode("");

    public static final String RES_TYPE_6 = StringDecoder.decode("");

    public static final String RES_TYPE_7 = StringDecoder.decode("");

    public static final String RES_TYPE_8 = StringDecoder.decode("");

    public static final String RES_TYPE_9 = StringDecoder.decode("");

}
