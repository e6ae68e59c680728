package zenmefen.options;

/**
 * Options of the zenmefen runtime.
 */
public class Options {

	/**
	 * Loads the named class.
	 */
	public static Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}

}
