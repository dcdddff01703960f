/*
 * Adapts a gate read from the XML to IPorteAcquiInfo: every getter forwards to the wrapped gate,
 * except the compression factor, which is fixed at construction.
 */
package fr.m2m.acquire.captureapi.model;

import fr.m2m.capture.modelacqui.IPorteAcquiInfo;

/**
 * A gate of an M2kConfig.xml salvo, with the compression factor of its salvo.
 */
public class AcquirePorteInfoAcqui implements IPorteAcquiInfo {

	private final IM2kData.IRafale.IParametresGeneraux.IPorte porte;
	/**
	 * Kept apart because IPorte has no compression getter, so the caller supplies the factor for
	 * the gate.
	 */
	private final int compressionFactor;

	public AcquirePorteInfoAcqui(IM2kData.IRafale.IParametresGeneraux.IPorte porte, int compressionFactor) {
		this.porte = porte;
		this.compressionFactor = compressionFactor;
	}

	@Override
	public int getCompressionFactor() {
		return compressionFactor;
	}

	@Override
	public boolean hasDistanceHR() {
		return porte.hasDistanceHR();
	}

	@Override
	public int getGateId() {
		return porte.getGateId();
	}

	@Override
	public int getNbEcho() {
		return porte.getNbEcho();
	}

	@Override
	public boolean getSaveAD() {
		return porte.getSaveAD();
	}

	@Override
	public boolean getSaveAscan() {
		return porte.getSaveAscan();
	}

	@Override
	public boolean getSaveAscanElem() {
		return porte.getSaveAscanElem();
	}

	@Override
	public boolean getSaveTFM() {
		return porte.getSaveTFM();
	}

	@Override
	public int getSynchroStart() {
		return porte.getSynchroStart();
	}
}
