package zenmefen.runtime.transform;

import zenmefen.runtime.ZenmeFenBeanCallback;

import java.io.File;

import javassist.CtClass;
import javassist.CtNewConstructor;

/**
 * Generates the callback class that the INSTANCE field of a field class creates.
 * Built from the pre-transformer, so it shares its pool and id.
 */
public class CallbackGenerator extends ClassProcessor {

	private CtClass callbackClass;

	public CallbackGenerator(ClassProcessor proc) {
		super(proc);
	}

	/**
	 * Makes the callback class in the pool: it implements ZenmeFenBeanCallback, has a public
	 * no-argument constructor and is tagged NoAspects.
	 */
	protected boolean startProcessing(CtClass targetClass, String className) throws Exception {
		callbackClass = getClassPool().makeClass(
				TransformerConstants.getCallbackClassFullname(targetClass, getUniqueClassID()));
		callbackClass.addInterface(getClassPool().get(ZenmeFenBeanCallback.class.getName()));
		callbackClass.addConstructor(CtNewConstructor.defaultConstructor(callbackClass));
		addNoAspects(callbackClass);
		return true;
	}

	/**
	 * Writes the callback class under the package path and registers the file.
	 */
	public void generateClass(File targetDir) throws Exception {
		callbackClass.writeFile(targetDir.getPath());
		GeneratedFileManager.registerClassFile(new File(targetDir,
				callbackClass.getName().replace('.', '/') + ".class"));
	}

}
