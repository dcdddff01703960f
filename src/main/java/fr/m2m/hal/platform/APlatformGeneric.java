/*
 * Base of a HAL platform. It keeps only the HAL root folder and the temporary folder given at
 * construction and leaves every other service to subclasses. Those services cover identity (serial
 * number, platform kind, multiplexer, software version check), firmware by category, the settings
 * generator and acquisition engine, hardware monitoring, single triggers, coder values, the
 * connection and the calibration manager. The firmware getters come in two forms: one takes an
 * EnumFirmwareCategory and one takes no argument. They sit beside select, open, close and unselect
 * calls and the isFirmwareSelected and isFirmwareOpened checks.
 */
package fr.m2m.hal.platform;

import fr.cea.impact.util.VersionTools;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IPlatformAcquisitionEngine;
import fr.m2m.hal.IPlatformFrameServices;
import fr.m2m.hal.ISettingsGeneratorPanther;
import fr.m2m.hal.calibration.ICalibrationManager;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.File;

/**
 * A platform of the HAL: its folders, identity, firmware, coders and acquisition engine.
 */
public abstract class APlatformGeneric implements IPlatformFrameServices {

	/**
	 * Both folders are final and are returned exactly as stored; nothing here checks or creates
	 * them, so a null passed in comes back as null.
	 */
	private final File halRoot;
	private final File tmpRoot;

	public APlatformGeneric(File halRoot, File tmpRoot) {
		this.halRoot = halRoot;
		this.tmpRoot = tmpRoot;
	}

	public File getHalRootFile() {
		return halRoot;
	}

	public File getTmpRootFile() {
		return tmpRoot;
	}

	public abstract boolean isSwVersionIdCompatible(VersionTools.VersionId swVersionId);

	public abstract IHCMSystem getHCMSystem();

	public abstract String getSN();

	public abstract EnumPlatform getPlatform();

	public abstract EnumMuxUS getMuxUS();

	public abstract boolean isFirmwareAvailable(EnumFirmwareCategory category);

	public abstract IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category);

	public abstract IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category);

	/**
	 * Select, open, close and unselect are separate abstract steps, and nothing in this class
	 * enforces an order between them.
	 */
	public abstract void selectFirmware(EnumFirmwareCategory category);

	public abstract IPlatformProperties getProperties();

	public abstract IHALFirmwareProperties getFirmwareProperties();

	public abstract IHALFirmwareTools getFirmwareTools();

	public abstract boolean isFirmwareSelected();

	public abstract EnumFirmwareCategory getFirmwareCategory();

	public abstract void openFirmware();

	public abstract boolean isFirmwareOpened();

	public abstract void closeFirmware();

	public abstract void unselectFirmware();

	public abstract void dispose();

	public abstract ISettingsGeneratorPanther getSettingsGenerator();

	public abstract IPlatformAcquisitionEngine getAcquisitionEngine();

	public abstract IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData fullSettingsGeneratorData);

	public abstract void startHardwareMonitoring(File initDirectory, int samplingPeriod);

	public abstract boolean isHardwareMonitoringRunning();

	public abstract void stopHardwareMonitoring();

	public abstract boolean doOneTrigger();

	public abstract void resetAllCoders();

	public abstract boolean resetCoder(int selectedEncoder);

	public abstract boolean incrementCoderValue(int selectedEncoder, int incrementValue);

	public abstract boolean decrementCoderValue(int selectedEncoder, int decrementValue);

	public abstract int[] getCoderValues(int[] buffer);

	public abstract void setCoderValues(int[] coders);

	public abstract int getCoderValue(int encoderId);

	public abstract void setCoderValue(int encoderId, int value);

	public abstract IPlatformConnection getPlatformConnnection();

	public abstract ICalibrationManager getCalibrationManager();

	public abstract void generateNativeCrash();
}
