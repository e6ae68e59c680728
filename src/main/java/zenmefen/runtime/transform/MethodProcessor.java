package zenmefen.runtime.transform;

import zenmefen.runtime.NoAspects;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.bytecode.AccessFlag;

/**
 * A ClassProcessor that handles each declared method of the target class in turn.
 */
public abstract class MethodProcessor extends ClassProcessor {

	public MethodProcessor() {
		super();
	}

	public MethodProcessor(ClassProcessor proc) {
		super(proc);
	}

	public abstract boolean processMethod(CtMethod theMethod, int methodID) throws Exception;

	/**
	 * Calls processMethod for each declared method in declaration order with IDs 0, 1, 2, ...
	 * Synthetic methods (the copies ClassPreTransformer adds) and methods without a body are
	 * skipped. A class tagged NoAspects is not processed and gives false.
	 */
	protected boolean startProcessing(CtClass targetClass, String className) throws Exception {
		if (targetClass.subtypeOf(getClassPool().get(NoAspects.class.getName()))) return false;
		CtMethod[] meths = targetClass.getDeclaredMethods();
		int methodID = 0;
		for (int i=0;i<meths.length;i++) {
			int flags = meths[i].getMethodInfo().getAccessFlags();
			if ((flags & AccessFlag.SYNTHETIC) != 0
					|| Modifier.isAbstract(meths[i].getModifiers()) || Modifier.isNative(meths[i].getModifiers()))
				continue;
			processMethod(meths[i], methodID++);
		}
		return true;
	}

}
