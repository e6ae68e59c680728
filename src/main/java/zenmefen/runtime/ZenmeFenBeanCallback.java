package zenmefen.runtime;

/**
 * Implemented by the generated callback classes.
 */
public interface ZenmeFenBeanCallback {

}
