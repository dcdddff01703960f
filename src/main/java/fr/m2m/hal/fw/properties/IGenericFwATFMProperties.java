package fr.m2m.hal.fw.properties;

import fr.m2m.hal.IGeneralPlatformProperties;

/**
 * Limits of the ATFM firmware. Its ATFM amplitudes are the profile amplitudes of the platform.
 */
public interface IGenericFwATFMProperties extends IHALFirmwareProperties, IGeneralPlatformProperties.IATFMPlatformProperties {

	double getATFMAmplitudeMinValue();

	double getATFMAmplitudeMaxValue();

	double getATFMAmplitudeRefValue();

	int getATFMSampleCountMax();

	boolean interpoleTFM();

	int getATFMTofCountRef();

	/**
	 * These defaults make the profile amplitudes follow the ATFM amplitudes; overriding one breaks
	 * that pairing for it alone.
	 */
	@Override
	default double getATFMProfileAmplitudeMinValue() {
		return getATFMAmplitudeMinValue();
	}

	@Override
	default double getATFMProfileAmplitudeMaxValue() {
		return getATFMAmplitudeMaxValue();
	}

	@Override
	default double getATFMProfileAmplitudeRefValue() {
		return getATFMAmplitudeRefValue();
	}
}
