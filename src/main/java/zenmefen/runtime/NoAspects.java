package zenmefen.runtime;

/**
 * Tags generated classes; MethodProcessor does not process a class that carries it.
 */
public interface NoAspects {

}
