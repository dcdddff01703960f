/*
 * Converts acquisition descriptions exposed through the IAcquiInfo, IRafaleAcquiInfo and
 * IPorteAcquiInfo interfaces into the platform AcquiInfo, RafaleAcquiInfo and PorteAcquiInfo model
 * objects. A raw IM2kData can be passed directly. It is first wrapped in the AcquireInfoAcqui
 * adapter and then follows the same interface-based path. Conversion walks the tree from the top
 * down. Global flags and double arrays come first, then one RafaleAcquiInfo per rafale, then one
 * PorteAcquiInfo per gate inside it. Each child is appended to its parent's list before its fields
 * are filled. The builder holds no state of its own.
 */
package fr.m2m.acquire.captureapi.model;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;

import java.util.List;

/**
 * Acquibuilder
 */
public final class AcquiInfoBuilder  {

	private AcquiInfoBuilder() {
	}


	public static AcquiInfo buildAcquiInfo(IM2kData data) {
		return buildAcquiInfo(new AcquireInfoAcqui(data));
	}
	
	/**
	 * Builds a new AcquiInfo on each call, so separate results share no model objects. Rafales and
	 * gates are appended in the order the source arrays return them, so each child's list index
	 * matches its source index.
	 */
	public static AcquiInfo buildAcquiInfo(IAcquiInfo acquiInfoImpl){
		
			AcquiInfo acquiInfo=new AcquiInfo();
		
			acquiInfo.setAcquiTemps(acquiInfoImpl.isAcquiTime());
			acquiInfo.setHasTrajSecondaire(acquiInfoImpl.hasTrajSecondaire());
			fillListD(acquiInfo.getAcquiOffsets(),acquiInfoImpl.getAcquiOffsets());
			fillListD(acquiInfo.getCodeurResolution(),acquiInfoImpl.getCodeurResolution());
			
			for (IRafaleAcquiInfo rafaleAcquiInfoImpl : acquiInfoImpl.getRafales()) {
				
				RafaleAcquiInfo rafaleAcquiInfo=new RafaleAcquiInfo();
				acquiInfo.getRafale().add(rafaleAcquiInfo);
				
				// An ATFM setting fills both the ATFM profile fields and the TFM zone fields. A
				// TFM setting fills only the TFM fields in the next block. Any other setting type
				// leaves all of these at the model object's defaults.
				if( rafaleAcquiInfoImpl.getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM) {
					rafaleAcquiInfo.setAtfmProfileHeight(rafaleAcquiInfoImpl.getATFMProfileHeightPt());
					rafaleAcquiInfo.setAtfmProfileWidth(rafaleAcquiInfoImpl.getATFMProfileWidthPt());
					rafaleAcquiInfo.setWaterHeight(rafaleAcquiInfoImpl.getATFMProfileWaterHeight() );
					rafaleAcquiInfo.setTfmHeight(rafaleAcquiInfoImpl.getTFMHeightPt());
					rafaleAcquiInfo.setTfmWidth(rafaleAcquiInfoImpl.getTFMWidthPt());
					rafaleAcquiInfo.setTFMAmplitudeMinValue(rafaleAcquiInfoImpl.getTFMAmplitudeMinValue());
					rafaleAcquiInfo.setTFMAmplitudeMaxValue(rafaleAcquiInfoImpl.getTFMAmplitudeMaxValue());
					rafaleAcquiInfo.setTFMAmplitudeRefValue(rafaleAcquiInfoImpl.getTFMAmplitudeRefValue());
					rafaleAcquiInfo.setATFMProfileAmplitudeMinValue(rafaleAcquiInfoImpl.getATFMProfileAmplitudeMinValue());
					rafaleAcquiInfo.setATFMProfileAmplitudeMaxValue(rafaleAcquiInfoImpl.getATFMProfileAmplitudeMaxValue());
					rafaleAcquiInfo.setATFMProfileAmplitudeRefValue(rafaleAcquiInfoImpl.getATFMProfileAmplitudeRefValue());
				} 
				
				if( rafaleAcquiInfoImpl.getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_TFM) {
					rafaleAcquiInfo.setTfmHeight(rafaleAcquiInfoImpl.getTFMHeightPt());
					rafaleAcquiInfo.setTfmWidth(rafaleAcquiInfoImpl.getTFMWidthPt());
					rafaleAcquiInfo.setTFMAmplitudeMinValue(rafaleAcquiInfoImpl.getTFMAmplitudeMinValue());
					rafaleAcquiInfo.setTFMAmplitudeMaxValue(rafaleAcquiInfoImpl.getTFMAmplitudeMaxValue());
					rafaleAcquiInfo.setTFMAmplitudeRefValue(rafaleAcquiInfoImpl.getTFMAmplitudeRefValue());
				}
				
				rafaleAcquiInfo.setNbTirTotal(rafaleAcquiInfoImpl.getNbTirTotal());
				rafaleAcquiInfo.setNbVoiesReception(rafaleAcquiInfoImpl.getNbVoiesReception());
				// The setting type is stored as its enum ordinal, so reordering the ETypeReglage
				// constants would change the stored numbers.
				rafaleAcquiInfo.setTypeReglage(rafaleAcquiInfoImpl.getTypeReglage().ordinal());
				
				for (IPorteAcquiInfo porteAcquiInfoImpl : rafaleAcquiInfoImpl.getPorteAcqui()) {
					
					PorteAcquiInfo porteAcquiInfo=new PorteAcquiInfo();
					rafaleAcquiInfo.getPorte().add(porteAcquiInfo);
					
					porteAcquiInfo.setCompressionFactor(porteAcquiInfoImpl.getCompressionFactor());
					porteAcquiInfo.setDistanceHR(porteAcquiInfoImpl.hasDistanceHR());
					porteAcquiInfo.setGateId(porteAcquiInfoImpl.getGateId());
					porteAcquiInfo.setNbEcho(porteAcquiInfoImpl.getNbEcho());
					porteAcquiInfo.setSaveAD(porteAcquiInfoImpl.getSaveAD());
					porteAcquiInfo.setSaveAscan(porteAcquiInfoImpl.getSaveAscan());
					porteAcquiInfo.setSaveAscanElem(porteAcquiInfoImpl.getSaveAscanElem());
					porteAcquiInfo.setSaveTFM(porteAcquiInfoImpl.getSaveTFM());
					porteAcquiInfo.setSynchroStart(porteAcquiInfoImpl.getSynchroStart());
				}
				
			}
			
		return acquiInfo;
			
	}
	
	/**
	 * Appends each array value, boxed, to the end of the given list without clearing it first. A
	 * null array leaves the list unchanged.
	 */
	private static void fillListD(List<Double> list,double[] array){
		if(array==null)return;
		for(int i=0;i<array.length;i++){
			list.add(Double.valueOf(array[i]));
		}
	}
}
