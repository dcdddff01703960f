/*
 * Builds a CaptureModel from the XML settings stored in an acquisition directory, using JDOM to
 * parse the files. The specimen comes from the main configuration file. Then, for each burst
 * (rafale) that the IM2kData root reports, one transducer and one salvo sweep are built from that
 * burst's own XML file. buildCaptureModel parses the files and passes element trees down to
 * private create* methods, which walk fixed element paths and parse attributes into factory-made
 * model objects. The static field voieMinTraducteur carries the lowest element id from
 * createTransducer into the sweep builders, so each burst's transducer must be built before its
 * salvo.
 */
package fr.m2m.acquire.captureapi.model;

import fr.m2m.acquire.captureapi.model.IM2kData.IRafale;
import fr.m2m.acquire.capturemodel.AngledWedge;
import fr.m2m.acquire.capturemodel.Assembly;
import fr.m2m.acquire.capturemodel.BasicWeld;
import fr.m2m.acquire.capturemodel.CaptureModel;
import fr.m2m.acquire.capturemodel.CapturemodelFactory;
import fr.m2m.acquire.capturemodel.CircularDicing;
import fr.m2m.acquire.capturemodel.CompoundSweep;
import fr.m2m.acquire.capturemodel.CustomSweep;
import fr.m2m.acquire.capturemodel.Cylinder;
import fr.m2m.acquire.capturemodel.ElementBalancing;
import fr.m2m.acquire.capturemodel.ElementDicing;
import fr.m2m.acquire.capturemodel.Geometry;
import fr.m2m.acquire.capturemodel.Haz;
import fr.m2m.acquire.capturemodel.LinearSweep;
import fr.m2m.acquire.capturemodel.Material;
import fr.m2m.acquire.capturemodel.NozzleWeld;
import fr.m2m.acquire.capturemodel.Plane;
import fr.m2m.acquire.capturemodel.Probe;
import fr.m2m.acquire.capturemodel.RectangularDicing;
import fr.m2m.acquire.capturemodel.SalvoSweep;
import fr.m2m.acquire.capturemodel.SectorialSweep;
import fr.m2m.acquire.capturemodel.Specimen;
import fr.m2m.acquire.capturemodel.TeeWeld;
import fr.m2m.acquire.capturemodel.TofdSetting;
import fr.m2m.acquire.capturemodel.Transducer;
import fr.m2m.acquire.capturemodel.Voie;
import fr.m2m.acquire.capturemodel.Wedge;
import fr.m2m.acquire.capturemodel.Weld;
import fr.m2m.acquire.capturemodel.WeldBead;
import fr.m2m.acquire.capturemodel.WeldChamfer;
import fr.m2m.acquire.capturemodel.WeldMultiChamfer;
import fr.m2m.acquire.capturemodel.WeldUChamfer;
import fr.m2m.acquire.capturemodel.WeldVChamfer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Holds only static members and cannot be instantiated. All parsing state lives in local
 * variables, except for voieMinTraducteur.
 */
public final class CaptureModelBuilder {

	/**
	 * Private so that the class is used only through the static buildCaptureModel.
	 */
	private CaptureModelBuilder() {
	}
	/**
	 * Sub-directory of the acquisition directory that holds every XML file read here.
	 */
	private static final String	DIR_M2kConfig_files		= "M2kConfig_files";
	/**
	 * Main configuration file. It supplies the specimen and also serves as the file for burst 0.
	 */
	private static final String	FILE_M2kConfig			= "M2kConfig.xml";
	/**
	 * File name prefix for bursts after the first: burst n is read from this prefix followed by n
	 * and ".xml", so burst 2 reads M2kConfig_Reg0_Raf2.xml.
	 */
	private static final String	PREFIX_M2kConfig		= "M2kConfig_Reg0_Raf";
	/**
	 * Channel number that the sweep builders subtract to get zero-based element indices.
	 * buildCaptureModel resets it to 1 per burst, and createTransducer replaces it with the
	 * smallest element id of a linear or matrix probe. Monoelement probes and unknown dicings
	 * leave it at 1.
	 */
	private static int			voieMinTraducteur		= 0;
	
