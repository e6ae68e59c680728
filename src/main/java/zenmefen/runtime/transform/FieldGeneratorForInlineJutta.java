/*
 * A FieldGenerator whose method fields are not constructed but fetched from the JoinpointContainer
 * singleton by each method's unique id. When callbackExists is true, each method adds a
 * setCallbackObject call to the init code and the shared INSTANCE field is generated.
 * generateStaticInit appends that code to the field class's static initializer, and
 * initClassLoader does nothing.
 */
package zenmefen.runtime.transform;

import zenmefen.runtime.hotswap.JoinpointContainer;

import javassist.CtMethod;

public class FieldGeneratorForInlineJutta extends FieldGenerator{

	private boolean callbackExists =false;
	/**
	 * @param cproc
	 */
	public FieldGeneratorForInlineJutta(ClassProcessor cproc) {	
		// Defaults to generating callbacks.
		this(cproc,true);
	}
	
	public FieldGeneratorForInlineJutta(ClassProcessor cproc,boolean callbackExists) {	
		super(cproc, null);
		this.callbackExists = callbackExists;
	}
	protected boolean callbackExists() {
		return callbackExists;
	}
	/**
	 * Unlike FieldGenerator, this adds no String ID field, only the ZenmefenMethod field.
	 */
	public boolean processMethod(CtMethod theMethod, int methodID)
				throws Exception {		
			//Respect MethodID !!
			Long id = new Long(methodID);
						
			if (callbackExists())	addInitCode("_Zenmefen_ZenmefenMethod"+id.toString()+".setCallbackObject("+generateCallbackObject(theMethod)+");");
			String toGenerate = "public static final zenmefen.runtime.ZenmefenMethod _Zenmefen_ZenmefenMethod"
				+ id.toString() + " ";
			
			// The unique id is computed now, at generation time, and embedded as a literal.
			addField(toGenerate + " = (zenmefen.runtime.ZenmefenMethod)"+JoinpointContainer.class.getName()+
					"#getInstance().getJoinpoint(\""+
					JoinpointContainer.getInstance().getUniqueId(theMethod)+"\");" 				
					, getFieldClass());		
			return true;
	}
	
	public void initClassLoader(ClassLoader aLoader) throws Exception{
	}
	
	protected void generateStaticInit() throws Exception {
		String code = getInitCode();
		// Adds the code to the field class's static initializer instead of creating an
		// init(ClassLoader) method.
		getFieldClass().makeClassInitializer().insertAfter(code);
	}
	
		public void generateCallbackClassField() throws Exception {
			if (callbackExists()) super.generateCallbackClassField();
		}

}
