/*
 * Parses the file once with JDOM and wraps the root element. Each getter reads its attribute or
 * child when called, so a bad value throws from that getter, not from build. Views are made anew
 * on every call and nothing is cached.
 */
package fr.m2m.acquire.captureapi.model;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads an M2kConfig.xml file into an IM2kData. Elements take the names of the getters without
 * get, attributes the names of the getters without get or has, in lower camel case; getX(i) is
 * the i-th child element X, and int lists are ';' separated.
 */
public final class M2kDataBuilder {

	private M2kDataBuilder() {
	}

	/**
	 * A missing or malformed file gives an IOException.
	 */
	public static IM2kData build(String fileName) throws IOException {
		SAXBuilder builder = new SAXBuilder();
		// Parsing keeps to the file itself: entity references are not expanded and an external DTD
		// named in a DOCTYPE is not loaded.
		builder.setExpandEntities(false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			// JDOM's own IOException, for example for a missing file, passes through unchanged;
			// parse errors are wrapped below.
			return new M2kData(builder.build(new File(fileName)).getRootElement());
		} catch (JDOMException e) {
			throw new IOException(e);
		}
	}

	/**
	 * An element whose getters read its attributes and children.
	 */
	private static class Node {
		final Element element;

		Node(Element element) {
			this.element = element;
		}

		/**
		 * A missing attribute gives parseInt(null), which throws NumberFormatException, as does a
		 * malformed number.
		 */
		int integer(String name) {
			return Integer.parseInt(element.getAttributeValue(name));
		}

		/**
		 * A missing attribute makes parseDouble throw NullPointerException.
		 */
		double decimal(String name) {
			return Double.parseDouble(element.getAttributeValue(name));
		}

		/**
		 * Never throws: a missing attribute or any text other than "true", in any case, reads as
		 * false.
		 */
		boolean bool(String name) {
			return Boolean.parseBoolean(element.getAttributeValue(name));
		}

		/**
		 * An index past the matching children throws IndexOutOfBoundsException.
		 */
		Element child(String name, int index) {
			return element.getChildren(name).get(index);
		}

		List<Element> children(String name) {
			return element.getChildren(name);
		}
	}

	private static class M2kData extends Node implements IM2kData {

		M2kData(Element element) {
			super(element);
		}

		@Override
		public String getVersionStr() {
			return element.getAttributeValue("versionStr");
		}

		@Override
		public IControle getControle() {
			// getChild gives null when there is no Controle child; the failure only appears when
			// getDynamicAmplitude is called.
			final Node controle = new Node(element.getChild("Controle"));
			return new IControle() {
				@Override
				public int getDynamicAmplitude() {
					return controle.integer("dynamicAmplitude");
				}
			};
		}

		@Override
		public IAcquisition getAcquisition() {
			return new Acquisition(element.getChild("Acquisition"));
		}

		@Override
		public IParametresMecanique getParametresMecanique() {
			return new ParametresMecanique(element.getChild("ParametresMecanique"));
		}

		@Override
		public IRafale[] getRafales() {
			// In document order, and an empty array when there are no Rafales children.
			List<Element> rafales = children("Rafales");
			IRafale[] result = new IRafale[rafales.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Rafale(rafales.get(i));
			}
			return result;
		}

		@Override
		public IRafale getRafales(int index) {
			// Each call wraps the element in a new Rafale, so two calls with the same index give
			// different objects over the same element.
			return new Rafale(child("Rafales", index));
		}
	}

	private static class Acquisition extends Node implements IM2kData.IAcquisition {

		Acquisition(Element element) {
			super(element);
		}

		@Override
		public int getTrajPrimaire() {
			return integer("trajPrimaire");
		}

		@Override
		public boolean getHasTrajSecondaire() {
			return bool("hasTrajSecondaire");
		}

		@Override
		public int getTrajSecondaire() {
			return integer("trajSecondaire");
		}
	}

	private static class ParametresMecanique extends Node implements IM2kData.IParametresMecanique {

		ParametresMecanique(Element element) {
			super(element);
		}

		@Override
		public ICoder[] getCoders() {
			List<Element> coders = children("Coders");
			ICoder[] result = new ICoder[coders.size()];
			for (int i = 0; i < result.length; i++) {
				final Node coder = new Node(coders.get(i));
				result[i] = new ICoder() {
					@Override
					public String getName() {
						// The raw attribute text, or null if absent.
						return coder.element.getAttributeValue("name");
					}

					@Override
					public double getResolution() {
						return coder.decimal("resolution");
					}
				};
			}
			return result;
		}

