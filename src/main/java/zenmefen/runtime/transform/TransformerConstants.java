package zenmefen.runtime.transform;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AccessFlag;

/**
 * Names and source expressions shared by the class processors.
 */
public class TransformerConstants {

	private static final String NEW_METHOD_PREFIX = "_ZenmeFen_ORIGINAL_";

	public static void makeSynthetic(CtMethod m) {
		m.getMethodInfo().setAccessFlags(m.getMethodInfo().getAccessFlags() | AccessFlag.SYNTHETIC);
	}

	public static String getNewMethodName(String methodName, String simpleClassName) {
		return NEW_METHOD_PREFIX + simpleClassName + "_" + methodName;
	}

	/**
	 * Declaring class, name and parameter types, for example p.Foo.add(int,int).
	 */
	public static String getFullName(CtMethod m) {
		return m.getLongName();
	}

	public static String getCallbackClassFullname(CtClass target, long id) {
		return target.getName() + "$_ZenmeFen_CALLBACK" + id;
	}

	/**
	 * The INSTANCE field of the generator's field class.
	 */
	public static String getCallbackObject(FieldGenerator gen, long id, CtMethod m) {
		return gen.accessField("INSTANCE");
	}

	/**
	 * The java.lang.reflect.Method of the copy that ClassPreTransformer added to m's class.
	 */
	public static String getCallbackPerMethodObject(CtMethod m) throws NotFoundException {
		CtClass clazz = m.getDeclaringClass();
		CtClass[] params = m.getParameterTypes();
		String types = "";
		for (int i=0;i<params.length;i++) {
			types = types + (i > 0 ? ", " : "") + params[i].getName() + ".class";
		}
		return clazz.getName() + ".class.getMethod(\"" + getNewMethodName(m.getName(), clazz.getSimpleName())
			+ "\", new Class[] {" + types + "})";
	}

}
