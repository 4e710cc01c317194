// Test/run stand-in for the app's backend: routes an action to the area class that serves it.
package jdyg.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each area of the app keeps its actions in a class <Name>Actions named here. An action
 * "foo_4.action" is served by a static method foo_4 of one of them: (Store, PushLayer, Wire.Req)
 * returning Wire.reply(...) on layer B, (Store, PushLayer, Wire.Req, Map<String, Object>) returning
 * EngineLayer.ok/fail or byte[] on layer A. The caller holds the store's lock.
 */
class Areas {
	static final String[] NAMES = { "Feed", "Me", "Contacts", "Circle", "Tribe", "D2D", "Find", "Dating", "Micro" };

	static Method find(String action, Class<?>... params) {
		String name = action.replace(".action", "").replaceAll("\\W", "_");
		for (String area : NAMES) {
			try {
				Method m = Class.forName("jdyg.stub." + area + "Actions").getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	static Object call(Method m, Object... args) {
		try {
			return m.invoke(null, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
	}
}
