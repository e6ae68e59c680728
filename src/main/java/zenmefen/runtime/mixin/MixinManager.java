/*
 * Finds, for an object, the hook that implements a given mixin interface. mixinOf returns the
 * object itself when it already implements the interface. Otherwise getApplicableHooks queries
 * ConnectorRegistry with a DummyMixinJP for the object and caches the cutpoints it finds, keyed by
 * that object. The singleton registers itself as a registry listener in its constructor, and any
 * registry change clears the whole cache.
 */
package zenmefen.runtime.mixin;

import zenmefen.runtime.CRChangeEvent;
import zenmefen.runtime.ConnectorRegistry;
import zenmefen.runtime.ConnectorRegistryListener;
import zenmefen.runtime.aspect.IHook;
import zenmefen.runtime.connector.HookElement;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class MixinManager implements ConnectorRegistryListener {
	private static final MixinManager instance = new MixinManager();
	/**
	 * Weak keys let an entry go once its object is no longer strongly reachable elsewhere.
	 */
	private Map mixinCache = new WeakHashMap();
	
	private MixinManager() {
		ConnectorRegistry.addListener(this);
	}
	
	public static final MixinManager getInstance() {
		return instance;
	}
	
	/**
	 * The first hook in registry order that implements mixinType wins. If none does, NoMixinFound
	 * is thrown.
	 */
	public Object mixinOf(Object object, Class mixinType) throws NoMixinFound {
		if (!mixinType.isInterface())
			throw new IllegalArgumentException("Virtual mixin should be an interface!");
		if (mixinType.isAssignableFrom(object.getClass()))
			return object;
		else {
			for (IHook target: (Vector<IHook>) getApplicableHooks(object)) {
				if (isTargetFor(target, mixinType))
					return target;
			}
			throw new NoMixinFound(mixinType.getName()+" for "+object);
		}
		
	}
	
	private boolean isTargetFor(IHook t, Class mixinType) {
		return mixinType.isAssignableFrom(t.getClass());
	}
	
	private Vector getApplicableHooks(Object obj){
		// An empty result is cached as well, so repeated misses skip the registry until the next
		// change.
		if (mixinCache.containsKey(obj))
			return (Vector) mixinCache.get(obj);
		
		DummyMixinJP mixinJP = new DummyMixinJP(obj);
		Vector hes = ConnectorRegistry.findCutpointForMethod(mixinJP.getSignature(),obj,mixinJP);		
		Vector cuts = new Vector();
		for (HookElement he: (Vector<HookElement>) hes) {
			cuts.add(he.getCutpoint());
		}
		mixinCache.put(obj, cuts);
		return cuts;	
	}

	public void registryChanged(CRChangeEvent e) {
		//invalidate complete cache
		invalidateCache();
		
	}
	
	private void invalidateCache() {
		mixinCache.clear();
	}

	public void registryUpdated() {
		//do nothing
	}
	
}
