// Stand-in for the acquisition description (acq_desc.xml) of the device's acquisition-file API:
// it reads and writes the file and answers the layout questions asked about it.
package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ControlDataDescSaveEx {

	private static final int FIXED_HEADER_DESC_SIZE = 20;

	private final int nbCodersInFrame;
	private final int nbCartoByShot;
	private final ShotDescSave[] shotDescSaves;

	public ControlDataDescSaveEx(int nbCodersInFrame, int nbCartoByShot, ShotDescSave[] shotDescSaves) {
		this.nbCodersInFrame = nbCodersInFrame;
		this.nbCartoByShot = nbCartoByShot;
		this.shotDescSaves = shotDescSaves;
	}

	/**
	 * The items saved for one absolute shot: its data items in frame order and its peaks (null
	 * when it saves none).
	 */
	public static class ShotDescSave {
		private final DataSave dataSave;
		private final DataSave adSave;

		public ShotDescSave(DataDescSave[] data, DataDescSave[] ad) {
			this.dataSave = new DataSave(data);
			this.adSave = ad == null ? null : new DataSave(ad);
		}

		public DataSave getDataSave() {
			return dataSave;
		}

		public DataSave getADSave() {
			return adSave;
		}
	}

	public static class DataSave {
		private final DataDescSave[] dataDescSaves;

		DataSave(DataDescSave[] dataDescSaves) {
			this.dataDescSaves = dataDescSaves;
		}

		public DataDescSave[] getDataDescSaves() {
			return dataDescSaves;
		}

		public int getDataDescSavesLength() {
			return dataDescSaves.length;
		}
	}

	public static ControlDataDescSaveEx createFromXmlFile(String fileName) throws AppliException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Element root = factory.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
			NodeList shots = root.getElementsByTagName("ShotDescSave");
			ShotDescSave[] shotDescSaves = new ShotDescSave[shots.getLength()];
			for (int i = 0; i < shotDescSaves.length; i++) {
				Element shot = (Element) shots.item(i);
				NodeList ad = shot.getElementsByTagName("ADSave");
				shotDescSaves[i] = new ShotDescSave(readItems(shot.getElementsByTagName("DataSave").item(0)),
						ad.getLength() == 0 ? null : readItems(ad.item(0)));
			}
			return new ControlDataDescSaveEx(Integer.parseInt(root.getAttribute("nbCodersInFrame")),
					Integer.parseInt(root.getAttribute("nbCartoByShot")), shotDescSaves);
		} catch (Exception e) {
			throw new AppliException("Bad acquisition description " + fileName, e);
		}
	}

	private static DataDescSave[] readItems(org.w3c.dom.Node list) {
		NodeList items = ((Element) list).getElementsByTagName("DataDescSave");
		DataDescSave[] result = new DataDescSave[items.getLength()];
		for (int i = 0; i < result.length; i++) {
			Element item = (Element) items.item(i);
			String type = item.getAttribute("type");
			result[i] = new DataDescSave(type.isEmpty() ? 0 : Integer.parseInt(type),
					Boolean.parseBoolean(item.getAttribute("isArray")),
					item.getAttribute("nbValue").isEmpty() ? 0 : Integer.parseInt(item.getAttribute("nbValue")));
		}
		return result;
	}

	public void saveToXmlFile(String fileName) throws IOException {
		try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
			out.println("<ControlDataDescSave nbCodersInFrame=\"" + nbCodersInFrame + "\" nbCartoByShot=\"" + nbCartoByShot + "\">");
			for (ShotDescSave shot : shotDescSaves) {
				out.println("  <ShotDescSave>");
				out.println("    <DataSave>");
				for (DataDescSave item : shot.getDataSave().getDataDescSaves()) {
					out.println("      <DataDescSave type=\"" + item.getType() + "\"/>");
				}
				out.println("    </DataSave>");
				if (shot.getADSave() != null) {
					out.println("    <ADSave>");
					for (DataDescSave item : shot.getADSave().getDataDescSaves()) {
						out.println("      <DataDescSave isArray=\"" + item.getIsArray() + "\" nbValue=\"" + item.getNbValue() + "\"/>");
					}
					out.println("    </ADSave>");
				}
				out.println("  </ShotDescSave>");
			}
			out.println("</ControlDataDescSave>");
		}
	}

	public int getNbCodersInFrame() {
		return nbCodersInFrame;
	}

	public int getNbCartoByShot() {
		return nbCartoByShot;
	}

	public int getShotDescSavesLength() {
		return shotDescSaves.length;
	}

	public ShotDescSave getShotDescSaves(int index) {
		return shotDescSaves[index];
	}

	/**
	 * The bytes of a shot's block in acq_desc.bin: the fixed header, one float per carto and one
	 * int size per data item.
	 */
	public int getBinDescShotSize(int shot) {
		return FIXED_HEADER_DESC_SIZE + 4 * nbCartoByShot + 4 * shotDescSaves[shot].getDataSave().getDataDescSavesLength();
	}

	/**
	 * The index in the shot's data items of its n-th item of the type, or -1.
	 */
	public int getBinDescIndex(int shot, int type, int n) {
		DataDescSave[] items = shotDescSaves[shot].getDataSave().getDataDescSaves();
		int found = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].getType() == type && found++ == n) {
				return i;
			}
		}
		return -1;
	}
}
