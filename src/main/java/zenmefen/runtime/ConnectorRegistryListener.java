package zenmefen.runtime;

/**
 * Told by ConnectorRegistry of each change.
 */
public interface ConnectorRegistryListener {

	public void registryChanged(CRChangeEvent e);

	public void registryUpdated();

}
