package zenmefen.runtime;

import zenmefen.runtime.hotswap.JoinpointContainer;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * The joinpoint of a woven method, held in a static field of the generated field class.
 * Its type names are set first and resolved into classes by initClassLoader.
 */
public class ZenmefenMethod {
	private static final Map PRIMITIVES = new HashMap();
	static {
		Class[] primitives = {boolean.class, byte.class, char.class, short.class,
				int.class, long.class, float.class, double.class};
		for (int i=0;i<primitives.length;i++) {
			PRIMITIVES.put(primitives[i].getName(), primitives[i]);
		}
	}

	private Object callback;
	private String[] formalArgumentTypeNames = new String[0];
	private String[] exceptionTypeNames = new String[0];
	private Class[] formalArgumentTypes;
	private Class[] exceptionTypes;

	/**
	 * Puts the new joinpoint into JoinpointContainer under fullName.
	 */
	public ZenmefenMethod(String fullName, String name, String className, int methodID,
			Object callback, int modifiers, boolean execution) {
		this.callback = callback;
		JoinpointContainer.getInstance().addJoinpoint(fullName, this);
	}

	public void setFormalArgumentTypes(String[] typeNames) {
		this.formalArgumentTypeNames = typeNames;
	}

	public void setExceptionTypes(String[] typeNames) {
		this.exceptionTypeNames = typeNames;
	}

	/**
	 * Resolves the type names set before into classes with loader.
	 */
	public void initClassLoader(ClassLoader loader) throws ClassNotFoundException {
		formalArgumentTypes = resolve(formalArgumentTypeNames, loader);
		exceptionTypes = resolve(exceptionTypeNames, loader);
	}

	private static Class[] resolve(String[] names, ClassLoader loader) throws ClassNotFoundException {
		Class[] ret = new Class[names.length];
		for (int i=0;i<names.length;i++) {
			ret[i] = resolve(names[i], loader);
		}
		return ret;
	}

	/**
	 * Takes javassist's names: int, java.lang.String[], int[][].
	 */
	private static Class resolve(String name, ClassLoader loader) throws ClassNotFoundException {
		if (name.endsWith("[]"))
			return Array.newInstance(resolve(name.substring(0, name.length()-2), loader), 0).getClass();
		if (PRIMITIVES.containsKey(name))
			return (Class) PRIMITIVES.get(name);
		return Class.forName(name, false, loader);
	}

	public Class[] getFormalArgumentTypes() {
		return formalArgumentTypes;
	}

	public Class[] getExceptionTypes() {
		return exceptionTypes;
	}

	public Object getCallbackObject() {
		return callback;
	}

	public void setCallbackObject(Object callback) {
		this.callback = callback;
	}

}
