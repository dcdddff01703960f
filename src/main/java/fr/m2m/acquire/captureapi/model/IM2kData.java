/*
 * Nested read-only views mirror the XML tree. The root gives the control, acquisition, mechanical
 * settings and salvos. Each salvo gives its general settings with gates, its sequences of shots,
 * and its TFM and ATFM settings.
 */
package fr.m2m.acquire.captureapi.model;

/**
 * The acquisition description of an M2kConfig.xml file.
 */
public interface IM2kData {

	interface IControle {

		int getDynamicAmplitude();
	}

	interface IAcquisition {

		int getTrajPrimaire();

		boolean getHasTrajSecondaire();

		int getTrajSecondaire();
	}

	interface IParametresMecanique {

		interface ICoder {

			String getName();

			double getResolution();
		}

		interface ITrajectoire {

			String getAxe();

			double getDebut();
		}

		ICoder[] getCoders();

		/**
		 * No count getter goes with this; the caller must know how many trajectories exist.
		 */
		ITrajectoire getTrajectoires(int index);
	}

	interface IRafale {

		interface IParametresGeneraux {

			interface IPorte {

				int getGateId();

				int getNbEcho();

				boolean getSaveAD();

				boolean getSaveAscan();

				boolean getSaveAscanElem();

				boolean getSaveTFM();

				int getSynchroStart();

				boolean hasDistanceHR();
			}

			IPorte[] getPortes();

			int getTypeReglage();

			boolean getCompressionActif();

			int getTauxRedresse();

			double getHauteurCouplant();

			boolean getWaveSelectedL();
		}

		interface ISequence {

			interface ITir {

				int getNbVoiesReception();

				/**
				 * The receiving channels of one shot, in file order.
				 */
				int[] getVoieReceptions();
			}

			/**
			 * Valid indexes run from 0 to getTirsLength() - 1.
			 */
			ITir getTirs(int index);

			int getTirsLength();
		}

		/**
		 * The reconstruction zone and amplitude range of a TFM or ATFM salvo.
		 */
		interface ITFMParam {

			int getZoneWidthPt();

			int getZoneHeightPt();

			double getAmplitudeRangeMin();

			double getAmplitudeRangeMax();
		}

		int getNbTirsTotal();

		double getTofdProbesSpacingTheorical();

		double getTofdTofw();

		IParametresGeneraux getParametresGeneraux();

		/**
		 * Valid indexes run from 0 to getSequencesLength() - 1.
		 */
		ISequence getSequences(int index);

		int getSequencesLength();

		ITFMParam getTFMParam();

		ITFMParam getATFMParam();
	}

	String getVersionStr();

	IControle getControle();

	IAcquisition getAcquisition();

	IParametresMecanique getParametresMecanique();

	IRafale[] getRafales();

	/**
	 * Same salvo as getRafales()[index], without building the whole array.
	 */
	IRafale getRafales(int index);
}
