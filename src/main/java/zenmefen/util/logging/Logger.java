/*
 * One shared instance writes errors to System.err, either a message or a throwable's toString;
 * showFullError prints the whole stack trace instead.
 */
package zenmefen.util.logging;

/**
 * Singleton that prints the runtime's errors on System.err.
 */
public class Logger {
	private static final Logger instance = new Logger();

	private Logger() {
	}

	public static Logger getInstance() {
		return instance;
	}

	public void showError(String message) {
		System.err.println(message);
	}

	public void showError(Throwable t) {
		System.err.println(t);
	}

	public void showFullError(Throwable t) {
		t.printStackTrace();
	}

}
