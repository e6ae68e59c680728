/*
 * Hooks match by Vector.contains, that is by equals, against targetCutpoints. Signatures match by
 * membership in implementedMethods. Priority Integer.MAX_VALUE puts it first under
 * RefinementComparator.
 */
package zenmefen.runtime.refinements;

import zenmefen.runtime.aspect.IHook;
import zenmefen.runtime.mixin.MixinManager;
import zenmefen.runtime.mixin.NoMixinFound;

import java.util.Vector;

/**
 * A refinement that is applicable to a set of target cutpoints
 * for the methods it implements. It has the highest priority.
 *
 */
public class ConnectorInlineRefinement implements IRefinement{
	
	private Vector targetCutpoints = new Vector();
	private int prio = Integer.MAX_VALUE;
	private Vector implementedMethods;
	
	public ConnectorInlineRefinement(IHook initialTarget,Vector implementedMethods) {
		targetCutpoints.add(initialTarget);
		// The caller's vector is kept itself, so later changes to it change which methods match.
		this.implementedMethods = implementedMethods;
	}
	
	public ConnectorInlineRefinement(IHook initialTarget,String[] implementedMethods) {
		// Starts with an empty vector and then fills it with the array entries.
		this(initialTarget,new Vector());
		for (int i=0;i<implementedMethods.length;i++) {
			this.implementedMethods.add(implementedMethods[i]);
		}
	}

	public void addTargetCutpoint(IHook target) {
		targetCutpoints.add(target);
	}
	
	public boolean isApplicable(Class targetClass, IHook aspect,
			String methodSignature) {
		// targetClass plays no part here; only the hook and the signature decide.
		return targetCutpoints.contains(aspect) && implementedMethods.contains(methodSignature);
	}
	
	public boolean isApplicableForHook(IHook aspect) {
		return targetCutpoints.contains(aspect);
	}
	
	public int getPriority() {
		return prio;
	}
	
	protected Object mixinOf(Object obj,Class mixinType)throws NoMixinFound {
		return MixinManager.getInstance().mixinOf(obj, mixinType);
	}

}
