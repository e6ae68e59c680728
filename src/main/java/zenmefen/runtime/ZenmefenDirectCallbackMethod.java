package zenmefen.runtime;

/**
 * A joinpoint whose callback is the java.lang.reflect.Method of its method's copy.
 */
public class ZenmefenDirectCallbackMethod extends ZenmefenMethod {

	public ZenmefenDirectCallbackMethod(String fullName, String name, String className, int methodID,
			Object callback, int modifiers, boolean execution) {
		super(fullName, name, className, methodID, callback, modifiers, execution);
	}

}
