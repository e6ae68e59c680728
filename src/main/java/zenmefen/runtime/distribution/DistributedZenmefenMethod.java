/*
 * Adds no behaviour of its own: the type alone tells these joinpoints apart, and the constructor
 * passes every argument to ZenmefenMethod, which files the joinpoint in JoinpointContainer under
 * fullName.
 */
package zenmefen.runtime.distribution;

import zenmefen.runtime.ZenmefenMethod;

/**
 * The joinpoint type of DistributedFieldGenerator.
 */
public class DistributedZenmefenMethod extends ZenmefenMethod {

	public DistributedZenmefenMethod(String fullName, String name, String className, int methodID,
			Object callback, int modifiers, boolean execution) {
		super(fullName, name, className, methodID, callback, modifiers, execution);
	}

}
