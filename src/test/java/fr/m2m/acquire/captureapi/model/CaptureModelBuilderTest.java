/*
 * Checks CaptureModelBuilder against edited copies of the m2k test configuration. Each case copies
 * the root M2kConfig.xml and two salvo files into a fresh temporary folder, lets a consumer change
 * each XML root first, parses the copied root with M2kDataBuilder, and inspects the resulting
 * model. The checks cover the specimen name, geometry and welds, the transducers with their probes
 * and wedges, and the salvo sweeps with their TFM modes. The helpers copy, path and twoSequences
 * do the edits, and none leaves a file as it was. The last case checks that a missing file or a
 * missing Piece element ends in a RuntimeException.
 */
package fr.m2m.acquire.captureapi.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.m2m.acquire.capturemodel.BasicWeld;
import fr.m2m.acquire.capturemodel.CaptureModel;
import fr.m2m.acquire.capturemodel.Cylinder;
import fr.m2m.acquire.capturemodel.LinearSweep;
import fr.m2m.acquire.capturemodel.Probe;
import fr.m2m.acquire.capturemodel.RectangularDicing;
import fr.m2m.acquire.capturemodel.SalvoSweep;
import fr.m2m.acquire.capturemodel.SectorialSweep;
import fr.m2m.acquire.capturemodel.Transducer;
import fr.m2m.acquire.capturemodel.Wedge;
import fr.m2m.acquire.capturemodel.WeldChamfer;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.function.Consumer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureModelBuilderTest {

	/**
	 * Source folder of the originals; copy only reads from it and never writes there.
	 */
	static final File M2K = new File("src/test/resources/m2k");
	/**
	 * Name of the second salvo file, edited by build's third consumer and deleted by the failure
	 * case.
	 */
	static final String RAF1 = "M2kConfig_Reg0_Raf1.xml";

	/**
	 * JUnit gives each test method its own empty folder, so copies never carry over between tests.
	 * Within one test, each build call overwrites the previous copies in this same folder.
	 */
	@TempDir
	File dir;

	/**
	 * Builds the model of a copy of the test folder whose root M2kConfig.xml and salvo files
	 * were changed first.
	 */
	CaptureModel build(Consumer<Element> root, Consumer<Element> salvo0, Consumer<Element> salvo1) throws Exception {
		copy("M2kConfig.xml", "M2kConfig.xml", root);
		copy("M2kConfig_files/M2kConfig.xml", "M2kConfig_files/M2kConfig.xml", salvo0);
		copy("M2kConfig_files/" + RAF1, "M2kConfig_files/" + RAF1, salvo1);
		// Parsing starts from the copied root in dir, so the edited copies are read rather than
		// the originals in M2K.
		return CaptureModelBuilder.buildCaptureModel(dir, M2kDataBuilder.build(new File(dir, "M2kConfig.xml").getPath()));
	}

	void copy(String from, String to, Consumer<Element> change) throws Exception {
		// Each copy starts again from the original in M2K, so edits from an earlier build call
		// never pile up.
		Document document = new SAXBuilder().build(new File(M2K, from));
		change.accept(document.getRootElement());
		File file = new File(dir, to);
		// Creates M2kConfig_files before the first salvo copy is written; when the folder already
		// exists, mkdirs returns false and nothing changes.
		file.getParentFile().mkdirs();
		// The try block closes the writer, so the file is fully written before M2kDataBuilder
		// reads it.
		try (Writer out = new FileWriter(file)) {
			new XMLOutputter().output(document, out);
		}
	}

	static Element path(Element element, String... names) {
		for (String name : names) {
			// Follows the first child with each name in turn. If the last name is missing the
			// result is null; if an earlier name is missing, the next getChild call throws
			// NullPointerException.
			element = element.getChild(name);
		}
		return element;
	}

	static void none(Element element) {
	}

	/** The first salvo of the root gets two sequences, the first one with the given shots. */
	static Consumer<Element> twoSequences(int shots) {
		// With shots = 2, the first Sequences gains one clone of its first Tirs, and then a new
		// Sequences holding one more clone is inserted right after it.
		return root -> {
			Element rafale = root.getChildren("Rafales").get(0);
			Element sequence = rafale.getChild("Sequences");
			// shots = 1 adds no clone, so the first sequence keeps its original shots and only the
			// second Sequences is added.
			for (int i = 1; i < shots; i++) {
				// The clone is needed because a JDOM element can have only one parent; adding the
				// attached Tirs again would throw.
				sequence.addContent(sequence.getChild("Tirs").clone());
			}
			// Inserting at indexOf plus one places the new Sequences directly after the first one
			// rather than at the end of the salvo.
			rafale.addContent(rafale.indexOf(sequence) + 1, new Element("Sequences").addContent(sequence.getChild("Tirs").clone()));
		};
	}

	@Test
	void buildsTheSpecimenTransducersAndSweepsOfAnAcquisition() throws Exception {
		// The unedited copies give the baseline values that the later cases change.
		CaptureModel model = build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, CaptureModelBuilderTest::none);

		assertEquals("Coupon", model.getSpecimen().getName());
		assertEquals(2, model.getTransducers().size());
		SectorialSweep sectorial = model.getSalvoSweeps().get(0).getSectorialSweep();
		// Type 0 is the sectorial sweep of the first salvo; the second salvo's linear TFM sweep
		// below reports type 1.
		assertEquals(0, model.getSalvoSweeps().get(0).getType());
		assertEquals(30, sectorial.getInitialAngle());
		assertEquals(70, sectorial.getFinalAngle());
		assertEquals(1, sectorial.getAngleStep());
		assertEquals(1, sectorial.getFirstElement());
		assertEquals(16, sectorial.getLastElement());
		SalvoSweep tfm = model.getSalvoSweeps().get(1);
		assertEquals(3, tfm.getModeTFM());
		assertEquals(1, tfm.getWaveType());
		assertEquals(1, tfm.getType());
		// These element numbers start at 0, while the sectorial sweep above runs from 1 to 16.
		assertEquals(0, tfm.getLinearSweep().getFirstElement());
		assertEquals(3, tfm.getLinearSweep().getLastElement());
		assertEquals(2, tfm.getLinearSweep().getStep());
	}

	@Test
	void geometryAndWelds() throws Exception {
		BasicWeld weld = build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, CaptureModelBuilderTest::none)
				.getSpecimen().getWeld().getBasicWeld();
		WeldChamfer top = weld.getWeldChamfers()[0];
		assertEquals(30, top.getWeldVChamfer().getAngle());
		assertEquals(18, top.getHeight());
		assertEquals(2, weld.getGap());
		assertEquals(0, weld.getHaz().getType());
		assertEquals(4, weld.getHaz().getWidth());

		// Setting typeGeom to cylindre and adding a Cylindre element on the first salvo file turns
		// the specimen into a cylinder.
		Cylinder cylinder = build(CaptureModelBuilderTest::none, root -> {
			Element piece = root.getChild("Piece");
			piece.setAttribute("typeGeom", "cylindre");
			piece.addContent(new Element("Cylindre").setAttribute("rayon", "100").setAttribute("epaisseur", "10")
					.setAttribute("longueur", "300").setAttribute("secteurAngulaire", "360"));
		}, CaptureModelBuilderTest::none).getSpecimen().getGeometry().getCylinder();
		assertEquals(100, cylinder.getInternalRadius());
		// The external radius is rayon plus epaisseur: 100 + 10 = 110.
		assertEquals(110, cylinder.getExternalRadius());

		CaptureModel nozzle = build(CaptureModelBuilderTest::none, root -> {
			Element piece = root.getChild("Piece");
			piece.setAttribute("typeGeom", "piquage");
			piece.addContent(new Element("Piquage").addContent(new Element("PiquageParam").setAttribute("hauteurCyl", "400")
					.setAttribute("epaisseurCyl2", "20").setAttribute("rayonIntCyl2", "200").setAttribute("longueurCyl", "150")
					.setAttribute("epaisseurCyl1", "8").setAttribute("rayonIntCyl1", "50").setAttribute("anglePiquage", "90")
					.setAttribute("rayonCongeInt", "5").setAttribute("rayonCongeExt", "6")));
		}, CaptureModelBuilderTest::none);
		// Type 2 is the piquage geometry chosen by typeGeom.
		assertEquals(2, nozzle.getSpecimen().getGeometry().getType());
		assertEquals(75, nozzle.getSpecimen().getGeometry().getAssembly().getWeldOffset());
		// The same rule as for the cylinder: rayonIntCyl2 plus epaisseurCyl2 gives 200 + 20 = 220.
		assertEquals(220, nozzle.getSpecimen().getGeometry().getAssembly().getGeometrys()[0].getCylinder().getExternalRadius());
		assertEquals(6, nozzle.getSpecimen().getWeld().getNozzleWeld().getOuterRadius());
	}

	@Test
	void probesAndWedges() throws Exception {
		CaptureModel model = build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, CaptureModelBuilderTest::none);
		Transducer dual = model.getTransducers().get(0);
		Probe first = dual.getProbes(0);
		Probe second = dual.getProbes(1);
		RectangularDicing dicing = first.getElementDicing().getRectangularDicing();
		// A tolerance is used because the pitch is a parsed double.
		assertEquals(0.6, dicing.getLongiPitch(), 1e-9);
		// The second probe of the dual transducer is shifted by the element count, the first one
		// keeps its ids.
		assertEquals(1, first.getVoies()[0].getIndiceElem());
		assertEquals(0, first.getVoies()[0].getIndiceVoie());
		// With 16 elements per probe, element index 1 becomes 17 and channel 0 becomes 16.
		assertEquals(17, second.getVoies()[0].getIndiceElem());
		assertEquals(16, second.getVoies()[0].getIndiceVoie());
		assertEquals(0, dicing.getElements()[0]);
		// Dicing elements here are 0-based, so the second probe's sixteenth element is 16 + 15 =
		// 31.
		assertEquals(31, second.getElementDicing().getRectangularDicing().getElements()[15]);
		Wedge wedge = dual.getWedge();
		assertEquals(1, dual.getReference());
		assertEquals(1, wedge.getType());
		assertEquals(35, wedge.getLength());
		assertEquals(1, wedge.getAngledWedge().getWaveType());

		Transducer matrix = model.getTransducers().get(1);
		RectangularDicing grid = matrix.getProbes(0).getElementDicing().getRectangularDicing();
		assertEquals(2.3, grid.getTransPitch(), 1e-9);
		assertEquals(2, grid.getTransElementCount());
		assertEquals(25, matrix.getWedge().getHeight());
		// The wedge speed 1480 and height 25 come from the matrix's wedge in the unedited files.
		assertEquals(1480, matrix.getWedge().getLwSpeed());
		assertEquals(2, matrix.getReference());
	}

	@Test
	void sweepsAndTfmModes() throws Exception {
		// Linear: first 5 - 1, last 4 + 7 + (int) (1 * 3) - 1 with the half step.
		LinearSweep linear = build(twoSequences(1), CaptureModelBuilderTest::none, CaptureModelBuilderTest::none).getSalvoSweeps().get(0)
				.getLinearSweep();
		assertEquals(4, linear.getFirstElement());
		// Summing the terms of the formula above gives 4 + 7 + 3 - 1 = 13.
		assertEquals(13, linear.getLastElement());
		assertEquals(1, linear.getStep());
		assertEquals(8, linear.getElementCount());

		// Compound on the receiving gate: first 3 - 1, last 2 + 7 + (int) (1 * 4).
		SalvoSweep compound = build(twoSequences(2), root -> path(root, "ModeleReglage", "Initialisation", "BalayageElectroniqueLineaire")
				.setAttribute("typeBalayageElectroniqueLineaire", "balayageEmiRec"), CaptureModelBuilderTest::none).getSalvoSweeps().get(0);
		// Type 2 is the compound sweep, selected here by balayageEmiRec together with a salvo of
		// two sequences.
		assertEquals(2, compound.getType());
		assertEquals(2, compound.getCompoundSweep().getFirstElement());
		// Summing the terms of the formula above gives 2 + 7 + 4 = 13.
		assertEquals(13, compound.getCompoundSweep().getLastElement());
		assertEquals(8, compound.getCompoundSweep().getElementCount());
		assertEquals(1, compound.getCompoundSweep().getAngleStep());

		// tofdProbesSpacingTheorical on the root's first salvo becomes the TOFD pcs, and
		// monoelement dicing on the first salvo file gives sweep type -1.
		SalvoSweep mono = build(root -> root.getChildren("Rafales").get(0).setAttribute("tofdProbesSpacingTheorical", "40"),
				root -> path(root, "ReseauTraducteur", "Traducteur", "DecoupagePastille").setAttribute("decoupage", "monoelement"),
				CaptureModelBuilderTest::none).getSalvoSweeps().get(0);
		assertEquals(-1, mono.getType());
		assertEquals(40, mono.getTofdSetting().getPcs());

		// Replacing the Mode children with one ModeSettings of mode TrbLdT changes the second
		// salvo's TFM mode from 3 in the unedited file to 9.
		SalvoSweep tfmSettings = build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, root -> {
			Element reconstruction = path(root, "ModeleReglage", "Initialisation", "OptionsFTP", "Ftp", "OptionsFtpReconstruction");
			reconstruction.removeChildren("Mode");
			reconstruction.addContent(new Element("ModesSettings").addContent(new Element("ModeSettings").setAttribute("mode", "TrbLdT")));
		}).getSalvoSweeps().get(1);
		assertEquals(9, tfmSettings.getModeTFM());

		// FMA on the matrix whose elements are numbered 3 to 6: counted from its first element.
		LinearSweep fma = build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, new Consumer<Element>() {
			@Override
			public void accept(Element root) {
				path(root, "ModeleReglage", "Initialisation").setAttribute("choixFonction", "FMA");
			}
		}).getSalvoSweeps().get(1).getLinearSweep();
		// These are the same values, 0 to 3 with step 2, as the unedited TFM sweep in the first
		// case.
		assertEquals(0, fma.getFirstElement());
		assertEquals(3, fma.getLastElement());
		assertEquals(2, fma.getStep());
	}

	@Test
	void aMissingFileOrPieceIsARuntimeException() throws Exception {
		// dir is still empty at this point while the data comes from the originals in M2K, so the
		// folder given to the builder holds none of the files.
		assertThrows(RuntimeException.class, () -> CaptureModelBuilder.buildCaptureModel(dir, M2kDataBuilder.build(new File(M2K, "M2kConfig.xml").getPath())));
		build(CaptureModelBuilderTest::none, CaptureModelBuilderTest::none, CaptureModelBuilderTest::none);
		// Deleting only the second salvo file shows that a single missing salvo file is enough to
		// fail.
		new File(dir, "M2kConfig_files/" + RAF1).delete();
		assertThrows(RuntimeException.class, () -> CaptureModelBuilder.buildCaptureModel(dir, M2kDataBuilder.build(new File(dir, "M2kConfig.xml").getPath())));
		// Removing Piece from the first salvo file makes build itself throw, so the whole build
		// call is wrapped.
		assertThrows(RuntimeException.class, () -> build(CaptureModelBuilderTest::none, root -> root.removeChild("Piece"), CaptureModelBuilderTest::none));
	}
}
