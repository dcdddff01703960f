/*
 * Builds small acquisition models and writes matching recorded folders in which every value can be
 * recomputed. porte, rafale and acquiInfo assemble the model. write turns a list of salvos into
 * acq_desc.xml and the binary files acq_desc.bin, acq_data.bin and acq_ad.bin. coder, sample and
 * peak give the value stored at each place, so tests can compare what they read with it. The model
 * saved as acquiInfo.xml and the layout actually written are separate arguments, so a test may
 * make them disagree or leave the description out.
 */
package fr.m2m.hal.access;

import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessorextend.ControlDataDescSaveEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a recorded acquisition folder whose values are known: each trigger holds
 * coder(trigger, i), each 16-bit sample is sample(trigger, shot, tag, i) and each peak
 * peak(trigger, shot, gate).
 */
public final class RecordedFolder {

	/**
	 * Number of 16-bit samples in each A-scan, per-element or TFM item, which makes 8 bytes per
	 * item.
	 */
	public static final int SAMPLES = 4;
	/** Tag of a per-element A-scan sample: ELEM + channel. */
	public static final int ELEM = 20;

	private RecordedFolder() {
	}

	/**
	 * Trigger t stores 100 * t + index, e.g. coder(2, 3) = 203. Index 0 is the time item's float.
	 */
	public static float coder(int trigger, int index) {
		return 100 * trigger + index;
	}

	/**
	 * tag: the gate index for an A-scan, ELEM + channel for a per-element A-scan, the data type
	 * (50 to 54) for a TFM part.
	 */
	public static short sample(int trigger, int shot, int tag, int i) {
		// The digits encode the position, e.g. sample(1, 1, 2, 3) = 11023. Tags up to 54 with i
		// below 10 stay under 1000, so shots don't collide while shot is below 10. The cast to
		// short wraps past 32767, but the writer and the tests both use this method, so compared
		// values still match.
		return (short) (trigger * 10000 + shot * 1000 + tag * 10 + i);
	}

	public static int peak(int trigger, int shot, int gate) {
		// For example peak(1, 1, 0) = 7110. gate is the gate's index in its salvo, as write passes
		// it.
		return 7000 + trigger * 100 + shot * 10 + gate;
	}

	public static PorteAcquiInfo porte(int gateId, boolean saveAD, boolean saveAscan) {
		PorteAcquiInfo porte = new PorteAcquiInfo();
		porte.setGateId(gateId);
		porte.setSaveAD(saveAD);
		porte.setSaveAscan(saveAscan);
		// Compression factor 1 for every gate; saveTFM and saveAscanElem are left for the caller
		// to set.
		porte.setCompressionFactor(1);
		return porte;
	}

	public static RafaleAcquiInfo rafale(int nbTir, int typeReglage, PorteAcquiInfo... portes) {
		RafaleAcquiInfo rafale = new RafaleAcquiInfo();
		rafale.setNbTirTotal(nbTir);
		// Two reception channels, so write emits per-element A-scans tagged ELEM and ELEM + 1.
		rafale.setNbVoiesReception(2);
		rafale.setTypeReglage(typeReglage);
		rafale.getPorte().addAll(List.of(portes));
		return rafale;
	}

	public static AcquiInfo acquiInfo(RafaleAcquiInfo... rafales) {
		AcquiInfo info = new AcquiInfo();
		// A time-based acquisition with four coder resolutions of 1.0 (i runs from 0 to 3
		// inclusive), so trigger values read back unscaled.
		info.setAcquiTemps(true);
		for (int i = 0; i <= 3; i++) {
			info.getCodeurResolution().add(1.0);
		}
		info.getRafale().addAll(List.of(rafales));
		return info;
	}

