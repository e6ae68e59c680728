package zenmefen.runtime.aspect;

/**
 * The type of hooks.
 */
public interface IHook {

}
