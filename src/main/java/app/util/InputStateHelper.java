/*
 * Calls PowerManager.isScreenOn and KeyEvent.isLongPress through reflection, so callers still run
 * where those methods are absent, and returns a default when a call cannot be made. Method lookups
 * go through a shared concurrent cache keyed by class name and method name.
 */
package app.util;

import android.os.PowerManager;
import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class InputStateHelper {
	private static final ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<String, Method>();

	public static boolean isScreenOn(PowerManager pm) {
		// Defaults to on: a null manager, an API level below 7, a missing method or a failed
		// invoke all report the screen as on.
		boolean isOn = true;
		if (null != pm && 7 <= AndroidVersionUtils.getSdkInt()) {
			Method isScreenOnMethod = findMethod("android.os.PowerManager",
			"isScreenOn");
			if (isScreenOnMethod != null) {
				try {
					isOn = ((Boolean) isScreenOnMethod.invoke(pm))
							.booleanValue();
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
		}
		return isOn;
	}

	public static boolean isLongPress(KeyEvent evt) {
		boolean isLongPress = false;

		if (evt != null) {
			Method isLongPressMethod = findMethod("android.view.KeyEvent",
                    "isLongPress");
			if (isLongPressMethod != null) {
				try {
					// Returns directly on success; each caught failure drops through to the flag
					// check below.
					return ((Boolean) isLongPressMethod.invoke(evt))
                            .booleanValue();
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
			// fall back to the long press flag when reflection is unavailable or fails
			isLongPress = (evt.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0;
		}
		return isLongPress;
	}

	private static Method findMethod(String className, String methodName) {
		Method method = null;
		String key = className + "." + methodName;
		// Only methods that were found are stored, so a failed lookup is repeated on every call.
		if (methodCache.containsKey(key)) {
			method = methodCache.get(key);
		} else {
			try {
				// Loads and initializes the class through the thread's context class loader;
				// getDeclaredMethod finds only a no-argument method declared on that class itself,
				// not an inherited one.
				Class<?> type = Class.forName(className, true, Thread
						.currentThread().getContextClassLoader());
				method = type.getDeclaredMethod(methodName);
				methodCache.put(key, method);
			} catch (ClassNotFoundException e) {
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
				method = null;
			} finally {
				// ConcurrentHashMap does not accept null values
				if (null != method) {
					methodCache.put(key, method);
				}
			}
		}
		return method;
	}
}
