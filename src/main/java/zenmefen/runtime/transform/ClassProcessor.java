package zenmefen.runtime.transform;

import zenmefen.runtime.NoAspects;
import zenmefen.util.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.NotFoundException;

/**
 * This class is the super class for
 * ClassPreTransformer and FieldGenerator.
 * 
 * It provides functionality to alter a class through
 * methods provided by the javassist library.
 *
 */
public abstract class ClassProcessor {

	private ClassPool myClassPool;
	private CtClass theClass;
	private CtClass fieldClass ;
	
	//is a ctclass for tagging
	private static CtClass NO_ASPECTS;
	
	/**
	 * Each new processor takes the next value of this counter.
	 */
	private static long idsupplier=0;
	/**
	 * Appears in the generated field-class and callback names, keeping them distinct between
	 * processors.
	 */
	private long theID;
	
	private FileWriter debugWriter;

	public ClassProcessor(ClassPool cpool) {
		this.myClassPool = cpool;
		this.theID = idsupplier++;
		try {
			// If the NoAspects marker is not in the pool, the error is logged and the marker
			// becomes null.
			this.NO_ASPECTS = cpool.get(NoAspects.class.getName());
		}catch (NotFoundException nfe) {
			Logger.getInstance().showError(nfe);
			this.NO_ASPECTS = null;
		}
		
	}
	
	/**
	 * Shares the pool, id and field class of proc, so both write into the same generated class.
	 * The counter still advances.
	 */
	public ClassProcessor(ClassProcessor proc) {
		this(proc.getClassPool());
		this.theID = proc.getUniqueClassID();
		this.setFieldClass(proc.getFieldClass());
	}
	
	public long getUniqueClassID() {
		return theID;
	}
	
	protected Vector debug() {
		Vector ret = new Vector();
		CtMethod [] meths = getTargetClass().getDeclaredMethods();
		for (int i=0;i<meths.length;i++) {
			ret.add(meths[i].getName());
		}
		return ret;
	}
		
	/**
	 * Creates only the package directories. For example, class a.b.C under base creates base/a/b;
	 * the caller writes the file.
	 */
	protected void makeDir(File base,CtClass aClass) {
		String relativefile = aClass.getName().replace('.','/');
		File theFile = new File(base.getPath()+File.separator+relativefile+".class");
		new File(theFile.getParent()).mkdirs();
	}

	/**
	 * Tags c with the NoAspects interface.
	 */
	public void addNoAspects(CtClass c) {
		c.addInterface(NO_ASPECTS);
	}
	
	public ClassProcessor() {
		this(ClassPool.getDefault());
	}
	
	/**
	 * @return Returns the myClassPool.
	 */
	public ClassPool getClassPool() {
		return myClassPool;
	}
	/**
	 * @param myClassPool The myClassPool to set.
	 */
	public void setClassPool(ClassPool myClassPool) {
		this.myClassPool = myClassPool;
	}
	
	/**
	 * @return Returns the theTargetClass.
	 */
	public CtClass getTargetClass() {
		return this.theClass;
	}
		
	/**
	 * generates a not used method name in the target class.
	 * @return the new method name
	 */
	public String getNewMethodName(CtMethod m) {
		return TransformerConstants.getNewMethodName(m.getName(),m.getDeclaringClass().getSimpleName());
	}
	
	protected void addField(String fieldDecl,CtClass c) throws Exception{
		c.addField(CtField.make(fieldDecl,c));
	}
	
	protected String getFieldClassName(CtClass currentClass) {
		// For class p.Foo and id 3 this gives p.Foo$_ZenmeFen_FIELDS3.
		return currentClass.getName() + "$_ZenmeFen_FIELDS" + theID;
	}
	
	/**
	 * true creates a new, empty class in the pool and replaces any earlier one. false makes fields
	 * live in the target class.
	 */
	public void setUseFieldClass(CtClass currentClass,boolean use) {		
		if (use) {	
			String fieldClassName = getFieldClassName(currentClass);
			this.fieldClass = getClassPool().makeClass(fieldClassName);
		}else {
			this.fieldClass = null;
		}
	}
	
	public CtClass getFieldClass() {
		return fieldClass;
	}
	
	public void setFieldClass(CtClass fieldClass) {
		this.fieldClass = fieldClass;
	}
	
	/**
	 * Javassist source notation for a static field, for example p.Foo$_ZenmeFen_FIELDS3#x. It uses
	 * the field class whenever one is set.
	 */
	protected String accessField(String fieldName) {
		String clazz = getTargetClass().getName();
		if (getFieldClass() != null) {
			clazz = getFieldClass().getName();
		}		
		return clazz+"#"+fieldName;
	}
	
	/**
	 * This method converts a CtClass that contains a
	 * primitive Type into a Java-Object Type.
	 * If the CtClass is not a recognized primitive type
	 * "Not recognized Primitive!!" is returned.
	 * @param clazz
	 * @return the name of the Java-Object
	 */	
	public static String makePrimitiveObject(CtClass clazz) {
		// Compared by identity, since javassist keeps one CtClass per primitive. void is not
		// mapped.
		if (clazz == CtClass.booleanType) return "Boolean";
		if (clazz == CtClass.intType) return "Integer";
		if (clazz == CtClass.floatType) return "Float";
		if (clazz == CtClass.doubleType) return "Double";
		if (clazz == CtClass.charType) return "Character";
		if (clazz == CtClass.byteType) return "Byte";
		if (clazz == CtClass.shortType) return "Short";
		if (clazz == CtClass.longType) return "Long";
		
		return "Not recognized Primitive!!";
	}

	
	/**
	 * gets the CtMethod of a newly generated
	 * method.
	 * @param m
	 * @return the generated method, or null if it cannot be found
	 */
	public CtMethod getNewMethod(CtMethod m) {		
		// Searches declared methods by name and parameter types only. On any failure it logs the
		// error and returns null.
		String newMethodName = getNewMethodName(m);
		try {
			return getTargetClass().getDeclaredMethod(newMethodName, m.getParameterTypes());
		}catch (Exception e) {
			Logger.getInstance().showFullError(e);
			return null;
		}
	}
	
	public String getSignatureSourceName(CtClass clazz) {
		return clazz.getName();
	}
	
	protected String getSourceName(CtClass clazz) throws Exception{
		return getSignatureSourceName(clazz);
	}

	/**
	 * @param theClass The target class to set.
	 */
	protected void setTargetClass(CtClass theClass) {
		// Unfrozen so the class can still be edited after toBytecode has run on it.
		theClass.defrost();
		this.theClass = theClass;
	}
	
	public byte [] getTargetByteCode() throws Exception {
		if (getTargetClass() == null) return null;
			// stopPruning keeps the class data after toBytecode, and defrost allows further edits.
			// Returns null when there is no target.
			getTargetClass().stopPruning(true);
			byte[] ret = getTargetClass().toBytecode();
			getTargetClass().defrost();
			return ret;
	}
	
	protected abstract boolean startProcessing(CtClass targetClass,String className) throws Exception;
	
	public final boolean process(byte [] byteCode,String className) throws Exception {
		return process(getClassPool().makeClass(new ByteArrayInputStream(byteCode)),className);
	}
	
	public final boolean process(CtClass	targetClass,String className) throws Exception {
		// Interfaces return false without becoming the target class.
		if (targetClass.isInterface()) return false;
		setTargetClass(targetClass);
		return startProcessing(targetClass,className);
	}
}
