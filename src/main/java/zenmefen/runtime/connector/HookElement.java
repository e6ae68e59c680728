package zenmefen.runtime.connector;

import zenmefen.runtime.aspect.IHook;

/**
 * Ties a hook to the class whose objects it applies to: that class and its subclasses.
 */
public class HookElement {
	private IHook cutpoint;
	private Class targetClass;

	public HookElement(IHook cutpoint, Class targetClass) {
		this.cutpoint = cutpoint;
		this.targetClass = targetClass;
	}

	public IHook getCutpoint() {
		return cutpoint;
	}

	/**
	 * true for the target class and its subclasses.
	 */
	public boolean appliesTo(Class clazz) {
		return targetClass.isAssignableFrom(clazz);
	}

}