	/**
	 * acqFile is treated as a directory, and the main file is resolved beneath it. The number of
	 * bursts comes from root.getRafales().length, not from the files present, so every burst the
	 * data reports must have its file or the call fails.
	 */
	public static CaptureModel buildCaptureModel(File acqFile, IM2kData root) {
		File fileConfig = new File(acqFile, DIR_M2kConfig_files + "/" + FILE_M2kConfig);
		// Checked before the try block, so a missing main file is thrown directly rather than
		// wrapped.
		if(!fileConfig.exists()){
			throw new RuntimeException(fileConfig + " does not exist");
		}
		// One builder parses every file of the call. Entity expansion and external DTD loading are
		// turned off before any document is built, so parsing relies only on the file contents.
		SAXBuilder builder = new SAXBuilder();
		try {
			builder.setExpandEntities(false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = builder.build(fileConfig);
			Element rootNode = document.getRootElement();
			CaptureModel captureModel = new CaptureModel();
			// The specimen is built once, from the main file only, before any burst is read.
			captureModel.setSpecimen(createSpecimen(rootNode));
			int nbRafale = root.getRafales().length;
			for(int numRaf = 0; numRaf < nbRafale; numRaf++){
				// Reset before each burst so that a monoelement or unrecognised probe, which does
				// not overwrite the field, gets offset 1 rather than a value left over from the
				// previous burst.
				voieMinTraducteur = 1;
				// For burst 0 this is M2kConfig.xml again, so the main file is parsed a second
				// time as the burst document.
				String nameCivaFile = createNameCivaFile(numRaf);
				File fileCivaConfig = new File(acqFile, DIR_M2kConfig_files + "/" + nameCivaFile);
				if(!fileCivaConfig.exists()){
					throw new RuntimeException(fileCivaConfig + " does not exist");
				}
				Document documentRafale = builder.build(fileCivaConfig);
				Element rootRafaleNode = documentRafale.getRootElement();
				// The transducer must come first: createTransducer sets voieMinTraducteur, and
				// createSalvo subtracts it when computing element indices.
				captureModel.addTransducers(createTransducer(root, numRaf, rootRafaleNode));
				captureModel.addSalvoSweeps(createSalvo(root, numRaf, rootRafaleNode));
			}
			return captureModel;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Maps a burst index to its file name. Index 0 gives the main file; index 3 gives
	 * M2kConfig_Reg0_Raf3.xml.
	 */
	private static String createNameCivaFile(int indexRafale) {
		if(indexRafale == 0){
			return FILE_M2kConfig;
		}
		return PREFIX_M2kConfig + indexRafale + ".xml";
	}

	/**
	 * Finds out whether the first Traducteur is single-element by checking whether its
	 * DecoupagePastille decoupage attribute equals "monoelement". It then fetches the matching
	 * burst and delegates. A missing decoupage attribute makes the equals call throw.
	 */
	private static SalvoSweep createSalvo(IM2kData data, int indiceRafale, Element rootNode) {
		Element trad = rootNode.getChild("ReseauTraducteur").getChildren("Traducteur").get(0);
		String decoupage = trad.getChild("DecoupagePastille").getAttributeValue("decoupage");
		boolean isMono = false;
		if (decoupage.equals("monoelement")) {
			isMono = true;
		}
		IRafale raf = data.getRafales(indiceRafale);
		return createSalvo(raf, rootNode, isMono);
	}

	
	/**
	 * Chooses a sweep type code from the burst's sequence layout, then fills the salvo along one
	 * of four paths. These are the monoelement path, the reconstruction functions FK, FTP and
	 * FTPAdaptative, the FMA function, and a default path that dispatches on the type code to the
	 * create*Sweep builders. The choice of path depends on isMono and the choixFonction attribute
	 * of Initialisation.
	 */
	private static SalvoSweep createSalvo(IRafale raf, Element rootNode, boolean isMono) {
		SalvoSweep salvo = CapturemodelFactory.createSalvoSweep();
		int type = 0;
		// Wave type 0 when the L wave is selected in the burst's general parameters, otherwise 1.
		boolean ondeL = raf.getParametresGeneraux().getWaveSelectedL();
		int modeCapture = 0;
		if (ondeL) {
			modeCapture = 0;
		} else {
			modeCapture = 1;
		}
		salvo.setWaveType(modeCapture);
		Element modelReglage = rootNode.getChild("ModeleReglage");
		// Read on every call, even on paths that never use it, so the whole
		// ModeleReglage/Etat/BalayageElectronique/BalayageQuelconque chain must exist or the
		// chained getChild calls throw.
		Element balayageQ = modelReglage.getChild("Etat").getChild("BalayageElectronique").getChild("BalayageQuelconque");
		
		Element initialisation = modelReglage.getChild("Initialisation");
		String fct = initialisation.getAttributeValue("choixFonction");

		// Type selection: at most one sequence (and not mono) gives 0; a first sequence with more
		// than one shot gives 3, possibly lowered to 2 below; anything else gives 1. For example,
		// 16 sequences of one shot each give 1, one sequence of 32 shots gives 0, and 8 sequences
		// of 5 shots give 3 or 2.
		if (raf.getSequencesLength() <= 1 && !isMono) {
			type = 0;
		} else if (raf.getSequences(0).getTirsLength() > 1) {
			type = 3;
			// Custom, mais peut être Compound
			Element comportement = modelReglage.getChild("Comportement");
			String typeFocalisation = comportement.getAttributeValue("typeFocalisation");
			if (typeFocalisation.equals("focalisationBalayageAng")) {
				Element focalisationBalayageAng = comportement.getChild("FocalisationBalayageAng");
				if (Boolean.parseBoolean(focalisationBalayageAng.getAttributeValue("bijectionSeqFocal"))) {
					type = 2;
				} 
			} 
			if (typeFocalisation.equals("focalisationBalayageAngleDistance")) {
				Element focalisationBalayageAngleDistance = comportement.getChild("FocalisationBalayageAngleDistance");
				if (Boolean.parseBoolean(focalisationBalayageAngleDistance.getAttributeValue("bijectionSeqFocal"))) {
					type = 2;
				} 
			} 
			if (typeFocalisation.equals("focalisationBalayageAngProf")) {
				Element focBalAngProf = comportement.getChild("FocBalAngProf");
				if (Boolean.parseBoolean(focBalAngProf.getAttributeValue("bijectionSeqFocal"))) {
					type = 2;
				} 
			} 
			if (typeFocalisation.equals("focalisationBalAngProfRepCapteur")) {
				Element focBalAngProfRepCapteur = comportement.getChild("FocBalAngProfRepCapteur");
				if (Boolean.parseBoolean(focBalAngProfRepCapteur.getAttributeValue("bijectionSeqFocal"))) {
					type = 2;
				} 
			} 
		} else {
			type = 1;
		}
		
		// The monoelement path ignores the computed type, stores -1 and builds a one-element
		// linear sweep. It never reaches the switch in the last branch.
		if (isMono) {
			type = -1;
			salvo.setLinearSweep(createLinearSweep(raf, rootNode, true));
			// A TOFD setting is attached only when the theoretical probe spacing is non-zero. The
			// spacing and time delay come from the burst, and the lateral wave and back wall echo
			// times are stored as 0.
			if (raf.getTofdProbesSpacingTheorical() != 0) {
				TofdSetting tofd = CapturemodelFactory.createTofdSetting();
				tofd.setPcs(raf.getTofdProbesSpacingTheorical());
				tofd.setTimeDelay(raf.getTofdTofw());
				tofd.setLateralWaveTime(0);
				tofd.setBackWallEchoTime(0);
				salvo.setTofdSetting(tofd);
			}
			salvo.setType(type);
		} else if(fct.equals("FK") || fct.equals("FTP") || fct.equals("FTPAdaptative")){
			//TFM
			fillModeTFM(salvo,initialisation);
			List<Element> sequences = balayageQ.getChildren("Sequence");
			int[] listVoiesEmission = parseTabI(sequences.get(0).getAttributeValue("listVoiesEmission"));
			int[] listVoiesReception = parseTabI(sequences.get(0).getAttributeValue("listVoiesReception"));
			int[] listLastVoiesEmission = parseTabI(sequences.get(sequences.size()-1).getAttributeValue("listVoiesEmission"));
			int[] listLastVoiesReception = parseTabI(sequences.get(sequences.size()-1).getAttributeValue("listVoiesReception"));
			// With several sequences the salvo becomes linear. First element is the first receive
			// channel of sequence 0 minus the offset; last element is the last receive channel of
			// the last sequence minus the offset; the count is the length of that last list; the
			// step is the gap between the first emit channels of sequences 1 and 0. With offset 1,
			// receive lists 1..16 and 49..64, and emit starts 1 and 2, this gives first 0, last
			// 63, count 16, step 1.
			if(sequences.size() > 1){
				int[] listVoiesEmission1 = parseTabI(sequences.get(1).getAttributeValue("listVoiesEmission"));
				type = 1;
				LinearSweep lSweep = CapturemodelFactory.createLinearSweep();
				lSweep.setAngle(0);
				lSweep.setFirstElement(listVoiesReception[0] - voieMinTraducteur);
				int nbVoies = listLastVoiesReception.length;
				lSweep.setLastElement(listLastVoiesReception[nbVoies - 1] - voieMinTraducteur);
				lSweep.setElementCount(nbVoies);
				lSweep.setStep(listVoiesEmission1[0] - listVoiesEmission[0]);
				salvo.setLinearSweep(lSweep);
			}
			else if(listVoiesEmission.length > 1){
				String typeFoc = modelReglage.getChild("Comportement").getAttributeValue("typeFocalisation");
				if(typeFoc.equals("focalisationBalayageAng")){
					type = 0;
					SectorialSweep sSweep = CapturemodelFactory.createSectorialSweep();
					Element foc = modelReglage.getChild("Comportement").getChild("FocalisationBalayageAng");
					String pasAngulaire = foc.getAttributeValue("nbPas");
					int nbPas = Integer.parseInt(pasAngulaire);
					sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
					sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
					// nbPas is an int but the division is done in double, so a start of 30, an end
					// of 70 and nbPas 40 give a step of 1.0. nbPas 0 yields an infinite or NaN
					// step rather than an exception.
					double angle = (sSweep.getFinalAngle() - sSweep.getInitialAngle()) / nbPas;
					sSweep.setAngleStep(angle);
					// The element range is taken from the first and last entries of sequence 0's
					// emit list in file order, not from its minimum and maximum.
					int[] listVoie = listVoiesEmission;
					sSweep.setFirstElement(listVoie[0] - voieMinTraducteur);
					sSweep.setLastElement(listVoie[listVoie.length - 1] - voieMinTraducteur);
					salvo.setSectorialSweep(sSweep);
				}
				else{
					type = 3;
					CustomSweep cSweep = CapturemodelFactory.createCustomSweep();
					salvo.setCustomSweep(cSweep);
				}
			}
			// Stored after the branches, so a single sequence with one emitter keeps the type
			// chosen by the sequence and shot counts.
			salvo.setType(type);
		}
		else if(fct.equals("FMA")){
			// FMA needs at least two Sequence elements, because sequence 1 is read to compute the
			// step.
			List<Element> sequences = balayageQ.getChildren("Sequence");
			int[] listVoiesEmission = parseTabI(sequences.get(0).getAttributeValue("listVoiesEmission"));
			int[] listVoiesReception = parseTabI(sequences.get(0).getAttributeValue("listVoiesReception"));
			int[] listLastVoiesEmission = parseTabI(sequences.get(sequences.size()-1).getAttributeValue("listVoiesEmission"));
			int[] listLastVoiesReception = parseTabI(sequences.get(sequences.size()-1).getAttributeValue("listVoiesReception"));
			int[] listVoiesEmission1 = parseTabI(sequences.get(1).getAttributeValue("listVoiesEmission"));
			// The FMA path builds the same linear sweep as the multi-sequence TFM path and always
			// stores type 1. It does not set a TFM mode.
			type = 1;
			LinearSweep lSweep = CapturemodelFactory.createLinearSweep();
			lSweep.setAngle(0);
			lSweep.setFirstElement(listVoiesReception[0] - voieMinTraducteur);
			int nbVoies = listLastVoiesReception.length;
			lSweep.setLastElement(listLastVoiesReception[nbVoies - 1] - voieMinTraducteur);
			lSweep.setElementCount(nbVoies);
			lSweep.setStep(listVoiesEmission1[0] - listVoiesEmission[0]);
			salvo.setLinearSweep(lSweep);
			salvo.setType(type);
		}
		else{
			// Default path: the type code alone decides which builder fills the salvo. Code -1
			// cannot arrive here because monoelement is handled above, and any other unlisted
			// value leaves the salvo without a sweep.
			salvo.setType(type);
			switch (type) {
			case 0:
				salvo.setSectorialSweep(createSectorialSweep(raf, rootNode));
				break;
			case 1:
				salvo.setLinearSweep(createLinearSweep(raf, rootNode, false));
				break;
			case 2:
				salvo.setCompoundSweep(createCompoundSweep(raf, rootNode));
				break;
			case 3:
				salvo.setCustomSweep(createCustomSweep(raf, rootNode));
				break;
			default:
				break;
			}
		}
		return salvo;
	}

	/**
	 * Returns an empty custom sweep; neither argument is read.
	 */
	private static CustomSweep createCustomSweep(IRafale raf, Element rootNode) {
		return CapturemodelFactory.createCustomSweep();
	}

	/**
	 * The element range is the minimum and maximum receive channel of the first shot of the first
	 * sequence. Unlike the other builders, it subtracts voieMinTraducteur - 1: receptions {5, 3,
	 * 8} with offset 1 give 3 and 8, and with offset 2 they give 2 and 7. An empty reception list
	 * leaves MAX_VALUE and -1 before the shift.
	 */
	private static SectorialSweep createSectorialSweep(IRafale raf, Element rootNode) {
		SectorialSweep sSweep = CapturemodelFactory.createSectorialSweep();
		int[] voiesRecep = raf.getSequences(0).getTirs(0).getVoieReceptions();
		int first = Integer.MAX_VALUE;
		int last = -1;
		for (int i = 0; i < voiesRecep.length; i++) {
			if (first > voiesRecep[i]) {
				first = voiesRecep[i];
			}
			if (last < voiesRecep[i]) {
				last = voiesRecep[i];
			}
		}
		sSweep.setFirstElement(first - (voieMinTraducteur - 1 ));
		sSweep.setLastElement(last - (voieMinTraducteur - 1 ));
		Element modelReglage = rootNode.getChild("ModeleReglage");
		Element comportement = modelReglage.getChild("Comportement");
		String typeFocalisation = comportement.getAttributeValue("typeFocalisation");
		// Angles come from the element that matches the focalisation type. Only the angular type
		// has a rebound variant, and a true rebond switches to the rebound start and end angles.
		// An unlisted type leaves all three angle fields at their defaults.
		if (typeFocalisation.equals("focalisationBalayageAng")) {
			Element foc = comportement.getChild("FocalisationBalayageAng");
			if (Boolean.parseBoolean(foc.getAttributeValue("rebond"))) {
				sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepartRebond")));
				sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArriveeRebond")));
				// The step spreads the angular span over nbPas steps: a start of -40 and an end of
				// 40 with nbPas 80 give 1.0.
				sSweep.setAngleStep((sSweep.getFinalAngle() - sSweep.getInitialAngle())
						/ Integer.parseInt(foc.getAttributeValue("nbPas")));
			} else {
				sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
				sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
				sSweep.setAngleStep((sSweep.getFinalAngle() - sSweep.getInitialAngle())
						/ Integer.parseInt(foc.getAttributeValue("nbPas")));
			}
		}
		if (typeFocalisation.equals("focalisationBalayageAngProf")) {
			Element foc = comportement.getChild("FocBalAngProf");
			sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			sSweep.setAngleStep((sSweep.getFinalAngle() - sSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		if (typeFocalisation.equals("focalisationBalayageAngleDistance")) {
			Element foc = comportement.getChild("FocalisationBalayageAngleDistance");
			sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			sSweep.setAngleStep((sSweep.getFinalAngle() - sSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		if (typeFocalisation.equals("focalisationBalAngProfRepCapteur")) {
			Element foc = comportement.getChild("FocBalAngProfRepCapteur");
			sSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			sSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			sSweep.setAngleStep((sSweep.getFinalAngle() - sSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		return sSweep;
	}

	/**
	 * Builds the element range from the linear electronic scan settings, with the same formulas as
	 * createLinearSweep. The angles are then read exactly as in createSectorialSweep.
	 */
	private static CompoundSweep createCompoundSweep(IRafale raf, Element rootNode) {
		CompoundSweep cSweep = CapturemodelFactory.createCompoundSweep();
		Element modelReglage = rootNode.getChild("ModeleReglage");
		Element initialisation = modelReglage.getChild("Initialisation");
		Element balayage = initialisation.getChild("BalayageElectroniqueLineaire");
		String typeBal = balayage.getAttributeValue("typeBalayageElectroniqueLineaire");
		if (typeBal.equals("balayageSimple")) {
			Element bs = balayage.getChild("BalayageSimple");
			// Last element = first element + (gate channels - 1) + (int)(step * (scan steps - 1))
			// + half-step correction. With numPremiereVoiePorte 1, offset 1, nbVoiesPorte 16,
			// pasBE 1 and nbPasBE 49, this gives 0 + 15 + 48 = 63. With a half step, pasBE becomes
			// 0.5 and the total is 0 + 15 + 24 - 1 = 38. The int cast truncates toward zero.
			cSweep.setFirstElement(Integer.parseInt(bs.getAttributeValue("numPremiereVoiePorte")) - voieMinTraducteur);
			int deltaDemiPas = 0;
			float pas = Float.parseFloat(bs.getAttributeValue("pasBE"));
			if(Boolean.parseBoolean(bs.getAttributeValue("boolDemiPas"))){
				pas /= 2f;
				deltaDemiPas = -1;
			}
			cSweep.setLastElement(Integer.parseInt(bs.getAttributeValue("numPremiereVoiePorte")) - voieMinTraducteur + (Integer.parseInt(bs.getAttributeValue("nbVoiesPorte")) - 1)
					+ (int) (pas * (Integer.parseInt(bs.getAttributeValue("nbPasBE")) - 1))
					+ deltaDemiPas
					);
			cSweep.setElementCount(Integer.parseInt(bs.getAttributeValue("nbVoiesPorte")));
			cSweep.setStep(pas);
		} else if (typeBal.equals("balayageEmiRec")) {
			Element bEmiRec = balayage.getChild("BalayageEmiRec");
			// The emit/receive variant reads the receiving gate.
			cSweep.setFirstElement(Integer.parseInt(bEmiRec.getAttributeValue("numPremiereVoiePorteRec")) - voieMinTraducteur);
			float pas = Float.parseFloat(bEmiRec.getAttributeValue("pasBEPorteRec"));
			int deltaDemiPas = 0;
			if(Boolean.parseBoolean(bEmiRec.getAttributeValue("boolDemiPasRec"))){
				pas /= 2f;
				deltaDemiPas = -1;
			}
			// Same formula as the simple scan, but on the receiving gate attributes, with
			// nbPasBalayUnique as the number of scan steps.
			cSweep.setLastElement(Integer.parseInt(bEmiRec.getAttributeValue("numPremiereVoiePorteRec")) - voieMinTraducteur + (Integer.parseInt(bEmiRec.getAttributeValue("nbVoiesPorteRec")) - 1)
					+ (int) (pas * (Integer.parseInt(bEmiRec.getAttributeValue("nbPasBalayUnique")) - 1))
					+ deltaDemiPas);
			cSweep.setElementCount(Integer.parseInt(bEmiRec.getAttributeValue("nbVoiesPorteRec")));
			cSweep.setStep(pas);
		}

		// The typeFocalisation is read again here. A type with none of the four names leaves the
		// compound angles at their defaults.
		String type = modelReglage.getChild("Comportement").getAttributeValue("typeFocalisation");
		if (type.equals("focalisationBalayageAng")) {
			Element foc = modelReglage.getChild("Comportement").getChild("FocalisationBalayageAng");
			if (Boolean.parseBoolean(foc.getAttributeValue("rebond"))) {
				cSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepartRebond")));
				cSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArriveeRebond")));
				cSweep.setAngleStep((cSweep.getFinalAngle() - cSweep.getInitialAngle())
						/ Integer.parseInt(foc.getAttributeValue("nbPas")));
			} else {
				cSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
				cSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
				cSweep.setAngleStep((cSweep.getFinalAngle() - cSweep.getInitialAngle())
						/ Integer.parseInt(foc.getAttributeValue("nbPas")));
			}
		}
		if (type.equals("focalisationBalayageAngProf")) {
			Element foc = modelReglage.getChild("Comportement").getChild("FocBalAngProf");
			cSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			cSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			cSweep.setAngleStep((cSweep.getFinalAngle() - cSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		if (type.equals("focalisationBalayageAngleDistance")) {
			Element foc = modelReglage.getChild("Comportement").getChild("FocalisationBalayageAngleDistance");
			cSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			cSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			cSweep.setAngleStep((cSweep.getFinalAngle() - cSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		if (type.equals("focalisationBalAngProfRepCapteur")) {
			Element foc = modelReglage.getChild("Comportement").getChild("FocBalAngProfRepCapteur");
			cSweep.setInitialAngle(Double.parseDouble(foc.getAttributeValue("angleDepart")));
			cSweep.setFinalAngle(Double.parseDouble(foc.getAttributeValue("angleArrivee")));
			cSweep.setAngleStep((cSweep.getFinalAngle() - cSweep.getInitialAngle())
					/ Integer.parseInt(foc.getAttributeValue("nbPas")));
		}
		return cSweep;
	}

	/**
	 * Maps the TFM reconstruction mode of the configuration to the salvo ModeTFM value.
	 */
	private static void fillModeTFM(SalvoSweep salvo, Element initialisation) {
		// FK maps straight to mode 1 without reading any reconstruction options.
		String choixFonction = initialisation.getAttributeValue("choixFonction");
		if (choixFonction.equals("FK")) {
			salvo.setModeTFM(1);
			return;
		}
		// At most one of these gets set. FTP and FTPAdaptative differ only in the parent element,
		// OptionsFTP or OptionsFTPAdaptative. The first Mode child wins; without one, the first
		// ModeSettings child is used, and when neither exists get(0) on the empty list throws.
		Element modeFTP = null;
		Element modeSettings = null;
		if (choixFonction.equals("FTP")) {
			Element ftp = initialisation.getChild("OptionsFTP").getChild("Ftp");
			Element optionsFtpReconstruction = ftp.getChild("OptionsFtpReconstruction");
			List<Element> modes = optionsFtpReconstruction.getChildren("Mode");
			Element modesSettingss = optionsFtpReconstruction.getChild("ModesSettings");
			List<Element> elemModeSettings;
			if (modesSettingss != null) {
				elemModeSettings = modesSettingss.getChildren("ModeSettings");
			} else {
				elemModeSettings = new ArrayList<Element>();
			}
			if (modes.size() > 0) {
				modeFTP = modes.get(0);
			} else {
				modeSettings = elemModeSettings.get(0);
			}
		}
		if (choixFonction.equals("FTPAdaptative")) {
			Element ftp = initialisation.getChild("OptionsFTPAdaptative").getChild("Ftp");
			Element optionsFtpReconstruction = ftp.getChild("OptionsFtpReconstruction");
			List<Element> modes = optionsFtpReconstruction.getChildren("Mode");
			Element modesSettingss = optionsFtpReconstruction.getChild("ModesSettings");
			List<Element> elemModeSettings;
			if (modesSettingss != null) {
				elemModeSettings = modesSettingss.getChildren("ModeSettings");
			} else {
				elemModeSettings = new ArrayList<Element>();
			}
			if (modes.size() > 0) {
				modeFTP = modes.get(0);
			} else {
				modeSettings = elemModeSettings.get(0);
			}
		}
		// Direct mode depends on the aller and retour wave letters: L/L gives 1, L/other gives 3,
		// other/L gives 4, other/other gives 2. Coin mode gives 5 or 11 for an L aller, depending
		// on retour. Otherwise, when bondAller is L, it gives 10 or 9, again depending on retour,
		// and in any other case 6. Any other typeMode leaves ModeTFM unset.
		if (modeFTP != null) {
			String typeMode = modeFTP.getAttributeValue("typeMode");
			if (typeMode.equals("Direct")) {
				if (modeFTP.getAttributeValue("aller").equals("L")) {
					if (modeFTP.getAttributeValue("retour").equals("L")) {
						salvo.setModeTFM(1);
					} else {
						salvo.setModeTFM(3);
					}
				} else {
					if (modeFTP.getAttributeValue("retour").equals("L")) {
						salvo.setModeTFM(4);
					} else {
						salvo.setModeTFM(2);
					}
				}
			} else if (typeMode.equals("Coin")) {
				if (modeFTP.getAttributeValue("aller").equals("L")) {
					if (modeFTP.getAttributeValue("retour").equals("L")) {
						salvo.setModeTFM(5);
					} else {
						salvo.setModeTFM(11);
					}
				} else if (modeFTP.getAttributeValue("bondAller").equals("L")) {
					if (modeFTP.getAttributeValue("retour").equals("L")) {
						salvo.setModeTFM(10);
					} else {
						salvo.setModeTFM(9);
					}
				} else {
					salvo.setModeTFM(6);
				}
			}
		} else {
			// Mode Settings : LdL, TdT, TrbLdT, TrbTdT, TrbTdTrbT, TrbTdTrsTrbT
			if (modeSettings.getAttributeValue("mode").equals("LdL")) {
				salvo.setModeTFM(1);
			} else if (modeSettings.getAttributeValue("mode").equals("TdT")) {
				salvo.setModeTFM(2);
			} else if (modeSettings.getAttributeValue("mode").equals("TrbLdT")) {
				salvo.setModeTFM(9);
			} else if (modeSettings.getAttributeValue("mode").equals("TrbTdT")) {
				salvo.setModeTFM(6);
			} else if (modeSettings.getAttributeValue("mode").equals("TrbTdTrbT")) {
				// TrbTdTrbT and TrbTdTrsTrbT both map to 8. A mode name outside the six listed
				// leaves ModeTFM unset.
				salvo.setModeTFM(8);
			} else if (modeSettings.getAttributeValue("mode").equals("TrbTdTrsTrbT")) {
				salvo.setModeTFM(8);
			}

		}

	}

	/**
	 * Builds the linear sweep used by the default and monoelement paths. The angle starts as NaN
	 * and is replaced by 0 at once, so every sweep built here has angle 0.
	 */
	private static LinearSweep createLinearSweep(IRafale raf, Element rootNode, boolean isMono) {
		LinearSweep lSweep = CapturemodelFactory.createLinearSweep();
		Element modelReglage = rootNode.getChild("ModeleReglage");
		Element initialisation = modelReglage.getChild("Initialisation");
		double angle = Double.NaN;
		if (Double.isNaN(angle)) {// NON CIBLAGE
			angle = 0;
		}
		lSweep.setAngle(angle);
		// Monoelement gives element 0 to 0 with step 1. The element count is not set on this path.
		if (isMono) {
			lSweep.setFirstElement(0);
			lSweep.setLastElement(0);
			lSweep.setStep(1);
		} else {
			Element balayage = initialisation.getChild("BalayageElectroniqueLineaire");
			String typeBal = balayage.getAttributeValue("typeBalayageElectroniqueLineaire");

			// Same range formula as the compound sweep. With numPremiereVoiePorte 5, offset 1,
			// nbVoiesPorte 8, pasBE 2 and nbPasBE 10, first is 4 and last is 4 + 7 + 18 = 29. A
			// typeBalayageElectroniqueLineaire other than the two handled leaves the range unset.
			if (typeBal.equals("balayageSimple")) {
				Element bs = balayage.getChild("BalayageSimple");
				lSweep.setFirstElement(Integer.parseInt(bs.getAttributeValue("numPremiereVoiePorte")) - voieMinTraducteur);
				float pas = Float.parseFloat(bs.getAttributeValue("pasBE"));
				int deltaDemiPas = 0;
				if(Boolean.parseBoolean(bs.getAttributeValue("boolDemiPas"))){
					pas /= 2f;
					deltaDemiPas = -1;
				}
				lSweep.setLastElement(Integer.parseInt(bs.getAttributeValue("numPremiereVoiePorte")) - voieMinTraducteur
						+ (Integer.parseInt(bs.getAttributeValue("nbVoiesPorte")) - 1)
						+ (int) (pas * (Integer.parseInt(bs.getAttributeValue("nbPasBE")) - 1))
						+ deltaDemiPas);
				lSweep.setElementCount(Integer.parseInt(bs.getAttributeValue("nbVoiesPorte")));
				lSweep.setStep(pas);
			} else if (typeBal.equals("balayageEmiRec")) {
				Element bEmiRec = balayage.getChild("BalayageEmiRec");
				// The emit/receive scan reads only the receiving gate attributes; the half step is
				// applied before the range is computed, as for the simple scan.
				float pas = Float.parseFloat(bEmiRec.getAttributeValue("pasBEPorteRec"));
				int deltaDemiPas = 0;
				if(Boolean.parseBoolean(bEmiRec.getAttributeValue("boolDemiPasRec"))){
					pas /= 2f;
					deltaDemiPas = -1;
				}
				lSweep.setFirstElement(Integer.parseInt(bEmiRec.getAttributeValue("numPremiereVoiePorteRec")) - voieMinTraducteur);
				lSweep.setLastElement(Integer.parseInt(bEmiRec.getAttributeValue("numPremiereVoiePorteRec")) - voieMinTraducteur
						+ (Integer.parseInt(bEmiRec.getAttributeValue("nbVoiesPorteRec")) - 1)
						+ (int) (pas * (Integer.parseInt(bEmiRec.getAttributeValue("nbPasBalayUnique")) - 1))
						+ deltaDemiPas);
				lSweep.setElementCount(Integer.parseInt(bEmiRec.getAttributeValue("nbVoiesPorteRec")));
				lSweep.setStep(pas);
			}
		}
		return lSweep;
	}

	/**
	 * Reads the first Traducteur of the burst file. It takes the probe name from serialNumber, the
	 * frequency from the centre frequency, and the wedge from either the immersion settings or the
	 * contact shoe. It then builds one probe according to the element dicing, and a second shifted
	 * copy when typeTrad is SE. Linear and matrix dicings also reset voieMinTraducteur to their
	 * smallest element id, which createSalvo uses afterwards.
	 */
	private static Transducer createTransducer(IM2kData data, int indiceRafale, Element rootNode) {
		Transducer trans = CapturemodelFactory.createTransducer();
		Wedge wedge;
		Probe probe;
		Voie[] tabVoie;
		Element decLineaire, decMatriciel;
		List<Element> voiesciva;
		int[] elements;
		int nbElements;

		Element trad = rootNode.getChild("ReseauTraducteur").getChildren("Traducteur").get(0);
		Element signal = trad.getChild("Signal");
		Element signalReference = signal.getChild("SignalReference");
		Element frequentiel = signalReference.getChild("Frequentiel");
		trans.setName(trad.getAttributeValue("serialNumber"));
		trans.setFrequency(Double.parseDouble(frequentiel.getAttributeValue("frequenceCentrale")));
		String typeTrad = trad.getAttributeValue("typeTrad");
		boolean dual = false;
		if (typeTrad.equals("SE")) {
			dual = true;
		}
		
		// With no contact shoe the wedge is the water column: type 0, its height taken from Heau,
		// and its L-wave speed taken from the coupling fluid's P-wave velocity.
		if (trad.getChild("SabotContact") == null) {
			wedge = CapturemodelFactory.createWedge();
			Element posImmersion = rootNode.getChild("ModeleControle").getChildren("Positionnement").get(0)
					.getChild("PosImmersion");
			// At least two PointCoord elements must exist, because the second is fetched with
			// get(1). Height stays 0 unless the first one's typeCoord is plan or cyl.
			List<Element> pcTab = posImmersion.getChildren("PointCoord");
			Element centrePast = pcTab.get(0);
			Element ptImpact = pcTab.get(1);
			String typeCoord = centrePast.getAttributeValue("typeCoord");
			double hauteur = 0;
			if (typeCoord.equals("plan")) {
				hauteur = Double.parseDouble(posImmersion.getAttributeValue("Heau"));
			} else if (typeCoord.equals("cyl")) {
				hauteur = Double.parseDouble(posImmersion.getAttributeValue("Heau"));
			}
			wedge.setType(0);

			wedge.setHeight(hauteur);

			Element fluidED = rootNode.getChild("ModeleControle").getChild("MilieuCouplant").getChild("Material")
					.getChild("SimpleMaterial").getChild("SimpleParamED").getChild("FluidED");
			double vitesseCouplant = Double.parseDouble(fluidED.getAttributeValue("PWaveVelocity_ms"));
			wedge.setLwSpeed(vitesseCouplant);
			trans.setWedge(wedge);
			
			// Reference 2 for a profile positioning, 0 for any other typePos value.
			String type = posImmersion.getAttributeValue("typePos");
			if (type.equals("profil")) {
				trans.setReference(2);
			} else {
				trans.setReference(0);
			}
		} else {
			wedge = createWedge(data,rootNode);
			trans.setWedge(wedge);
			Element posContact = rootNode.getChild("ModeleControle").getChildren("Positionnement").get(0)
					.getChild("PosContact");
			// Contact reference mapping: ProbeImpactPoint, Default and any unknown value give 2,
			// ProbeBack gives 1, ProbeFront gives 0. A missing referencePoint attribute makes the
			// first equals call throw.
			String type = posContact.getAttributeValue("referencePoint");
			if (type.equals("ProbeImpactPoint") || type.equals("Default")) {
				trans.setReference(2);
			} else if (type.equals("ProbeBack")) {
				trans.setReference(1);
			} else if (type.equals("ProbeFront")) {
				trans.setReference(0);
			} else {
				trans.setReference(2);
			}
		}
		String decoupage = trad.getChild("DecoupagePastille").getAttributeValue("decoupage");
		// Linear dicing: one Voie per element, from the Voies children. The channel index is the
		// first number of the liste attribute, and the element index is the id attribute. There
		// must be at least nbElements children, or get(i) throws.
		if (decoupage.equals("lineaire")) {
			probe = CapturemodelFactory.createProbe();
			decLineaire = trad.getChild("DecoupagePastille").getChild("DecoupageMulti").getChild("DecoupageLineaire");
			nbElements = Integer.parseInt(decLineaire.getAttributeValue("nbElements"));
			tabVoie = new Voie[nbElements];
			voiesciva = decLineaire.getChildren("Voies");
			RectangularDicing rect = CapturemodelFactory.createRectangularDicing();
			rect.setLongiElementCount(nbElements);
			// Restarted from MAX_VALUE so that the loop leaves the smallest id: ids 1 to 64 give
			// 1. With zero elements it stays MAX_VALUE.
			voieMinTraducteur = Integer.MAX_VALUE;
			elements = new int[nbElements];
			for (int i = 0; i < nbElements; i++) {
				tabVoie[i] = CapturemodelFactory.createVoie();
				tabVoie[i].setIndiceVoie(parseTabI(voiesciva.get(i).getAttributeValue("liste"))[0]);
				tabVoie[i].setIndiceElem(Integer.parseInt(voiesciva.get(i).getAttributeValue("id")));
				elements[i] = tabVoie[i].getIndiceVoie();
				if(tabVoie[i].getIndiceElem() < voieMinTraducteur){
					voieMinTraducteur = tabVoie[i].getIndiceElem();
				}
			}
			probe.setVoies(tabVoie);
			// The dicing element array holds channel numbers, not element ids.
			rect.setElements(elements);
			ElementBalancing balance = CapturemodelFactory.createElementBalancing();
			// Balancing lists are left null: no defective or disabled elements and no gains.
			balance.setDefectivedElements(null);
			balance.setDisabledElements(null);
			balance.setGains(null);
			probe.setElementBalancing(balance);
			ElementDicing dicing = CapturemodelFactory.createElementDicing();
			probe.setElementDicing(dicing);
			dicing.setType(0);
			dicing.setElementCount(nbElements);
			rect.setTransElementCount(1);
			// Longitudinal pitch is the gap plus the element width, so a gap of 0.1 and a width of
			// 0.5 give 0.6. Transverse pitch is widthOrtho, with a single transverse element and
			// no gap.
			rect.setLongiGap(Double.parseDouble(decLineaire.getAttributeValue("spaceInterIncid")));
			rect.setLongiPitch(rect.getLongiGap() + Double.parseDouble(decLineaire.getAttributeValue("widthIncid")));
			rect.setTransPitch(Double.parseDouble(decLineaire.getAttributeValue("widthOrtho")));
			rect.setTransGap(0);
			dicing.setRectangularDicing(rect);
			trans.addProbes(probe);
		} else if (decoupage.equals("matriciel")) {
			probe = CapturemodelFactory.createProbe();
			decMatriciel = trad.getChild("DecoupagePastille").getChild("DecoupageMulti").getChild("DecoupageMatriciel");
			nbElements = Integer.parseInt(decMatriciel.getAttributeValue("nbElements"));
			tabVoie = new Voie[nbElements];
			voiesciva = decMatriciel.getChildren("Voie");
			RectangularDicing rect = CapturemodelFactory.createRectangularDicing();
			rect.setLongiElementCount(Integer.parseInt(decMatriciel.getAttributeValue("nbLignes")));
			voieMinTraducteur = Integer.MAX_VALUE;
			elements = new int[nbElements];
			for (int i = 0; i < nbElements; i++) {
				tabVoie[i] = CapturemodelFactory.createVoie();
				tabVoie[i].setIndiceVoie(parseTabI(voiesciva.get(i).getAttributeValue("liste"))[0]);
				tabVoie[i].setIndiceElem(Integer.parseInt(voiesciva.get(i).getAttributeValue("id")));
				elements[i] = tabVoie[i].getIndiceVoie();
				if(tabVoie[i].getIndiceElem() < voieMinTraducteur){
					voieMinTraducteur = tabVoie[i].getIndiceElem();
				}
			}
			probe.setVoies(tabVoie);
			rect.setElements(elements);
			ElementBalancing balance = CapturemodelFactory.createElementBalancing();
			balance.setDefectivedElements(null);
			balance.setDisabledElements(null);
			balance.setGains(null);
			probe.setElementBalancing(balance);
			ElementDicing dicing = CapturemodelFactory.createElementDicing();
			probe.setElementDicing(dicing);
			dicing.setType(0);
			dicing.setElementCount(nbElements);
			rect.setTransElementCount(Integer.parseInt(decMatriciel.getAttributeValue("nbColonnes")));
			rect.setLongiGap(Double.parseDouble(decMatriciel.getAttributeValue("spaceInterIncid")));
			rect.setLongiPitch(rect.getLongiGap() + Double.parseDouble(decMatriciel.getAttributeValue("widthIncid")));
			rect.setTransPitch(Double.parseDouble(decMatriciel.getAttributeValue("spaceInterOrtho"))
					+ Double.parseDouble(decMatriciel.getAttributeValue("widthOrtho")));
			rect.setTransGap(Double.parseDouble(decMatriciel.getAttributeValue("spaceInterOrtho")));
			dicing.setRectangularDicing(rect);
			trans.addProbes(probe);
		} else if (decoupage.equals("monoelement")) {
			probe = CapturemodelFactory.createProbe();
			ElementDicing dicing = CapturemodelFactory.createElementDicing();
			Element decmono = trad.getChild("DecoupagePastille").getChild("DecoupageMono");
			String formePastille = decmono.getAttributeValue("formePastille");
			if (formePastille.equals("rectangulaire")) {
				Element pRect = decmono.getChild("PastilleRectangulaire");
				RectangularDicing rect = CapturemodelFactory.createRectangularDicing();
				rect.setTransPitch(Double.parseDouble(pRect.getAttributeValue("longueur")));
				rect.setLongiPitch(Double.parseDouble(pRect.getAttributeValue("largeur")));
				rect.setLongiElementCount(1);
				rect.setTransElementCount(1);
				rect.setTransGap(0);
				rect.setElements(new int[] { 0 });
				dicing.setRectangularDicing(rect);
				dicing.setType(0);
				dicing.setElementCount(1);
			} else if (formePastille.equals("circulaire")) {
				Element pCirc = decmono.getChild("PastilleCirculaire");
				CircularDicing circular = CapturemodelFactory.createCircularDicing();
				double rayon = Double.parseDouble(pCirc.getAttributeValue("rayon"));
				circular.setDiameter(rayon * 2.0);
				dicing.setCircularDicing(circular);
				dicing.setType(1);
				dicing.setElementCount(1);
			}
			ElementBalancing balance = CapturemodelFactory.createElementBalancing();
			balance.setDefectivedElements(null);
			balance.setDisabledElements(null);
			balance.setGains(null);
			probe.setElementBalancing(balance);
			probe.setElementDicing(dicing);
			tabVoie = new Voie[1];
			tabVoie[0] = CapturemodelFactory.createVoie();
			IRafale raf = data.getRafales(indiceRafale);
			// The element index is the burst's first receive channel plus one, so receive channel
			// 0 gives element 1; the channel index is fixed at 0.
			tabVoie[0].setIndiceElem(raf.getSequences(0).getTirs(0).getVoieReceptions()[0] + 1);
			tabVoie[0].setIndiceVoie(0);
			probe.setVoies(tabVoie);
			trans.addProbes(probe);
		}
		// A dual probe adds a second probe equal to the first, then shifts every voie's element
		// and channel index and every rectangular element number by the first probe's element
		// count. With 32 elements, voie 1 becomes 33. Circular dicing has no element array to
		// shift.
		if (dual) {
			probe = CapturemodelFactory.createProbe();
			Probe probeSrc = trans.getProbes(0);
			probe.setEqualTo(probeSrc);
			int offset = probeSrc.getElementDicing().getElementCount();
			Voie tabVoies[] = probe.getVoies();
			for(Voie voie : tabVoies){
				voie.setIndiceElem(voie.getIndiceElem() + offset);
				voie.setIndiceVoie(voie.getIndiceVoie() + offset);
			}
			if(probe.getElementDicing().getRectangularDicing() != null){
				int [] elem = probe.getElementDicing().getRectangularDicing().getElements();
				for(int i = 0; i < elem.length; i++){
					elem[i]+=offset;
				}
			}
			trans.addProbes(probe);
		}
		return trans;
	}

	/**
	 * Builds a contact wedge from SabotContact and its Material. The data argument is not read.
	 * Beam exit offset is longueurAvant, and length is longueurAvant + longueurArriere, so 20 and
	 * 15 give 35. The wedge L-wave speed copies the material's.
	 */
	private static Wedge createWedge(IM2kData data, Element rootNode) {
		Wedge wedge = CapturemodelFactory.createWedge();
		Material material = CapturemodelFactory.createMaterial();
		Element trad = rootNode.getChild("ReseauTraducteur").getChildren("Traducteur").get(0);
		Element sabotContact = trad.getChild("SabotContact");
		Element elemMaterial = sabotContact.getChild("Material");
		Element simpleMaterial = elemMaterial.getChild("SimpleMaterial");
		Element SimpleParamED = simpleMaterial.getChild("SimpleParamED");
		Element simpleIsotropicED = SimpleParamED.getChild("SimpleIsotropicED");
		
		material.setName(elemMaterial.getAttributeValue("name"));
		material.setDensity(Double.parseDouble(simpleMaterial.getAttributeValue("density_gcm3")));
		material.setLwSpeed(Double.parseDouble(simpleIsotropicED.getAttributeValue("LWaveVelocity_ms")));
		material.setSwSpeed(Double.parseDouble(simpleIsotropicED.getAttributeValue("TWaveVelocity_ms")));

		wedge.setLwSpeed(material.getLwSpeed());
		wedge.setWidth(Double.parseDouble(sabotContact.getAttributeValue("largeur")));
		wedge.setHeight(Double.parseDouble(sabotContact.getAttributeValue("hauteur")));
		wedge.setBeamExitOffset(Double.parseDouble(sabotContact.getAttributeValue("longueurAvant")));
		wedge.setLength(wedge.getBeamExitOffset() + Double.parseDouble(sabotContact.getAttributeValue("longueurArriere")));
		
		// A missing incidence angle counts as 0, and a zero angle leaves a flat wedge whose type
		// is not set here.
		String ais = sabotContact.getAttributeValue("angleIncidenceSnell");
		if(ais == null){
			ais = "0";
		}
		if (Double.parseDouble(ais) != 0) {
			AngledWedge angledWedge = CapturemodelFactory.createAngledWedge();
			wedge.setType(1);
			wedge.setAngledWedge(angledWedge);
			angledWedge.setMaterial(material);
			// Wave type 1 for ondeT and 0 for anything else. A missing typeOnde attribute throws
			// on equals.
			angledWedge.setWaveType(sabotContact.getAttributeValue("typeOnde").equals("ondeT") ? 1 : 0);
			angledWedge.setOrthoHeight(Double.parseDouble(sabotContact.getAttributeValue("hauteur")));
			angledWedge.setRefractedAngle(Double.parseDouble(sabotContact.getAttributeValue("angleRefraction")));
			angledWedge.setIncidentAngle(Double.parseDouble(ais)); // Nécessairement
																	// différent
																	// de 0.
		}
		return wedge;
	}

	/**
	 * Requires a Piece element under the root, otherwise it throws a RuntimeException with no
	 * message. Weld, geometry and material are all read from that same Piece element.
	 */
	private static Specimen createSpecimen(Element rootNode) {
		Specimen specimen = new Specimen();
		Element elem = rootNode.getChild("Piece");
		if(elem == null){
			throw new RuntimeException();
		}
		specimen.setName(elem.getAttributeValue("nom"));
		specimen.setWeld(createWeld(elem));
		specimen.setGeometry(createGeometry(elem));
		specimen.setMaterial(createMaterial(elem));
		return specimen;
	}

	/**
	 * The argument is the Piece element; the material is read from its Volume child. A zero L-wave
	 * speed is replaced by 6350 and a zero T-wave speed by 3100. The density is taken as written.
	 */
	private static Material createMaterial(Element rootNode) {
		Material material = CapturemodelFactory.createMaterial();
		Element elemVolume = rootNode.getChild("Volume");
		Element elemMaterial = elemVolume.getChild("Material");
		Element elemSimpleMaterial = elemMaterial.getChild("SimpleMaterial");
		Element elemSimpleParamED = elemSimpleMaterial.getChild("SimpleParamED");
		Element elemSimpleIsotropicED = elemSimpleParamED.getChild("SimpleIsotropicED");

		material.setName(elemMaterial.getAttributeValue("name"));
		double vitesseOndeL = Double.parseDouble(elemSimpleIsotropicED.getAttributeValue("LWaveVelocity_ms"));
		if (vitesseOndeL == 0) {
			vitesseOndeL = 6350;
		}
		material.setLwSpeed(vitesseOndeL);
		double vitesseOndeT = Double.parseDouble(elemSimpleIsotropicED.getAttributeValue("TWaveVelocity_ms"));
		if (vitesseOndeT == 0) {
			vitesseOndeT = 3100;
		}
		material.setSwSpeed(vitesseOndeT);
		double density = Double.parseDouble(elemSimpleMaterial.getAttributeValue("density_gcm3"));
		material.setDensity(density);
		return material;
	}

	/**
	 * Dispatches on typeGeom. plane gives type 0 from the Plane child. cylindre gives type 1.
	 * Soudure delegates to the tee or butt-weld builder by typeSoudure, and leaves the geometry
	 * untouched for any other value. piquage builds an assembly. cao3d sets type 3 with no shape.
	 * Any other value falls back to a 1000 x 1000 x 25 plane.
	 */
	private static Geometry createGeometry(Element rootNode) {
		Geometry geometry = CapturemodelFactory.createGeometry();
		Plane plane;
		Cylinder cylindre;
		String typeGeom = rootNode.getAttributeValue("typeGeom");
		if (typeGeom.equals("plane")) {
			geometry.setType(0);
			plane = CapturemodelFactory.createPlane();
			geometry.setPlane(plane);
			plane.setWidth(Double.parseDouble(rootNode.getChild("Plane").getAttributeValue("largeur")));
			plane.setLength(Double.parseDouble(rootNode.getChild("Plane").getAttributeValue("longueur")));
			plane.setThickness(Double.parseDouble(rootNode.getChild("Plane").getAttributeValue("epaisseur")));
		} else if (typeGeom.equals("cylindre")) {
			geometry.setType(1);
			cylindre = CapturemodelFactory.createCylinder();
			geometry.setCylinder(cylindre);
			double rayon = Double.parseDouble(rootNode.getChild("Cylindre").getAttributeValue("rayon"));
			cylindre.setLength(Double.parseDouble(rootNode.getChild("Cylindre").getAttributeValue("longueur")));
			cylindre.setThickness(Double.parseDouble(rootNode.getChild("Cylindre").getAttributeValue("epaisseur")));
			cylindre.setOpeningAngle(
					Double.parseDouble(rootNode.getChild("Cylindre").getAttributeValue("secteurAngulaire")));
			// rayon is taken as the inner radius: rayon 100 and epaisseur 10 give inner 100 and
			// outer 110.
			cylindre.setExternalRadius(rayon + cylindre.getThickness());
			cylindre.setInternalRadius(rayon);
		} else if (typeGeom.equals("Soudure")) {
			Element soudure = rootNode.getChild("Soudure");
			String typeSoudure = soudure.getAttributeValue("typeSoudure");
			if (typeSoudure.equals("TeeWeld")) {
				createSoudureTee(rootNode, geometry);
			} else if (typeSoudure.equals("SoudureBAB")){
				createSoudureBaB(rootNode, geometry);
			}
		} else if(typeGeom.equals("piquage")){
			createSoudurePiquage(rootNode, geometry);
		} else if (typeGeom.equals("cao3d")) {
			geometry.setType(3);
		} else {
			geometry.setType(0);
			plane = CapturemodelFactory.createPlane();
			geometry.setPlane(plane);
			plane.setWidth(1000);
			plane.setLength(1000);
			plane.setThickness(25);
		}
		return geometry;
	}

	/**
	 * A nozzle becomes an assembly (type 2) of two cylinders from the first PiquageParam. The main
	 * one uses hauteurCyl and the cyl2 attributes, and the secondary one uses longueurCyl and the
	 * cyl1 attributes. Each outer radius is its inner radius plus its thickness.
	 */
	private static void createSoudurePiquage(Element rootNode, Geometry geometry) {
		geometry.setType(2);
		Assembly assembly = CapturemodelFactory.createAssembly();
		Element param = rootNode.getChild("Piquage").getChildren("PiquageParam").get(0);
		
		Geometry geoMain = CapturemodelFactory.createGeometry();
		geoMain.setType(1);
		Cylinder cylMain = CapturemodelFactory.createCylinder();
		geoMain.setCylinder(cylMain);
		cylMain.setLength(Double.parseDouble(param.getAttributeValue("hauteurCyl")));
		cylMain.setThickness(Double.parseDouble(param.getAttributeValue("epaisseurCyl2")));
		cylMain.setInternalRadius(Double.parseDouble(param.getAttributeValue("rayonIntCyl2")));
		cylMain.setExternalRadius(cylMain.getInternalRadius() + cylMain.getThickness());
		
		Geometry geoSecondary = CapturemodelFactory.createGeometry();
		geoSecondary.setType(1);
		Cylinder cylSecondary = CapturemodelFactory.createCylinder();
		geoSecondary.setCylinder(cylSecondary);
		cylSecondary.setLength(Double.parseDouble(param.getAttributeValue("longueurCyl")));
		cylSecondary.setThickness(Double.parseDouble(param.getAttributeValue("epaisseurCyl1")));
		cylSecondary.setInternalRadius(Double.parseDouble(param.getAttributeValue("rayonIntCyl1")));
		cylSecondary.setExternalRadius(cylSecondary.getInternalRadius() + cylSecondary.getThickness());
		
		assembly.setWeldAngle(Double.parseDouble(param.getAttributeValue("anglePiquage")));
		// The weld offset is half the secondary cylinder's length, so a length of 300 gives 150.
		// The main cylinder is placed first in the array.
		assembly.setWeldOffset(cylSecondary.getLength() / 2d);
		assembly.setGeometrys(new Geometry[] {geoMain, geoSecondary});
		geometry.setAssembly(assembly);
		
	}

	/**
	 * Butt-weld geometry depends on typeGeometrie. plan gives a plane whose length is lengthLeft +
	 * lengthRight, so 200 and 150 give 350. courbe gives a cylinder of length lengthLeft.
	 * longitudinal gives a cylinder of length longueur. Any other value leaves the geometry
	 * untouched.
	 */
	private static void createSoudureBaB(Element rootNode, Geometry geometry) {
		Element babSoudure = rootNode.getChild("Soudure").getChild("SoudureBAB");
		String typeGeoSoudure = babSoudure.getChild("ConfigurationSoudure").getAttributeValue("typeGeometrie");
		Element epIdent = babSoudure.getChild("EpaisseurDelardage").getChild("EpaisseursIdentiques");
		Element epNonIddent = babSoudure.getChild("EpaisseurDelardage").getChild("EpaisseurNonIdentiques");
		if(typeGeoSoudure.equals("plan")){
			geometry.setType(0);
			Plane plane = CapturemodelFactory.createPlane();
			geometry.setPlane(plane);
			Element geoPlan = babSoudure.getChild("ConfigurationSoudure").getChild("GeometriePlan");
			plane.setWidth(Double.parseDouble(geoPlan.getAttributeValue("largeur")));
			plane.setLength(Double.parseDouble(geoPlan.getAttributeValue("lengthLeft")) + Double.parseDouble(geoPlan.getAttributeValue("lengthRight")));
			// The thickness is epaisseur when both sides are equal, otherwise epaisseurA. If
			// neither element exists the second lookup throws.
			if(epIdent != null){
				plane.setThickness(Double.parseDouble(epIdent.getAttributeValue("epaisseur")));
			}
			else{
				plane.setThickness(Double.parseDouble(epNonIddent.getAttributeValue("epaisseurA")));
	}
		}
		else if(typeGeoSoudure.equals("courbe")){
			geometry.setType(1);
			Cylinder cylinder = CapturemodelFactory.createCylinder();
			geometry.setCylinder(cylinder);
			Element geoCylinder = babSoudure.getChild("ConfigurationSoudure").getChild("GeometrieCourbe");
			cylinder.setLength(Double.parseDouble(geoCylinder.getAttributeValue("lengthLeft")));
			cylinder.setInternalRadius(Double.parseDouble(geoCylinder.getAttributeValue("rayonInt")));
			cylinder.setOpeningAngle(Double.parseDouble(geoCylinder.getAttributeValue("angleSolide")));
			double ep;
			if(epIdent != null){
				ep = Double.parseDouble(epIdent.getAttributeValue("epaisseur"));
			}
			else{
				ep = Double.parseDouble(epNonIddent.getAttributeValue("epaisseurA"));
			}
			cylinder.setThickness(ep);
			// Outer radius = rayonInt + thickness, so 150 and 12 give 162.
			cylinder.setExternalRadius(Double.parseDouble(geoCylinder.getAttributeValue("rayonInt")) + ep);
		}
		else if(typeGeoSoudure.equals("longitudinal")){
			geometry.setType(1);
			Cylinder cylinder = CapturemodelFactory.createCylinder();
			geometry.setCylinder(cylinder);
			Element geoLongit = babSoudure.getChild("ConfigurationSoudure").getChild("GeometrieLongitudinal");
			cylinder.setLength(Double.parseDouble(geoLongit.getAttributeValue("longueur")));
			cylinder.setInternalRadius(Double.parseDouble(geoLongit.getAttributeValue("rayonInt")));
			cylinder.setOpeningAngle(Double.parseDouble(geoLongit.getAttributeValue("angleSolide")));
			double ep;
			if(epIdent != null){
				ep = Double.parseDouble(epIdent.getAttributeValue("epaisseur"));
			}
			else{
				ep = Double.parseDouble(epNonIddent.getAttributeValue("epaisseurA"));
			}
			cylinder.setThickness(ep);
			cylinder.setExternalRadius(Double.parseDouble(geoLongit.getAttributeValue("rayonInt")) + ep);
		}
	}

	/**
	 * A tee weld becomes an assembly (type 2) of two planes that share the configured width. The
	 * main plane uses the 1 attributes and the secondary plane the 2 attributes; the weld angle
	 * and offset come from angle and length3.
	 */
	private static void createSoudureTee(Element rootNode, Geometry geometry) {
		geometry.setType(2);
		Assembly assembly = CapturemodelFactory.createAssembly();
		Geometry geoMain = CapturemodelFactory.createGeometry();
		Geometry geoSecondary = CapturemodelFactory.createGeometry();
		Element teeWeldCfg = rootNode.getChild("Soudure").getChild("TeeWeld").getChild("TeeWeldConfiguration");
		
		Plane planeMain = CapturemodelFactory.createPlane();
		geoMain.setType(0); // plane
		geoMain.setPlane(planeMain);

		geoSecondary.setType(0); // plane
		Plane planeSecondary = CapturemodelFactory.createPlane();
		geoSecondary.setPlane(planeSecondary);
		
		planeMain.setLength(Double.parseDouble(teeWeldCfg.getAttributeValue("length1")));
		planeMain.setThickness(Double.parseDouble(teeWeldCfg.getAttributeValue("thickness1")));
		planeMain.setWidth(Double.parseDouble(teeWeldCfg.getAttributeValue("width")));
		planeSecondary.setLength(Double.parseDouble(teeWeldCfg.getAttributeValue("length2")));
		planeSecondary.setThickness(Double.parseDouble(teeWeldCfg.getAttributeValue("thickness2")));
		planeSecondary.setWidth(Double.parseDouble(teeWeldCfg.getAttributeValue("width")));
		assembly.setWeldAngle(Double.parseDouble(teeWeldCfg.getAttributeValue("angle")));
		assembly.setWeldOffset(Double.parseDouble(teeWeldCfg.getAttributeValue("length3")));
		assembly.setGeometrys(new Geometry[] {geoMain, geoSecondary});
		
		geometry.setAssembly(assembly);
	}

	/**
	 * Returns a weld only for butt, tee and nozzle geometries; any other geometry or typeSoudure
	 * gives null. Tee and butt welds receive the Soudure element, and nozzles receive Piquage.
	 */
	private static Weld createWeld(Element rootNode) {
		String typeGeom = rootNode.getAttributeValue("typeGeom");
		if (typeGeom.equals("Soudure")) {
			Element sNode = rootNode.getChild("Soudure");
			String typeSoudure = sNode.getAttributeValue("typeSoudure");
			if (typeSoudure.equals("TeeWeld")) {
				return createTeeWeld(sNode);
			}
			if (typeSoudure.equals("SoudureBAB")) {
				return createBasicWeld(sNode);
			}
		} else if(typeGeom.equals("piquage")){
			Element sNode = rootNode.getChild("Piquage");
			return createNozzleWeld(sNode);
		}
		return null;
	}

	/**
	 * Nozzle weld (type 2). The inner and outer fillet radii come from the first PiquageParam, and
	 * a null Piquage element yields a weld with no nozzle details.
	 */
	private static Weld createNozzleWeld(Element piquageCiva) {
		Weld weld = CapturemodelFactory.createWeld();
		weld.setType(2);
		if(piquageCiva != null){
			NozzleWeld nozzle = CapturemodelFactory.createNozzleWeld();
			weld.setNozzleWeld(nozzle);
			List<Element> param = piquageCiva.getChildren("PiquageParam");
			nozzle.setInnerRadius(Double.parseDouble(param.get(0).getAttributeValue("rayonCongeInt")));
			nozzle.setOuterRadius(Double.parseDouble(param.get(0).getAttributeValue("rayonCongeExt")));
		}
		
		return weld;
	}

	/**
	 * Tee weld (type 1), built from the Soudure element. At most the first two chamfers and the
	 * first two back strips are read, although the arrays are sized to the full list. A slot whose
	 * with* flag is not "true" stays null.
	 */
	private static Weld createTeeWeld(Element rootNode) {
		Weld weld = CapturemodelFactory.createWeld();
		weld.setType(1);
		Element chamfers = rootNode.getChild("TeeWeld").getChild("TeeWeldChamfers");
		if (chamfers != null) {
			TeeWeld teeWeld = CapturemodelFactory.createTeeWeld();
			weld.setTeeWeld(teeWeld);
			List<Element> teeWeldChamfers = chamfers.getChildren("TeeWeldChamfer");
			WeldChamfer weldChamfer;
			Element c1;
			Element c2;
			int len = teeWeldChamfers.size();
			int idx;
			if (len > 0) {
				idx = 0;
				teeWeld.setWeldChamfers(new WeldChamfer[len]);
				c1 = teeWeldChamfers.get(idx);
				if (Boolean.parseBoolean(c1.getAttributeValue("withChamfer"))) {
					weldChamfer = CapturemodelFactory.createWeldChamfer();
					teeWeld.setWeldChamfersAt(weldChamfer, idx);
					WeldVChamfer vChamfer = CapturemodelFactory.createWeldVChamfer();
					weldChamfer.setTypeInt(1);
					weldChamfer.setWeldVChamfer(vChamfer);
					vChamfer.setAngle(Double.parseDouble(c1.getAttributeValue("angle")));
					weldChamfer.setHeight(Double.parseDouble(c1.getAttributeValue("length")));
					// Chamfer width = tan(angle) x height, so 45 degrees and a length of 10 give a
					// width of about 10.
					weldChamfer.setWidth(Math.tan(Math.toRadians(vChamfer.getAngle())) * weldChamfer.getHeight());

				}
				if (len > 1) {
					idx = 1;
					c2 = teeWeldChamfers.get(idx);
					if (Boolean.parseBoolean(c2.getAttributeValue("withChamfer"))) {
						weldChamfer = CapturemodelFactory.createWeldChamfer();
						teeWeld.setWeldChamfersAt(weldChamfer, idx);
						WeldVChamfer vChamfer = CapturemodelFactory.createWeldVChamfer();
						weldChamfer.setTypeInt(1);
						weldChamfer.setWeldVChamfer(vChamfer);
						vChamfer.setAngle(Double.parseDouble(c2.getAttributeValue("angle")));
						weldChamfer.setHeight(Double.parseDouble(c2.getAttributeValue("length")));
						weldChamfer.setWidth(Math.tan(Math.toRadians(vChamfer.getAngle())) * weldChamfer.getHeight());
					}
				}
			}
		}
		// The back strip gap is stored on the weld itself, even when no strip is declared.
		Element teeWeldBackStrips = rootNode.getChild("TeeWeld").getChild("TeeWeldBackStrips");
		if (teeWeldBackStrips != null) {
			weld.setGap(Double.parseDouble(teeWeldBackStrips.getAttributeValue("gap")));
			List<Element> teeWeldBackStripss = teeWeldBackStrips.getChildren("TeeWeldBackStrip");
			WeldBead weldBead;
			Element c1;
			Element c2;
			int len = teeWeldBackStripss.size();
			int idx;
			if (len > 0) {
				idx = 0;
				TeeWeld teeWeld = weld.getTeeWeld();
				if (teeWeld == null) {
					// No chamfers were declared, the tee weld still holds the back strips
					teeWeld = CapturemodelFactory.createTeeWeld();
					weld.setTeeWeld(teeWeld);
				}
				teeWeld.setWeldBeads(new WeldBead[len]);
				c1 = teeWeldBackStripss.get(idx);
				if (Boolean.parseBoolean(c1.getAttributeValue("withBackStrip"))) {
					weldBead = CapturemodelFactory.createWeldBead();
					teeWeld.setWeldBeadsAt(weldBead, idx);
					weldBead.setHeight(Double.parseDouble(c1.getAttributeValue("height")));
					weldBead.setLength(Double.parseDouble(c1.getAttributeValue("length")));
					// Bead angle = atan(height / length) in degrees: a height of 3 and a length of
					// 3 give 45. A length of 0 gives an infinite ratio and therefore 90.
					weldBead.setAngle(Math.toDegrees(Math.atan(weldBead.getHeight() / weldBead.getLength())));
				}
				if (len > 1) {
					idx = 1;
					c2 = teeWeldBackStripss.get(idx);
					if (Boolean.parseBoolean(c2.getAttributeValue("withBackStrip"))) {
						weldBead = CapturemodelFactory.createWeldBead();
						teeWeld.setWeldBeadsAt(weldBead, idx);
						weldBead.setHeight(Double.parseDouble(c2.getAttributeValue("height")));
						weldBead.setLength(Double.parseDouble(c2.getAttributeValue("length")));
						weldBead.setAngle(Math.toDegrees(Math.atan(weldBead.getHeight() / weldBead.getLength())));
					}
				}
			}
		}
		return weld;
	}

	/**
	 * Butt weld (type 0). It sets the orientation and the optional heat-affected zone, then
	 * returns early when there is no chamfer, or when the chamfer has no top or bottom steps.
	 * Otherwise it builds the top and bottom chamfers and stores them top first.
	 */
	private static Weld createBasicWeld(Element rootNode) {
		Weld weld = CapturemodelFactory.createWeld();
		weld.setType(0);
		BasicWeld basic = CapturemodelFactory.createBasicWeld();
		weld.setBasicWeld(basic);

		Element babSoudure = rootNode.getChild("SoudureBAB");
		Element configurationSoudure = babSoudure.getChild("ConfigurationSoudure");
		Element chanfrein = babSoudure.getChild("Chanfrein");
		Element heatAffectedArea =babSoudure.getChild("HeatAffectedArea");

		String typeGeoSoudure = configurationSoudure.getAttributeValue("typeGeometrie");
		// Orientation 0 for plan or longitudinal, 1 for courbe. Another value leaves it unset, and
		// a missing attribute makes the String switch throw.
		switch (typeGeoSoudure) {
		case "plan" :
		case "longitudinal" :
			basic.setOrientationInt(0);
			break;
		case "courbe" :
			basic.setOrientationInt(1);
			break;
		}

		// A heat-affected zone is stored only for type straight (0) or alongBevel (1). Any other
		// type is skipped.
		if(heatAffectedArea != null) {
			String typeCiva = heatAffectedArea.getAttributeValue("type");
			int typeCapture = -1;
			if(typeCiva.equals("straight")) {
				typeCapture = 0;
			}
			if(typeCiva.equals("alongBevel")) {
				typeCapture = 1;
			}
			if(typeCapture >= 0) {
				Haz haz = CapturemodelFactory.createHaz();
				haz.setType(typeCapture);
				haz.setWidth(Double.parseDouble(heatAffectedArea.getAttributeValue("width")));
				basic.setHaz(haz);
			}
		}
		
		if(chanfrein == null) {return weld;}
		
		basic.setGap(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));

		// A missing symmetry counts as symmetric. Symmetric sets symmetry 0 and halves every step
		// angle, so 60 becomes 30. NonSymetriques sets 1 and keeps the angles as given. Any other
		// value keeps the angles but leaves symmetry unset.
		String symetrie = chanfrein.getAttributeValue("symetrieChanfrein");
		if(symetrie == null){
			symetrie = "Symetriques";
		}
		double divAngle = 1;
		switch (symetrie) {
		case "Symetriques" :
			basic.setSymmetryInt(0);
			divAngle = 2;
			break;
		case "NonSymetriques" :
			basic.setSymmetryInt(1);
			break;
		}
		
		Element palierBottom = chanfrein.getChild("PaliersBottom");
		Element palierTop = chanfrein.getChild("PaliersTop");
		
		if(palierTop == null && palierBottom == null) {return weld;}
		
		WeldChamfer weldChamferTop = null;
		WeldChamfer weldChamferBottom = null;
		
		// The top chamfer prefers U steps over V steps. Several steps become a multi-chamfer (type
		// 2) in which every step's width is the gap. A single step makes the chamfer itself U
		// (type 0) or V (type 1). Zero steps leave an empty chamfer that is still stored.
		if(palierTop != null){
			weldChamferTop = CapturemodelFactory.createWeldChamfer();
			Element palierTopU = palierTop.getChild("PaliersTopU");
			Element palierTopV = palierTop.getChild("PaliersTopV");
			
			if(palierTopU != null){
				List<Element> paliersU = palierTopU.getChildren("PalierU");
				int len = paliersU.size();
				if(len > 1){
					WeldMultiChamfer multiChamfer = CapturemodelFactory.createWeldMultiChamfer();
					multiChamfer.setWeldChamfers(new WeldChamfer[len]);
					for(int i = 0; i<len; i++){
						Element palierU = paliersU.get(i);
						WeldUChamfer uChamfer = CapturemodelFactory.createWeldUChamfer();
						WeldChamfer weldChamfer = CapturemodelFactory.createWeldChamfer();
						uChamfer.setRadius(Double.parseDouble(palierU.getAttributeValue("rayon")));
						uChamfer.setAngle(Double.parseDouble(palierU.getAttributeValue("angle")) / divAngle);
						weldChamfer.setWeldUChamfer(uChamfer);
						weldChamfer.setTypeInt(0);
						weldChamfer.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
						weldChamfer.setHeight(Double.parseDouble(palierU.getAttributeValue("height")));
						multiChamfer.setWeldChamfersAt(weldChamfer, i);
					}
					weldChamferTop.setWeldMultiChamfer(multiChamfer);
					weldChamferTop.setTypeInt(2);
				}
				else if(len == 1){
					Element palierU = paliersU.get(0);
					WeldUChamfer uChamfer = CapturemodelFactory.createWeldUChamfer();
					uChamfer.setRadius(Double.parseDouble(palierU.getAttributeValue("rayon")));
					uChamfer.setAngle(Double.parseDouble(palierU.getAttributeValue("angle")) / divAngle);
					weldChamferTop.setWeldUChamfer(uChamfer);
					weldChamferTop.setTypeInt(0);
					weldChamferTop.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
					weldChamferTop.setHeight(Double.parseDouble(palierU.getAttributeValue("height")));
				}
			}
			else if(palierTopV != null){
				List<Element> paliersV = palierTopV.getChildren("PalierV");
				int len = paliersV.size();
				if(len > 1){
					WeldMultiChamfer multiChamfer = CapturemodelFactory.createWeldMultiChamfer();
					multiChamfer.setWeldChamfers(new WeldChamfer[len]);
					for(int i = 0; i<len; i++){
						Element palierV = paliersV.get(i);
						WeldVChamfer vChamfer = CapturemodelFactory.createWeldVChamfer();
						WeldChamfer weldChamfer = CapturemodelFactory.createWeldChamfer();
						vChamfer.setAngle(Double.parseDouble(palierV.getAttributeValue("angle")) / divAngle);
						weldChamfer.setWeldVChamfer(vChamfer);
						weldChamfer.setTypeInt(1);
						weldChamfer.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
						weldChamfer.setHeight(Double.parseDouble(palierV.getAttributeValue("height")));
						multiChamfer.setWeldChamfersAt(weldChamfer, i);
					}
					weldChamferTop.setWeldMultiChamfer(multiChamfer);
					weldChamferTop.setTypeInt(2);
				}
				else if(len == 1){
					Element palierV = paliersV.get(0);
					WeldVChamfer vChamfer = CapturemodelFactory.createWeldVChamfer();
					vChamfer.setAngle(Double.parseDouble(palierV.getAttributeValue("angle")) / divAngle);
					weldChamferTop.setWeldVChamfer(vChamfer);
					weldChamferTop.setTypeInt(1);
					weldChamferTop.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
					weldChamferTop.setHeight(Double.parseDouble(palierV.getAttributeValue("height")));
				}
			}
		}
		
		// The bottom chamfer also prefers U steps over V steps.
		if(palierBottom != null){
			weldChamferBottom = CapturemodelFactory.createWeldChamfer();
			Element palierBottomU = palierBottom.getChild("PaliersBottomU");
			Element palierBottomV = palierBottom.getChild("PaliersBottomV");
			
			if(palierBottomU != null){
				List<Element> paliersU = palierBottomU.getChildren("PalierU");
				int len = paliersU.size();
				// The bottom chamfer is filled only for one step. With none or more it stays an
				// empty chamfer.
				if(len == 1){
					Element palierU = paliersU.get(0);
					WeldUChamfer uChamfer = CapturemodelFactory.createWeldUChamfer();
					uChamfer.setRadius(Double.parseDouble(palierU.getAttributeValue("rayon")));
					uChamfer.setAngle(Double.parseDouble(palierU.getAttributeValue("angle")) / divAngle);
					weldChamferBottom.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
					weldChamferBottom.setHeight(Double.parseDouble(palierU.getAttributeValue("height")));
					weldChamferBottom.setWeldUChamfer(uChamfer);
					weldChamferBottom.setTypeInt(0);
				}
			}
			else if(palierBottomV != null){
				List<Element> paliersV = palierBottomV.getChildren("PalierV");
				int len = paliersV.size();
				if(len == 1){
					Element palierV = paliersV.get(0);
					WeldVChamfer vChamfer = CapturemodelFactory.createWeldVChamfer();
					vChamfer.setAngle(Double.parseDouble(palierV.getAttributeValue("angle")) / divAngle);
					weldChamferBottom.setWidth(Double.parseDouble(chanfrein.getAttributeValue("ecartement")));
					weldChamferBottom.setHeight(Double.parseDouble(palierV.getAttributeValue("height")));
					weldChamferBottom.setWeldVChamfer(vChamfer);
					weldChamferBottom.setTypeInt(1);
				}
			}
		}
		
		// At least one of the two chamfers exists here, because of the early return above. Both
		// are stored top then bottom; otherwise the array holds the one that exists.
		WeldChamfer[] tab = null;
		if(weldChamferTop != null && weldChamferBottom != null){
			tab = new WeldChamfer[] {weldChamferTop, weldChamferBottom};
		}
		else if(weldChamferBottom != null){
			tab = new WeldChamfer[] {weldChamferBottom};
		}
		else if(weldChamferTop != null){
			tab = new WeldChamfer[] {weldChamferTop};
		}
		basic.setWeldChamfers(tab);
		
		return weld;
	}

	/**
	 * Splits a semicolon-separated list into ints, so "3;4;5" gives {3, 4, 5}. A null attribute
	 * gives an empty array. Spaces are not trimmed, so "3; 4" throws NumberFormatException.
	 */
	private static int[] parseTabI(String array) {
		if(array == null){
			return new int[0];
		}
		String[] vals = array.split(";");
		int tab[] = new int[vals.length];
		for (int i = 0; i < tab.length; i++) {
			tab[i] = Integer.parseInt(vals[i]);
		}
		return tab;
	}

	/**
	 * Same splitting as parseTabI, but into doubles: "0.5;1.25" gives {0.5, 1.25}, and null gives
	 * an empty array.
	 */
	private static double[] parseTabD(String array) {
		if(array == null){
			return new double[0];
		}
		String[] vals = array.split(";");
		double tab[] = new double[vals.length];
		for (int i = 0; i < tab.length; i++) {
			tab[i] = Double.parseDouble(vals[i]);
		}
		return tab;
	}

}
