/*
 * An unchecked exception that MixinManager.mixinOf throws when neither the object nor any hook
 * implements the requested interface.
 */
package zenmefen.runtime.mixin;

public class NoMixinFound extends RuntimeException {

	public NoMixinFound() {
		super();
	}

	public NoMixinFound(String message) {
		super(message);
	}

	public NoMixinFound(String message, Throwable cause) {
		super(message, cause);
	}

	public NoMixinFound(Throwable cause) {
		super(cause);
	}

}
