// Stand-in for the hardware-configuration-manager client, an outside service.
package fr.hcm.client;

public interface IHCMSystem {

	boolean isFullyInitialized();
}
