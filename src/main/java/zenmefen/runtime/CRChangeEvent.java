package zenmefen.runtime;

import zenmefen.runtime.connector.HookElement;

import java.util.EventObject;

/**
 * A change of the connector registry; the source is the hook element that changed.
 */
public class CRChangeEvent extends EventObject {

	public CRChangeEvent(HookElement element) {
		super(element);
	}

}