		@Override
		public ITrajectoire getTrajectoires(int index) {
			// The index-th Trajectoires child.
			Node trajectoire = new Node(child("Trajectoires", index));
			return new ITrajectoire() {
				@Override
				public String getAxe() {
					return trajectoire.element.getAttributeValue("axe");
				}

				@Override
				public double getDebut() {
					return trajectoire.decimal("debut");
				}
			};
		}
	}

	private static class Rafale extends Node implements IM2kData.IRafale {

		Rafale(Element element) {
			super(element);
		}

		@Override
		public int getNbTirsTotal() {
			return integer("nbTirsTotal");
		}

		@Override
		public double getTofdProbesSpacingTheorical() {
			return decimal("tofdProbesSpacingTheorical");
		}

		@Override
		public double getTofdTofw() {
			return decimal("tofdTofw");
		}

		@Override
		public IParametresGeneraux getParametresGeneraux() {
			return new ParametresGeneraux(element.getChild("ParametresGeneraux"));
		}

		@Override
		public ISequence getSequences(int index) {
			Node sequence = new Node(child("Sequences", index));
			return new ISequence() {
				@Override
				public ITir getTirs(int index) {
					// This index is the shot within the sequence; it shadows the sequence index
					// that was used just above.
					Node tir = new Node(sequence.child("Tirs", index));
					return new ITir() {
						@Override
						public int getNbVoiesReception() {
							return tir.integer("nbVoiesReception");
						}

						@Override
						public int[] getVoieReceptions() {
							// Splits on ';' and trims each part, so "3; 5;7" gives [3, 5, 7], and
							// a trailing ';' is dropped by split. An empty or missing attribute
							// throws.
							String[] values = tir.element.getAttributeValue("voieReceptions").split(";");
							int[] voies = new int[values.length];
							for (int i = 0; i < voies.length; i++) {
								voies[i] = Integer.parseInt(values[i].trim());
							}
							return voies;
						}
					};
				}

				@Override
				public int getTirsLength() {
					// Counted live from the children each time.
					return sequence.children("Tirs").size();
				}
			};
		}

		@Override
		public int getSequencesLength() {
			return children("Sequences").size();
		}

		@Override
		public ITFMParam getTFMParam() {
			// TFM and ATFM share one class and differ only in the child element read; a missing
			// child leaves a Node over null that throws on first use.
			return new TFMParam(element.getChild("TFMParam"));
		}

		@Override
		public ITFMParam getATFMParam() {
			return new TFMParam(element.getChild("ATFMParam"));
		}
	}

	private static class ParametresGeneraux extends Node implements IM2kData.IRafale.IParametresGeneraux {

		ParametresGeneraux(Element element) {
			super(element);
		}

		@Override
		public IPorte[] getPortes() {
			List<Element> portes = children("Portes");
			IPorte[] result = new IPorte[portes.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Porte(portes.get(i));
			}
			return result;
		}

		@Override
		public int getTypeReglage() {
			return integer("typeReglage");
		}

		@Override
		public boolean getCompressionActif() {
			return bool("compressionActif");
		}

		@Override
		public int getTauxRedresse() {
			return integer("tauxRedresse");
		}

		@Override
		public double getHauteurCouplant() {
			return decimal("hauteurCouplant");
		}

		@Override
		public boolean getWaveSelectedL() {
			return bool("waveSelectedL");
		}
	}

	private static class Porte extends Node implements IM2kData.IRafale.IParametresGeneraux.IPorte {

		Porte(Element element) {
			super(element);
		}

		@Override
		public int getGateId() {
			return integer("gateId");
		}

		@Override
		public int getNbEcho() {
			return integer("nbEcho");
		}

		@Override
		public boolean getSaveAD() {
			return bool("saveAD");
		}

		@Override
		public boolean getSaveAscan() {
			return bool("saveAscan");
		}

		@Override
		public boolean getSaveAscanElem() {
			return bool("saveAscanElem");
		}

		@Override
		public boolean getSaveTFM() {
			return bool("saveTFM");
		}

		@Override
		public int getSynchroStart() {
			return integer("synchroStart");
		}

		@Override
		public boolean hasDistanceHR() {
			// The has-getter reads the attribute without its prefix, "distanceHR".
			return bool("distanceHR");
		}
	}

	private static class TFMParam extends Node implements IM2kData.IRafale.ITFMParam {

		TFMParam(Element element) {
			super(element);
		}

		@Override
		public int getZoneWidthPt() {
			return integer("zoneWidthPt");
		}

		@Override
		public int getZoneHeightPt() {
			return integer("zoneHeightPt");
		}

		@Override
		public double getAmplitudeRangeMin() {
			return decimal("amplitudeRangeMin");
		}

		@Override
		public double getAmplitudeRangeMax() {
			return decimal("amplitudeRangeMax");
		}
	}
}
