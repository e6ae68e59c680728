package zenmefen.runtime.refinements;

import zenmefen.options.Options;
import zenmefen.runtime.aspect.IHook;
import zenmefen.runtime.mixin.MixinManager;
import zenmefen.runtime.mixin.NoMixinFound;
import zenmefen.util.logging.Logger;

import java.util.Vector;

/**
 * A refinement that applies to subclasses of a refinement target class
 * and to hooks of a given hook class, for the methods it implements.
 * The classes are loaded lazily on first use.
 *
 */
public class DefaultRefinement implements IRefinement{
	
	private Class request=null;
	private Class target=null;
	/**
	 * Priority 1, below ConnectorInlineRefinement's maximum, so inline refinements come first.
	 */
	private int prio = 1;
	
	private String requestName,targetName;
	private Vector implementedInterfaces;
	
	public DefaultRefinement(String requestName,String targetName,Vector interfaces) {
		this.requestName = requestName;
		this.targetName = targetName;
		this.implementedInterfaces=interfaces;
	}

	/**
	 * A class name that cannot be loaded is logged, not rethrown.
	 */
	protected void init() {
		try {
			request = Options.loadClass(requestName);
			target = Options.loadClass(targetName);
		}catch (ClassNotFoundException e) {
			Logger.getInstance().showError("Error initilazing refinements");
			Logger.getInstance().showError(e);
		}
	}
	
	public boolean isApplicable(Class targetClass, IHook hook,
			String methodSignature) {
		// Classes load on the first check rather than at construction. While request stays null,
		// init runs again on every call.
		if (request==null) {
			init();
		}
		// targetClass must be assignable to the request class, and the hook's class to the target
		// class. A class that could not be loaded matches nothing.
		return implementedInterfaces.contains(methodSignature) && request != null && target != null
		&& request.isAssignableFrom(targetClass) && target.isAssignableFrom(hook.getClass());
	}
	
	

	public int getPriority() {
		return prio;
	}
	
	protected Object mixinOf(Object obj,Class mixinType)throws NoMixinFound {
		return MixinManager.getInstance().mixinOf(obj, mixinType);
	}
	

}
