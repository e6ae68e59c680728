package zenmefen.runtime.hotswap;

import zenmefen.runtime.ZenmefenMethod;
import zenmefen.runtime.transform.TransformerConstants;

import java.util.Hashtable;
import java.util.Map;

import javassist.CtMethod;

/**
 * Keeps the latest joinpoint under each unique id, so a class generated again (hot swap) gets
 * the same joinpoint objects.
 */
public class JoinpointContainer {
	private static final JoinpointContainer instance = new JoinpointContainer();
	private Map joinpoints = new Hashtable();

	private JoinpointContainer() {
	}

	public static JoinpointContainer getInstance() {
		return instance;
	}

	/**
	 * The full name of the method, as its ZenmefenMethod was built with.
	 */
	public String getUniqueId(CtMethod m) {
		return TransformerConstants.getFullName(m);
	}

	public void addJoinpoint(String id, ZenmefenMethod jp) {
		joinpoints.put(id, jp);
	}

	public ZenmefenMethod getJoinpoint(String id) {
		return (ZenmefenMethod) joinpoints.get(id);
	}

}
