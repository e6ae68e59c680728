/*
 * A MethodJoinpoint that describes no real method and only carries a target object and class.
 * Every name and signature query returns the same marker string, type and argument queries return
 * empty arrays or Object, and every invoke variant throws IllegalArgumentException. MixinManager
 * builds one per object and passes its signature to ConnectorRegistry to find the hooks that serve
 * as mixins for that object.
 */
package zenmefen.runtime.mixin;

import zenmefen.runtime.MethodJoinpoint;

import java.lang.annotation.Annotation;

public class DummyMixinJP implements MethodJoinpoint{
	
	/**
	 * Null when built from a class alone, and then getCalledObject returns null.
	 */
	private Object targetObject = null;
	private Class targetClass= null;
	private static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static final Annotation[] EMPTY_ANNOTATION_ARRAY = new Annotation[0];
	/**
	 * getName, getFullName and getSignature all return this string, so registry lookups match
	 * mixin hooks by it.
	 */
	private static final String MIXIN_DUMMY_ID = "_zenmefen_virtual_MIXIN";
	
	/**
	 * obj must be non-null, because its runtime class becomes the target class.
	 */
	public DummyMixinJP(Object obj) {
		this(obj,obj.getClass());
	}
	
	public DummyMixinJP(Class clazz) {
		this(null,clazz);
	}
	
	public DummyMixinJP(Object obj, Class clazz) {
		targetClass = clazz;
		targetObject = obj;
	}

	public Class[] getExceptionTypes() {
		return EMPTY_CLASS_ARRAY;
	}

	public Class getReturnType() {
		return Object.class;
	}
	
	public String getFullName() {
		return MIXIN_DUMMY_ID;
	}

	public String getSignature() {
		return MIXIN_DUMMY_ID;
	}

	/**
	 * This and isCall both answer true, so a check for either kind of joinpoint accepts it.
	 */
	public boolean isExecution() {
		return true;
	}

	public boolean isCall() {
		return true;
	}
	
	public String getName() {
		return MIXIN_DUMMY_ID;
	}

	/**
	 * Returns the stored class; nothing is loaded here.
	 */
	public Class loadClass() {
		return targetClass;
	}

	public Annotation[] getAnnotations() {
		return EMPTY_ANNOTATION_ARRAY;
	}

	public Class[] getActualArgumentTypes() {
		return EMPTY_CLASS_ARRAY;
	}

	public Class[] getFormalArgumentTypes() {
		return EMPTY_CLASS_ARRAY;
	}

	/**
	 * targetClass must be non-null here and in getClassLoader.
	 */
	public String getClassName() {
		return targetClass.getName();
	}

	public int getModifiers() {
		return 0;
	}

	public Object[] getArgumentsArray() {
		return EMPTY_CLASS_ARRAY;
	}

	public Object getCalledObject() {
		return targetObject;
	}

	
	
	/**
	 * No method body stands behind this joinpoint, so this and every other invoke variant throws.
	 */
	public Object invokeZenmeFenMethod() throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");		
	}

	public Object invokeOriginalZenmeFenMethod() throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	public Object invoke(Object theTarget, Object[] arguments) throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	public Object invokeOriginal(Object theTarget, Object[] arguments)
			throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	public Object invokeAgain() throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	public Object invokeAgain(Object target, Object[] arguments) {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	public Object invokeNoAspectAgain() throws Exception {
		throw new IllegalArgumentException("this is a dummy jp, should never occur!!!!!");
	}

	/**
	 * Can be null for classes of the bootstrap loader.
	 */
	public ClassLoader getClassLoader() {
		return targetClass.getClassLoader();
	}
	public String getReturnTypeName() {
		return getReturnType().getName();
	}
	public String[] getFormalArgumentTypeNames() {
		return EMPTY_STRING_ARRAY;
	}
	public int getSourceLocation() {
		return 0;
	}

	

}
