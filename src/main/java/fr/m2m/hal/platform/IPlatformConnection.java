package fr.m2m.hal.platform;

/**
 * The link between the HAL and the devices of a platform.
 */
public interface IPlatformConnection {

	/**
	 * A device that could not be brought up; the code is the device's error code.
	 */
	class HALPlatformConnectionException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public HALPlatformConnectionException(int code) {
			// The message holds only the code; no cause is chained.
			super("Platform connection failed, error " + code);
		}
	}
}
