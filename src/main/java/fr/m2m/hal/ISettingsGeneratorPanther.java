package fr.m2m.hal;

import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

/**
 * Turns the host's settings into a device configuration and describes the acquisition it gives.
 */
public interface ISettingsGeneratorPanther {

	/**
	 * The result's getFrameSize gives the byte size of one frame for these settings.
	 */
	IAcquisitionInformation getAcquisitionInformation(IFullSettingsData settings);

	AcquiInfo getAcquiInfo();

	GateImplEx[] getGatesForSalvo(int salvo);

	int getSalvoCount();
}
