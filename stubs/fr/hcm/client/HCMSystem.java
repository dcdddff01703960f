// Stand-in for the hardware-configuration-manager client, an outside service: it only records
// that it was initialized.
package fr.hcm.client;

public class HCMSystem implements IHCMSystem {

	private boolean initialized;

	@Override
	public boolean isFullyInitialized() {
		return initialized;
	}

	public void initialize() {
		initialized = true;
	}
}
