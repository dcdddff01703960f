// Stand-in for the native EPROM and driver library of the device: it reports one simulated device.
package fr.m2m.multi2000.eprom;

public class EpromNative {

	private static final EpromNative DLL = new EpromNative();

	/**
	 * The number of devices the simulation provides.
	 */
	private static final int NB_SIMULATED_DEVICES = 1;

	private boolean simulation;

	public static EpromNative getDll() {
		return DLL;
	}

	public int detectHardware() {
		return NB_SIMULATED_DEVICES;
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}
}
