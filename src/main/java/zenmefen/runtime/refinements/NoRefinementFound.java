package zenmefen.runtime.refinements;

/**
 * This exception is thrown when there is no valid refinement
 *
 */
public class NoRefinementFound extends RuntimeException {
	

	/**
	 * Unchecked, and carries only a message.
	 */
	public NoRefinementFound(String message) {
		super(message);
	}

}
