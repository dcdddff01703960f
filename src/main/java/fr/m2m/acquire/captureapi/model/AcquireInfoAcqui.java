/*
 * Adapts an IM2kData acquisition description to the IAcquiInfo interface, reading values from it
 * on demand rather than copying them at construction. Each rafale is wrapped in an
 * AcquireRafaleInfoAcqui together with the control's dynamic amplitude. The coder-resolution and
 * offset arrays are instance fields. Each call therefore returns the same array and overwrites
 * what earlier calls stored in it.
 */
package fr.m2m.acquire.captureapi.model;

import fr.m2m.capture.modelacqui.AcquireUtil;
import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

public class AcquireInfoAcqui implements IAcquiInfo {

	private final IM2kData data;

	double [] acquiOffset = new double[2];
	double [] coderResolution = new double[2];

	public AcquireInfoAcqui(IM2kData data) {
		this.data = data;
	}

	@Override
	public IRafaleAcquiInfo[] getRafales() {
		IM2kData.IRafale[] tabRafale = data.getRafales();
		IRafaleAcquiInfo[] tabResult=new IRafaleAcquiInfo[tabRafale.length];
		for (int i = 0; i < tabRafale.length; i++) {
			tabResult[i] = new AcquireRafaleInfoAcqui(tabRafale[i],data.getControle().getDynamicAmplitude());
		}
		return tabResult;
	}

	@Override
	public boolean isAcquiTime() {
		// Acquisition is treated as time-based when the primary trajectory id is zero or negative.
		return data.getAcquisition().getTrajPrimaire() <= 0;
	}

	@Override
	public boolean hasTrajSecondaire() {
		return data.getAcquisition().getHasTrajSecondaire();
	}

	@Override
	public double[] getCodeurResolution() {
		int idTraj;
		
		IM2kData.IParametresMecanique.ICoder[] tabC = data.getParametresMecanique().getCoders();
		idTraj = data.getAcquisition().getTrajPrimaire();
		
		String axeBal = data.getParametresMecanique().getTrajectoires(idTraj).getAxe();
		String axeInc = null;
		
		if (hasTrajSecondaire()) {
			idTraj = data.getAcquisition().getTrajSecondaire();
			axeInc = data.getParametresMecanique().getTrajectoires(idTraj).getAxe();
		}

		// Default resolution when no coder matches the trajectory axis
		coderResolution[0] = 1;
		coderResolution[1] = 1;
		
		// Every coder is checked, so if two coders share an axis name the last one wins. For
		// example, axes X and Y with coders X=0.5 and Y=2 give [0.5, 2]. Without a secondary
		// trajectory the result is [0.5, 1].
		for(int i = 0; i< tabC.length; i++){
			
			if(tabC[i].getName().equals(axeBal)){ 
				coderResolution[0] = tabC[i].getResolution();
			}
			if((axeInc != null) && tabC[i].getName().equals(axeInc)){ 
				coderResolution[1]= tabC[i].getResolution();
			}
		}
		
		
		return coderResolution;
	}

	@Override
	public double[] getAcquiOffsets() {
		
		// Offsets are read from trajectory start positions only for data versions at or above
		// 9.3.0. For older data each entry keeps its previous value, which is 0 if it was never
		// set.
		if(AcquireUtil.compareVersions(data.getVersionStr(), "9.3.0") >= 0){
			int idTraj = data.getAcquisition().getTrajPrimaire();
			acquiOffset[0]=data.getParametresMecanique().getTrajectoires(idTraj).getDebut();
		}		
		
		if(data.getAcquisition().getHasTrajSecondaire()){
			
			int idTraj = data.getAcquisition().getTrajSecondaire();
			
			if(AcquireUtil.compareVersions(data.getVersionStr(), "9.3.0") >= 0){
				acquiOffset[1]=data.getParametresMecanique().getTrajectoires(idTraj).getDebut();
			}
			
		}


		return acquiOffset;
	}
	
	public int getOffsetCodeurInTrame() {
		return 1;
	}
	
	

}