	/**
	 * Writes acquiInfo.xml (when info is given) and the files of nbTrigger triggers laid out as
	 * the salvos of layout say, with nbCoders coders after the time in the first shot.
	 */
	public static void write(File dir, AcquiInfo info, List<RafaleAcquiInfo> layout, int nbCoders, int nbTrigger) throws Exception {
		// mkdirs lets write target a subfolder, such as acq_files or noAscan, that does not exist
		// yet.
		dir.mkdirs();
		if (info != null) {
			PantherAcquiInfo.save(info, new File(dir, "acquiInfo.xml").getPath());
		}
		// For each written shot, in order: item types, their sample tags, and the indexes of gates
		// saving peaks. These drive both the XML descriptor and the binary writing below.
		List<int[]> types = new ArrayList<>();
		List<int[]> shotTags = new ArrayList<>();
		List<int[]> shotPeakGates = new ArrayList<>();
		List<ControlDataDescSaveEx.ShotDescSave> shots = new ArrayList<>();
		for (RafaleAcquiInfo rafale : layout) {
			// Shots are numbered across salvos in layout order, so salvo 1's first shot follows
			// all of salvo 0's.
			for (int tir = 0; tir < rafale.getNbTirTotal(); tir++) {
				List<Integer> shotTypes = new ArrayList<>();
				List<Integer> tags = new ArrayList<>();
				List<Integer> adGates = new ArrayList<>();
				// Only the very first shot, written while types is still empty, gets the time item
				// (type 2) and the coders item (type 3).
				if (types.isEmpty()) {
					shotTypes.add(2);
					tags.add(0);
					shotTypes.add(3);
					tags.add(0);
				}
				for (int g = 0; g < rafale.getPorte().size(); g++) {
					PorteAcquiInfo porte = rafale.getPorte().get(g);
					if (porte.isSaveAscan()) {
						shotTypes.add(5);
						// The tag is the gate's index g within the salvo, not its gate id.
						tags.add(g);
					}
					for (int voie = 0; porte.isSaveAscanElem() && voie < rafale.getNbVoiesReception(); voie++) {
						shotTypes.add(6);
						tags.add(ELEM + voie);
					}
					for (int type = 50; porte.isSaveTFM() && type <= 54; type++) {
						shotTypes.add(type);
						tags.add(type);
					}
					if (porte.isSaveAD()) {
						adGates.add(g);
					}
				}
				// Each data item is described as DataDescSave(type, false, 0) and each peak gate
				// as DataDescSave(8, true, 2). A shot with no peaks gets null rather than an empty
				// array.
				DataDescSave[] data = shotTypes.stream().map(t -> new DataDescSave(t, false, 0)).toArray(DataDescSave[]::new);
				DataDescSave[] ad = adGates.stream().map(g -> new DataDescSave(8, true, 2)).toArray(DataDescSave[]::new);
				shots.add(new ControlDataDescSaveEx.ShotDescSave(data, ad.length == 0 ? null : ad));
				types.add(shotTypes.stream().mapToInt(Integer::intValue).toArray());
				shotTags.add(tags.stream().mapToInt(Integer::intValue).toArray());
				shotPeakGates.add(adGates.stream().mapToInt(Integer::intValue).toArray());
			}
		}
		// acq_desc.xml describes one shot pattern, which the loop below repeats for every trigger.
		new ControlDataDescSaveEx(nbCoders, 0, shots.toArray(new ControlDataDescSaveEx.ShotDescSave[0]))
				.saveToXmlFile(new File(dir, "acq_desc.xml").getPath());
		ByteArrayOutputStream desc = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ByteArrayOutputStream ad = new ByteArrayOutputStream();
		for (int trigger = 0; trigger < nbTrigger; trigger++) {
			// Taken once per trigger, so every shot block of the trigger stores where the
			// trigger's data starts in acq_data.bin, not where the shot's data starts.
			long dataOffset = data.size();
			for (int shot = 0; shot < types.size(); shot++) {
				int[] shotTypes = types.get(shot);
				// The long at byte 4 holds that offset, and one int size per item follows from
				// byte 20. Bytes 0 to 3 and 12 to 19 stay 0.
				ByteBuffer block = buffer(20 + 4 * shotTypes.length);
				block.putLong(4, dataOffset);
				for (int k = 0; k < shotTypes.length; k++) {
					// The time item takes 4 bytes, the coders 4 each, and every sample item 2 *
					// SAMPLES = 8. With 3 coders, the first shot's first two items are 4 and 12
					// bytes.
					int size = shotTypes[k] == 2 ? 4 : shotTypes[k] == 3 ? 4 * nbCoders : 2 * SAMPLES;
					block.putInt(20 + 4 * k, size);
					ByteBuffer item = buffer(size);
					// The type test in the loop condition fills floats only for the time and
					// coders: the time is coder(trigger, 0) and coder i is coder(trigger, 1 + i).
					for (int i = 0; i < size / 4 && shotTypes[k] <= 3; i++) {
						item.putFloat(4 * i, coder(trigger, shotTypes[k] == 2 ? 0 : 1 + i));
					}
					for (int i = 0; i < SAMPLES && shotTypes[k] > 3; i++) {
						item.putShort(2 * i, sample(trigger, shot, shotTags.get(shot)[k], i));
					}
					data.write(item.array());
				}
				desc.write(block.array());
				// Peaks follow shot order within the trigger, one 4-byte int per peak gate, so
				// acq_ad.bin interleaves the gates of each shot.
				for (int g : shotPeakGates.get(shot)) {
					ad.write(buffer(4).putInt(0, peak(trigger, shot, g)).array());
				}
			}
		}
		Files.write(new File(dir, "acq_desc.bin").toPath(), desc.toByteArray());
		Files.write(new File(dir, "acq_data.bin").toPath(), data.toByteArray());
		Files.write(new File(dir, "acq_ad.bin").toPath(), ad.toByteArray());
	}

	private static ByteBuffer buffer(int size) {
		// Every buffer uses the platform's native byte order, so all the binary files do too.
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}
}
