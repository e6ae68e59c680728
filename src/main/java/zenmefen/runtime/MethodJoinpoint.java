package zenmefen.runtime;

/**
 * A joinpoint of a method, as ConnectorRegistry looks up its cutpoints.
 */
public interface MethodJoinpoint {

	/**
	 * The class the joinpoint belongs to.
	 */
	public Class loadClass();

}
