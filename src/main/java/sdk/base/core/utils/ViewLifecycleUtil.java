/*
 * Decides whether a UI component is still usable by probing it through reflection. Three
 * no-argument methods named by decoded strings are tried in turn. A false boolean, a null or
 * finishing Activity, or a null View ends the check with false. When the component lacks a method,
 * or the call throws or returns another type, that check is skipped. A finishing Activity
 * component is rejected last, and anything else counts as alive.
 */
package sdk.base.core.utils;

import android.app.Activity;
import android.view.View;

import com.pelsatra.sdk.StringDecoder;

public class ViewLifecycleUtil {

	/**
	 * 判断组件还有存活 所传组件仅能为Activity,Fragment,View类型
	 * 
	 * @param component
	 *            待检查组件
	 * @return 组件是否存活
	 */
	public final static boolean isViewAlive(Object component) {
		if (ValueUtil.isNull(component)) {
			return false;
		}
		// 反射调用返回布尔值的方法，结果为false时视为不存活
		try {
			Boolean subFragmencheck = (Boolean) component.getClass()
					.getMethod(StringDecoder.decode("")).invoke(component);
			// A null Boolean throws NullPointerException when it is unboxed here. The catch
			// swallows it, so this check is skipped.
			if (!subFragmencheck) {
				return false;
			}
		} catch (Exception e) {
		}

		// 反射获取所属Activity
		try {
			Activity activity = (Activity) component
					.getClass().getMethod(StringDecoder.decode("")).invoke(component);
			// 判断Activity是否finish
			if (ValueUtil.isNull(activity) || activity.isFinishing()) {
				return false;
			}
		} catch (Exception e) {
		}

		// 反射获取View，为空时视为不存活
		try {
			View view = (View) component.getClass().getMethod(StringDecoder.decode("")).invoke(component);
			if (ValueUtil.isNull(view)) {
				return false;
			}
		} catch (Exception e) {
		}

		// 判断是否为Activity
		if ((component instanceof Activity) && ((Activity) component).isFinishing()) {
			return false;
		}

		return true;
	}
}
