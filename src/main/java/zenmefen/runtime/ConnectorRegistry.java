/*
 * Holds the registered hook elements in static vectors shared by the whole process. After each
 * register or unregister call it tells every added listener, first through registryChanged and
 * then through registryUpdated. findCutpointForMethod keeps the elements that apply to the
 * joinpoint's class in registration order, so an element registered earlier comes first.
 */
package zenmefen.runtime;

import zenmefen.runtime.connector.HookElement;

import java.util.Vector;

/**
 * Keeps the hook elements in registration order and tells its listeners of each change.
 */
public class ConnectorRegistry {
	private static Vector hookElements = new Vector();
	private static Vector listeners = new Vector();

	public static void register(HookElement element) {
		hookElements.add(element);
		fireChanged(element);
	}

	public static void unregister(HookElement element) {
		// Vector.remove drops only the first equal element, and listeners are told of the change
		// even when the element was never registered.
		hookElements.remove(element);
		fireChanged(element);
	}

	public static void addListener(ConnectorRegistryListener listener) {
		listeners.add(listener);
	}

	/**
	 * The elements that apply to jp.loadClass(), in registration order.
	 */
	public static Vector findCutpointForMethod(String signature, Object target, MethodJoinpoint jp) {
		Vector ret = new Vector();
		Class clazz = jp.loadClass();
		for (HookElement he: (Vector<HookElement>) hookElements) {
			if (he.appliesTo(clazz))
				ret.add(he);
		}
		return ret;
	}

	private static void fireChanged(HookElement element) {
		CRChangeEvent e = new CRChangeEvent(element);
		for (ConnectorRegistryListener listener: (Vector<ConnectorRegistryListener>) listeners) {
			listener.registryChanged(e);
			listener.registryUpdated();
		}
	}

}
