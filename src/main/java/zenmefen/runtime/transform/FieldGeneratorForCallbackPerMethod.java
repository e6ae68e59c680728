/*
 * A FieldGenerator that gives each method field its own callback object, from
 * TransformerConstants.getCallbackPerMethodObject, with the field type
 * ZenmefenDirectCallbackMethod. It never generates the shared INSTANCE field.
 */
package zenmefen.runtime.transform;

import javassist.CtMethod;

public class FieldGeneratorForCallbackPerMethod extends FieldGenerator{
	public FieldGeneratorForCallbackPerMethod(ClassProcessor cproc) {
		super(cproc, null);
	}
	public String generateCallbackObject(CtMethod theMethod) {
		try {
			return TransformerConstants.getCallbackPerMethodObject(theMethod);
		}catch (Exception e) {
			// The overridden signature declares no checked exceptions, so failures are wrapped.
			throw new IllegalArgumentException("error occured at FieldGeneratorForCallbackPerMethod.generateCallbackObject",e);
		}
	}
	public void generateCallbackClassField() throws Exception{
		//do nothing
	}
	
	public String generateZenmefenMethodType() {
		return "zenmefen.runtime.ZenmefenDirectCallbackMethod";
	}

}
