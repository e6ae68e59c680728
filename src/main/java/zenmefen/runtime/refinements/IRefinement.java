package zenmefen.runtime.refinements;

import zenmefen.runtime.aspect.IHook;

/**
 * Decides whether a hook applies to a method of a target class; higher priorities come first.
 */
public interface IRefinement {

	public boolean isApplicable(Class targetClass, IHook hook, String methodSignature);

	public int getPriority();

}
