package zenmefen.runtime.transform;

import zenmefen.util.generators.JavaGenerator;

import java.io.File;
import java.io.FileOutputStream;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;

/**
 * This class generates a class containing static fields,
 * which are the public static final zenmefen.runtime.ZenmefenMethod
 * fields, one per processed method, and a static init() method
 * that initializes them. An example for a field is:
 * public static final zenmefen.runtime.ZenmefenMethod _Zenmefen_ZenmefenMethod1 
 * = new zenmefen.runtime.ZenmefenMethod("...", "method" , "...", 1, callback, modifiers, true);
 *
 */
public class FieldGenerator extends MethodProcessor  {
	
	/**
	 * Statements for the generated init(ClassLoader) method, in the order methods are processed.
	 */
	private StringBuffer initCode = new StringBuffer();
	
	private ClassLoader loader = null;
		
	public FieldGenerator(ClassProcessor cproc, ClassLoader loader) {
		super(cproc);			
		this.loader = loader;
	}
    
	protected ClassLoader getClassLoader() {
		return loader;
	}
    
	/**
	 * adds a new 'method' of type zenmefen.runtime.ZenmefenMethod
	 */
	public boolean processMethod(CtMethod theMethod, int methodID)
			throws Exception {
				
		//Respect MethodID !!
		Long id = new Long(methodID);
		
		// Each method gets a String field and a ZenmefenMethod field suffixed with methodID. For 7
		// these are _Zenmefen_ZenmefenMethod7ID and _Zenmefen_ZenmefenMethod7.
		String methodString = getMethodString(theMethod,getTargetClass());
		addField("public static final java.lang.String _Zenmefen_ZenmefenMethod"
				+id.toString()+"ID = \"" + methodString + "\";", getFieldClass());
		
		String callBackObject = generateCallbackObject(theMethod);
		// Only collected here; generateStaticInit compiles it once every method is done.
		initCode.append(generateInitCode(theMethod,"_Zenmefen_ZenmefenMethod"+id.toString()));
				
		String toGenerate = "public static final zenmefen.runtime.ZenmefenMethod _Zenmefen_ZenmefenMethod"
			+ id.toString() + " ";

		addField(toGenerate + " = new " + generateZenmefenMethodType() + "(\""
				+ methodString + "\",  \"" + theMethod.getName() + "\" , \""
				+ getTargetClass().getName() 
				+ "\", " + id.toString()+", "+callBackObject+", "+theMethod.getModifiers()+", true" +");"				
				+ JavaGenerator.NEWLINE, getFieldClass());

		
		
		return true;
	}
	/**
	 * adds additional initialization code at the end of the init() method
	 * @param initcode
	 */
	public void addInitCode(String initcode) {
		// Takes effect only if called before generateStaticInit.
		initCode.append(initcode);
	}
	
	/**
	 * The braces scope fargs and excs, so repeated blocks in one init body do not clash. For
	 * m(int, String), fargs gets "int" and "java.lang.String". loader refers to init's parameter.
	 */
	public String generateInitCode(CtMethod theMethod,String variableName) throws Exception {
		String ret="";
		
		
		CtClass[] params = theMethod.getParameterTypes();
		CtClass[] excs = theMethod.getExceptionTypes();
		ret = ret+"{";
		ret = ret+"String[] fargs = new String["+params.length+"];"+JavaGenerator.NEWLINE;
		for (int i=0;i<params.length;i++) {			
			ret = ret+"fargs["+i+"] = \""+params[i].getName()+"\";"+JavaGenerator.NEWLINE;
		}
		ret = ret+variableName+".setFormalArgumentTypes(fargs);"+JavaGenerator.NEWLINE;
		ret = ret+"String[] excs = new String["+excs.length+"];"+JavaGenerator.NEWLINE;
		for (int i=0;i<excs.length;i++) {			
			ret = ret+"excs["+i+"] = \""+excs[i].getName()+"\";"+JavaGenerator.NEWLINE;
		}
		ret = ret+variableName+".setExceptionTypes(excs);}"+JavaGenerator.NEWLINE;
		ret = ret+variableName+".initClassLoader(loader);"+JavaGenerator.NEWLINE;
		return ret;
	}
	
