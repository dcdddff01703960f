/*
 * Read-only description of what a platform can do and its limits. It gives channel counts for
 * phased-array, conventional and custom TOFD channels, pulse tension bounds overall and per group,
 * PRF and FIR frequency ranges, battery and temperature thresholds, and FIR apodization
 * coefficients. It also gives memory, paging and FIFO size limits and calibration state. Nested
 * views describe the touch screen, CPU, OS and GPU. Revision is reported for the platform itself,
 * the CPU, the OS and the temperature cut sensor.
 */
package fr.m2m.hal.platform;

import java.util.Date;

/**
 * What a platform can do and its limits.
 */
public interface IPlatformProperties {

	/**
	 * One revision scale shared by the platform, CPU, OS and temperature cut sensor; only A, B and
	 * C exist.
	 */
	enum Revision {
		A,
		B,
		C
	}

	interface ITouchScreenProperties {

		boolean hasTouchScreen();

		boolean hasTestMode();

		boolean hasLinearizationMode();

		boolean hasCalibrationMode();
	}

	interface ICPUProperties {

		Revision getRevision();
	}

	interface IOSProperties {

		boolean isRealSystem();

		boolean hasWindowsAccessSession();

		Revision getRevision();
	}

	interface IGPUProperties {

		boolean hasGPUCompatible();
	}

	/**
	 * Declares no members; getFirmwareAvailableInfo returns it as an opaque value.
	 */
	interface IFirmwareAvailableInfo {
	}

	EnumPlatform getPlatform();

	int getCountOfMUXPAChannelReceptionMax();

	IFirmwareAvailableInfo getFirmwareAvailableInfo();

	int getCountOfPAChannelMax();

	int getCountOfPAChannelReceptionMax();

	int getCountOfPAChannelEmissionMax();

	int getCountOfConvChannelMax();

	int getCountOfConvChannelEmissionMax();

	int getCountOfConvChannelReceptionMax();

	int getCountOfCustomChannelTofdMax();

	/**
	 * The reception channel comes first and the emission channel second, so swapping the arguments
	 * asks about a different pair.
	 */
	boolean hasConvCrossTalk(int rxCh, int txCh);

	double getStorageSpeedMax();

	double getStorageReservedSize();

	ITouchScreenProperties getTouchScreenProperties();

	ICPUProperties getCPUProperties();

	Revision getRevision();

	IOSProperties getOSProperties();

	boolean isCalibrated();

	Date getCalibrationDate();

	double getPrfMin();

	double getPrfMax();

	double getMonoFIRFreqMin();

	double getMonoFIRFreqMax();

	double getPaFIRFreqMin();

	double getPaFIRFreqMax();

	double getPaPulseTensionMin();

	double getPaPulseTensionMax();

	int getPaPulseTensionGroupCount();

	double getPaPulseTensionMinPerGroup(int groupIdx);

	double getPaPulseTensionMaxPerGroup(int groupIdx);

	double getConvPulseTensionMin();

	double getConvPulseTensionMax();

	int getBatteryFullLevel();

	int getBatteryWarningLevel();

	int getBatteryCriticalLevel();

	int getBatteryShutdownLevel();

	double getSystemTemperatureWarningLevel();

	double getSystemTemperatureShutdownLevel();

	/**
	 * Battery temperature levels are looked up by a battery reference string, while the system
	 * temperature levels take no argument.
	 */
	double getBatteryTemperatureWarningLevel(String batteryRef);

	double getBatteryTemperatureShutdownLevel(String batteryRef);

	Revision getTemperatureCutSensorRevision();

	int getCountOfCoderMax();

	boolean getFIRApodizationEnabled();

	double getFIRApodizationCoefA0();

	double getFIRApodizationCoefA1();

	double getFIRApodizationCoefA2();

	double getFIRApodizationCoefA3();

	double getFIRApodizationCoefA4();

	double getPhysicalMemoryReservedFreeSpaceSize();

	double getPagingFileReservedFreeSpaceSize();

	double getFifoFrameUnprocessedSizeMax();

	double getFifoFrameProcessedSizeMax();

	double getFifoFameToWriteSizeMax();

	int getFrameSimulataneousUpdatedCountMax();

	IGPUProperties getGPUProperties();

	double getGainAnaEltMax();

	double getGainAnaEltMaxForCalibration();
}
