/*
 * Exposes one PorteAcquiInfo through IPorteAcquiInfo by forwarding each getter to the wrapped
 * model. Because only the reference is kept, later changes to the model show through.
 */
package fr.m2m.hal.platform.access.acquiinfoimpl;

import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;

/**
 * Read-only adapter over one gate of the JAXB model.
 */
public class PantherPorteAcquiInfo implements IPorteAcquiInfo
{

	/**
	 * This is the same object passed to the constructor; the adapter never sets anything on it.
	 */
	private final PorteAcquiInfo model;

	/**
	 * The gate is stored as given; a null gate fails only when a getter is first called.
	 */
	public PantherPorteAcquiInfo(PorteAcquiInfo porte)
	{
		this.model = porte;
	}

	@Override
	public int getCompressionFactor()
	{
		return model.getCompressionFactor();
	}

	/**
	 * Where the interface uses has or get, the model's boolean getters use the is prefix; each
	 * pair maps one to one.
	 */
	@Override
	public boolean hasDistanceHR()
	{
		return model.isDistanceHR();
	}

	@Override
	public int getGateId()
	{
		return model.getGateId();
	}

	@Override
	public int getNbEcho()
	{
		return model.getNbEcho();
	}

	@Override
	public boolean getSaveAD()
	{
		return model.isSaveAD();
	}

	@Override
	public boolean getSaveAscan()
	{
		return model.isSaveAscan();
	}

	@Override
	public boolean getSaveAscanElem()
	{
		return model.isSaveAscanElem();
	}

	@Override
	public boolean getSaveTFM()
	{
		return model.isSaveTFM();
	}

	@Override
	public int getSynchroStart()
	{
		return model.getSynchroStart();
	}
}