	/**
	 * Does nothing for a null or system loader, because the static initializer then calls init
	 * itself. The check uses the argument, but init receives getClassLoader().
	 */
	public void initClassLoader(ClassLoader loader) throws Exception{
		if (loader==null || loader == ClassLoader.getSystemClassLoader()) return;
		Class clazz = ClassLoader.getSystemClassLoader().loadClass(getFieldClass().getName());
		clazz.getMethod("init",new Class[] {ClassLoader.class}).invoke(null,new Object[] {getClassLoader()});
	}
	
	/**
	 * this method returns a String that will be inserted into
	 * the generated field initializer of the ZenmefenMethod.
	 * @param theMethod
	 * @return the callback object expression
	 */
	
	public String generateCallbackObject(CtMethod theMethod) {
		return TransformerConstants.getCallbackObject(this,getUniqueClassID(),theMethod);
	}
	
	/**
	 * @return the fully qualified name of the 
	 * class that will be generated for this method
	 */
	public String generateZenmefenMethodType() {
		return "zenmefen.runtime.ZenmefenMethod";
	}
	
	public void generateCallbackClassField() throws Exception{
		// Adds INSTANCE only once and leaves an existing field alone.
		String declaration = "private static final zenmefen.runtime.ZenmeFenBeanCallback INSTANCE = new "
			+TransformerConstants.getCallbackClassFullname(getTargetClass(),getUniqueClassID())+"();"+JavaGenerator.NEWLINE;
		try {
			getFieldClass().getField("INSTANCE");
		}catch (NotFoundException nfe) {
			addField(declaration,getFieldClass());
		}
	}

	
	/**
	 * Order: tag with NoAspects, write the bytes, defrost, register the file, then run init.
	 */
	public void generateClass(File targetDir) throws Exception {
		makeDir(targetDir,getFieldClass());
		addNoAspects(getFieldClass());
		File outputFile = new File(targetDir.getPath()+
				File.separator+getFieldClass().getName().replace('.','/')+".class");
		FileOutputStream ostream = new FileOutputStream(outputFile);
		// Keeps the class usable after toBytecode so it can be written or edited again.
		getFieldClass().stopPruning(true);
		byte [] bytecode = getFieldClass().toBytecode();
		ostream.write(bytecode);
		ostream.close();
		getFieldClass().defrost();
		
		GeneratedFileManager.registerClassFile(outputFile);
		
		// invoke the static init to register the static fields as ZenmefenMethod
		this.initClassLoader(loader);
	}
	
	/**
	 * Callback field first, then per-method fields, then init. init must come last because it
	 * compiles the accumulated code.
	 */
	public boolean startProcessing(CtClass clazz, String className) throws Exception{		
		generateCallbackClassField();
		super.startProcessing(clazz, className);
		generateStaticInit();
		return true;
	}
	
	public String getInitCode() {
		return this.initCode.toString();
	}
	
	protected void generateStaticInit() throws Exception {
		CtMethod init = CtNewMethod.make("public static void init(ClassLoader loader) {"+ initCode.toString() +"}", getFieldClass());
		getFieldClass().addMethod(init);
		// With a null or system loader, the class initializer calls init with the field class's
		// own loader. Otherwise initClassLoader does it.
		if (getClassLoader() == null || getClassLoader() == ClassLoader.getSystemClassLoader())
			getFieldClass().makeClassInitializer().setBody("init("+getFieldClass().getName()+".class.getClassLoader());");
	}
	
		
	/**
	 * The full name comes from TransformerConstants.getFullName of the method alone.
	 */
	public static String getMethodString(CtMethod aMethod, CtClass clazz,String methodName) throws Exception {		
		return TransformerConstants.getFullName(aMethod);
	}
	
	protected String getMethodString(CtMethod aMethod, CtClass clazz) throws Exception {
		return getMethodString(aMethod,clazz,aMethod.getName());
	}
}
