/*
 * Read-only numeric limits of the TFM firmware: emission and gain offsets, resolution factors,
 * time-of-flight and sample counts, element amplitude bounds and data scale factors. Through its
 * parent interfaces, the same object also answers as firmware properties and as the platform's TFM
 * properties.
 */
package fr.m2m.hal.fw.properties;

import fr.m2m.hal.IGeneralPlatformProperties;

import java.util.List;

/**
 * Limits of the TFM firmware.
 */
public interface IGekkoFwTFMProperties extends IHALFirmwareProperties, IGeneralPlatformProperties.ITFMPlatformProperties {

	double getPAOffsetEmission_A();

	double getPAOffsetEmission_B();

	double getPAGainAnaOffset();

	double getPAGainNum1Offset();

	double getTFMGainAnaOffset();

	double getTFMGainNum1Offset();

	List<Double> getTFMResolutionFactorList();

	int getTFMTofCountRef();

	int getTFMTofCountMax();

	int getTFMSampleCountMax();

	double getPAElemAmplitudeMinValue();

	double getPAElemAmplitudeMaxValue();

	double getPAElemAmplitudeRefValue();

	int getTFMDataScaleFactorMaxValue();

	int getTFMDataScaleFactor0dBValue();

	int getTFMTofFwCountMax();

	int getFMCMaxChannelCount();
}
