package fr.m2m.hal.platform;

import fr.m2m.multi2000.eprom.EpromNative;
import fr.multi2000.deviceextend.MS8UsMDeviceEx;
import fr.multi2000.deviceextend.PantherDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the Panther devices found by the EPROM library.
 */
public class PantherPlatformConnection implements IPlatformConnection {

	/**
	 * One new device for each hardware detected.
	 */
	public List<MS8UsMDeviceEx> createDevices() {
		List<MS8UsMDeviceEx> devices = new ArrayList<>();
		int nbHardware = EpromNative.getDll().detectHardware();
		// Device numbers start at 1: 3 detected gives devices 1, 2 and 3; a count of 0 or less
		// gives an empty list.
		for (int i = 0; i < nbHardware; i++) {
			devices.add(new PantherDevice(i + 1));
		}
		return devices;
	}
}
