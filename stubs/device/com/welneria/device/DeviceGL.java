// Stand-in for the device's GL10 that the surface hands the renderer: answers defaults and fills ids for glGen*.
package com.welneria.device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGL {
	private static int nextId = 1;

	public static GL10 create() {
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().startsWith("glGen")) {
					int n = (Integer)args[0];
					for (int i = 0; i < n; i++) {
						if (args[1] instanceof int[])
							((int[])args[1])[(Integer)args[2] + i] = nextId++;
						else
							((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, nextId++);
					}
				}
				Class<?> type = method.getReturnType();
				if (type == String.class)
					return "";
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				if (type == float.class)
					return 0f;
				return null;
			});
	}
}
