/*
 * Presents one RafaleAcquiInfo burst model through the IRafaleAcquiInfo interface. Most getters
 * read the model on each call, so they reflect later edits to it, such as those
 * PantherAcquiInfoCoherency makes. The gate array is built once on first request and then cached.
 */
package fr.m2m.hal.platform.access.acquiinfoimpl;

import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;

public class PantherRafaleAcquiInfo implements IRafaleAcquiInfo
{

	private final RafaleAcquiInfo model;
	private IPorteAcquiInfo[] tabPorte;

	public PantherRafaleAcquiInfo(RafaleAcquiInfo rafale)
	{
		this.model = rafale;
	}

	@Override
	public int getATFMProfileHeightPt()
	{
		return model.getAtfmProfileHeight();
	}

	@Override
	public int getATFMProfileWidthPt()
	{
		return model.getAtfmProfileWidth();
	}

	@Override
	public int getNbTirTotal()
	{
		return model.getNbTirTotal();
	}

	@Override
	public int getNbVoiesReception()
	{
		return model.getNbVoiesReception();
	}

	@Override
	public IPorteAcquiInfo[] getPorteAcqui()
	{
		// Built on first call and reused afterwards, so a later change to the model's gate list is
		// not reflected.
		if (tabPorte == null)
		{
			tabPorte = new IPorteAcquiInfo[model.getPorte().size()];
			for (int i = 0; i < tabPorte.length; i++)
			{
				tabPorte[i] = new PantherPorteAcquiInfo(model.getPorte().get(i));
			}
		}
		return this.tabPorte;
	}

	@Override
	public int getTFMHeightPt()
	{
		return model.getTfmHeight();
	}

	@Override
	public int getTFMWidthPt()
	{
		return model.getTfmWidth();
	}

	@Override
	public ETypeReglage getTypeReglage()
	{
		// The stored int is used as an index into the enum constants. 0 gives the first constant,
		// and a value outside the constant range throws ArrayIndexOutOfBoundsException.
		return ETypeReglage.values()[model.getTypeReglage()];
	}

	@Override
	public double getATFMProfileWaterHeight()
	{
		return model.getWaterHeight();
	}

	@Override
	public double getTFMAmplitudeMinValue()
	{
		return model.getTFMAmplitudeMinValue();
	}

	@Override
	public double getTFMAmplitudeMaxValue()
	{
		return model.getTFMAmplitudeMaxValue();
	}

	@Override
	public double getTFMAmplitudeRefValue()
	{
		return model.getTFMAmplitudeRefValue();
	}

	@Override
	public double getATFMProfileAmplitudeMaxValue()
	{
		return model.getATFMProfileAmplitudeMaxValue();
	}

	@Override
	public double getATFMProfileAmplitudeMinValue()
	{
		return model.getATFMProfileAmplitudeMinValue();
	}

	@Override
	public double getATFMProfileAmplitudeRefValue()
	{
		return model.getATFMProfileAmplitudeRefValue();
	}
}
