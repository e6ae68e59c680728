package zenmefen.util.generators;

/**
 * Constants for generated Java source.
 */
public class JavaGenerator {

	/**
	 * Put between generated statements.
	 */
	public static final String NEWLINE = "\n";

}
