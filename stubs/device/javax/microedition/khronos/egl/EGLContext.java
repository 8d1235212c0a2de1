// Stand-in for the device's EGL (android-all's is native): an EGL10/EGL11 answering defaults, with no configs.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL)Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
		new Class<?>[] { EGL10.class, EGL11.class }, (proxy, method, args) -> {
			if (method.getName().equals("eglChooseConfig") && args[4] != null)
				((int[])args[4])[0] = 0;
			Class<?> type = method.getReturnType();
			if (type == boolean.class)
				return false;
			if (type == int.class)
				return 0;
			return null;
		});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
