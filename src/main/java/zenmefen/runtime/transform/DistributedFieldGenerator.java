package zenmefen.runtime.transform;

import zenmefen.runtime.distribution.DistributedZenmefenMethod;

public class DistributedFieldGenerator extends FieldGenerator {
	
	public DistributedFieldGenerator(ClassProcessor cproc, ClassLoader loader) {
		super(cproc, loader);
	}	
	
	/**
	 * Only changes the runtime type of the generated ZenmefenMethod fields.
	 */
	public String generateZenmefenMethodType() {
		return DistributedZenmefenMethod.class.getName();
	}

}
