package sdk.base.core.utils;

public class ReflectUtil {
	/**
	 * 反射执行方法，按boolean参数类型查找方法
	 * 
	 * @param obj
	 *            当前执行对象
	 * @param methodName
	 *            方法名
	 * @param paramType
	 *            参数类型数组（未使用）
	 * @param paramValue
	 *            参数值数组
	 * @return 始终返回null
	 */

	public final static Object invokeMethod(Object obj, String methodName, Class<?>[] paramType, Object[] paramValue) {

		try {
			obj.getClass().getMethod(methodName, boolean.class).invoke(obj, paramValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
