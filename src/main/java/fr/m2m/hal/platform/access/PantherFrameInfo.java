/*
 * Builds a per-salvo, per-shot, per-gate table of where each kind of acquisition data sits in an
 * output frame, then answers frame-layout queries and reads frame bytes from that table. init
 * walks the shot descriptors of the data FIFO and the AD FIFO for every shot of every salvo and
 * assigns each descriptor to a gate record, accumulating region sizes as it goes. The getters
 * index that table by salvo id, shot index and the gate position found from a capture id.
 * readDataPart and getBufferView turn a frame address into a position in one of the two circular
 * FIFO buffers, using the pointers given to setAdressFrame. init must run before any getter, and
 * setAdressFrame before any byte read.
 */
package fr.m2m.hal.platform.access;

import fr.cea.impact.core.utils.io.ByteBufferTools;
import fr.deli.application.errtrace.AppliException;
import fr.deli.jdll.ByteBufferUtil;
import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.PlatformPanther;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.FifoOutDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.multi2000.deviceextend.MS8UsMDeviceEx;

import java.nio.ByteBuffer;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PantherFrameInfo implements IFrameInfo, IFrame { 

	/**
	 * One record per salvo, stored at its own index in salvoInfo; shotsInfo has one entry per shot
	 * number the device lists for that salvo.
	 */
	public class SalvoInfo {



		int indexSalvo;
		ShotInfo[] shotsInfo;
		 		
	}
	/**
	 * indexShotInSalvo is the position within the salvo and indexShotAbsolut the device shot
	 * number used to fetch the ShotDesc. gatesInfo has one slot per gate of the salvo and is
	 * filled while descriptors are scanned, so a slot is only set once the scan reaches that gate.
	 */
	public class ShotInfo {
		int indexShotInSalvo;
		int indexShotAbsolut;

		GateInfo[] gatesInfo;

	}
	/**
	 * Per-gate placement record: each data kind has a presence flag, an offset taken from a
	 * DataDesc and a byte size. Ascan and TFM offsets are in the data FIFO, while AD offsets are
	 * relative to the AD region and get adAddress added when queried.
	 */
	public class GateInfo {
		int gateIndex;
		int dataId;

		boolean hasAscan;
		long ascanAddress;
		int ascanSize;
		boolean hasElem;
		long elemAddress;
		int elemSize;
		
		int nbVoies;
		int nbVoiesFill;
		
		boolean hasAD;
		long adAddress;
		int adSize;
		
		boolean hasTFM;
		long tfmAddress;
		int tfmSize;
		
		boolean hasTFMCouplant;
		long tfmCouplantAddress;
		int tfmCouplantSize;
		
		
		boolean hasTFMEchoH;
		long tfmEchoHAddress;
		int tfmEchoHSize;
		
		boolean hasTFMEchoV;
		long tfmEchoVAddress;
		int tfmEchoVSize;
		
		/**
		 * A set, so a compression factor listed twice by the gate is kept once;
		 * getSignalCompressionFactors returns a sorted copy of it.
		 */
		HashSet<Integer> compressionFactor = new HashSet<>();

		boolean hasTFMProfile;
		long tfmProfileAddress;
		int tfmProfileSize;
		
		
		/**
		 * Copies the save flags and capture id from the gate settings and marks every address
		 * ADDRESS_UNUSED, which lets checkFullAscan tell whether an ascan was placed yet. The TFM
		 * flags start false and become true only through their setters.
		 */
		public void init(GateImplEx gateSrc) {
			this.dataId = gateSrc.getIdCapture();
			this.hasAD = gateSrc.getSaveAD();
			this.hasAscan = gateSrc.getSaveAscan();
			this.hasElem = gateSrc.getSaveElem();
			this.hasTFM = false;
			this.hasTFMEchoH = false;
			this.hasTFMEchoV = false;
			this.hasTFMProfile = false;
			this.ascanAddress=ADDRESS_UNUSED;
			this.elemAddress=ADDRESS_UNUSED;
			this.adAddress=ADDRESS_UNUSED;
			this.tfmAddress=ADDRESS_UNUSED;
			this.tfmEchoHAddress=ADDRESS_UNUSED;
			this.tfmEchoVAddress=ADDRESS_UNUSED;
			this.tfmProfileAddress=ADDRESS_UNUSED;
		
			for (Integer comp : gateSrc.getCompressionCapture()) {
				compressionFactor.add(comp);
			}
		}
		
		/**
		 * Stores the ascan placement and reports whether the gate is now complete, which tells
		 * init to move its cursor to the next gate. For example, a gate saving ascan but not
		 * elements, given offset 128, returns true.
		 */
		public boolean setAscan(long address, int size) {
			this.ascanAddress = address;
			this.ascanSize = size;
			return checkFullAscan();
		}
		/**
		 * Every TFM setter returns true. Only the echo-V result is used in init as a completion
		 * signal, and that result is cleared in ATFM mode.
		 */
		public boolean setTFM(long address, int size) {
			this.tfmAddress = address;
			this.tfmSize = size;
			hasTFM= true;
			return true;
		}
		public boolean setTFMCouplant(long address, int size) {
			this.tfmCouplantAddress = address;
			this.tfmCouplantSize = size;
			hasTFMCouplant= true;
			return true;
		}
		public boolean setTFMEchoH(long address, int size) {
			this.tfmEchoHAddress = address;
			this.tfmEchoHSize = size;
			hasTFMEchoH= true;
			return true;
		}
		public boolean setTFMEchoV(long address, int size) {
			this.tfmEchoVAddress = address;
			this.tfmEchoVSize = size;
			hasTFMEchoV= true;
			return true;
		}
		
		public boolean setTFMProfile(long address, int size) {
			this.tfmProfileAddress = address;
			this.tfmProfileSize = size;
			hasTFMProfile= true;
			return true;
		}
		
		/**
		 * hasAD is not changed here because it comes from the gate settings. Returning true makes
		 * the AD pass in init advance to the next gate after each AD part.
		 */
		public boolean setAD(long address, int size) {
			this.adAddress = address;
			this.adSize =  size;
			return true;
		}
		/**
		 * True when the gate has nothing left to receive on the ascan side. A gate that saves no
		 * ascan counts as complete straight away, which is how init skips such gates at the start
		 * of each shot.
		 */
		private boolean checkFullAscan() {
			if (hasElem ) {
				if (nbVoiesFill<nbVoies) return false;
			}
			if (hasAscan) {
				if (ascanAddress== ADDRESS_UNUSED) return false;
			}
			return true;
		}
		
	}
	
	/**
	 * Marks an address not yet assigned; checkFullAscan compares ascanAddress against it.
	 */
	private static final long ADDRESS_UNUSED = -1L;

	/**
	 * Frame-level totals, reset and rebuilt by init. triggerSize sums the time and coder parts of
	 * the first shot of every salvo.
	 */
	long triggerAddress = 0;
	int triggerSize = 0;

	long adAddress = 0;
	int adSize = 0;

	int ascanSize = 0;

	int ascanElemSize = 0;

	int tfmSize = 0;
	long tfmEchoHSize = 0;
	long tfmEchoVsize = 0;
	long tfmProfileSize = 0;



	/**
	 * Sum of the trigger, AD, ascan, element and TFM totals, set at the end of init.
	 */
	int frameSize;

	/**
	 * Indexed directly by salvo id in every getter, so salvo ids must run from 0 up to the number
	 * of salvos minus one.
	 */
	private SalvoInfo[] salvoInfo;

	private AcquisitionEngine engine;
	private PlatformPanther platform;

	private DataDesc timeDesc;

	/**
	 * Filled from slot 0 at the first shot of each salvo, so a later salvo overwrites the entries
	 * of an earlier one; a fifth coder part in one shot would overflow the array.
	 */
	private final DataDesc[] coderDesc = new DataDesc[4];

	int coderSize = 0;

	FifoOutDesc outDesc;

	/**
	 * Positions of the current frame in the FIFOs, held by reference from setAdressFrame; the byte
	 * readers add their dataPtr to frame offsets.
	 */
	FifoPtr ptrDesc;
	FifoPtr ptrData;
	FifoPtr ptrAD;
	private IGeneralPlatformProperties platformProperties;
	
	/**
	 * Has two passes per shot: data FIFO descriptors fill ascan and TFM placements and the region
	 * totals, then AD FIFO descriptors fill AD placements into the same gate records. An
	 * AppliException from the hardware lookups is rethrown unchecked.
	 */
	public void init(FifoOutDesc outDesc, AcquisitionEngine engine, PlatformPanther platform) {
		this.engine = engine;
		this.platform = platform;
		this.outDesc = outDesc;
		
		// The anonymous properties look the firmware properties up on each call, so the TFM and
		// ATFM amplitude getters read the platform's current values rather than values captured
		// here.
		this.platformProperties = new IGeneralPlatformProperties() {

			@Override
			public ITFMPlatformProperties getTFMPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
			}

			@Override
			public IATFMPlatformProperties getAtfmPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
			}
			
		};
		
		
		
		// Totals are zeroed so that calling init again does not add to sizes from an earlier
		// layout.
		triggerSize = 0;
		ascanSize = 0;
		tfmSize = 0;
		ascanElemSize = 0;
		adSize = 0;
		// Highest end offset, offset plus size, of any data FIFO descriptor across all shots; it
		// becomes the base of the AD region.
		int posDataMax = 0;
		
		try {
			

			// The salvo count comes from the first hard descriptor, while the shot numbers of each
			// salvo come from the platform device.
			int nbSalvo = ((MS8UsMDeviceEx)engine.getHardDescriptorContainer().getHardDescriptor()[0]).getNbPlage();
			int[][] numTirPlage = new int[nbSalvo][];
			for (int numSalvo=0; numSalvo<nbSalvo;numSalvo++) {
				numTirPlage[numSalvo] = platform.getDevice().getNumTirPlage(numSalvo);
			}
			
			salvoInfo = new SalvoInfo[nbSalvo];


			for (int numSalvo=0; numSalvo<nbSalvo;numSalvo++) {
				GateImplEx[] tabGate = platform.getSettingsGenerator().getGatesForSalvo(numSalvo);				

				int[] tabTir = numTirPlage[numSalvo];
				int nbTirInSalvo = tabTir.length;

				salvoInfo[numSalvo] = new SalvoInfo();
				salvoInfo[numSalvo].indexSalvo = numSalvo;
				salvoInfo[numSalvo].shotsInfo = new ShotInfo[nbTirInSalvo];
	
				for (int numTir=0; numTir<nbTirInSalvo;numTir++) {
					ShotInfo sInfo = new ShotInfo();
					salvoInfo[numSalvo].shotsInfo[numTir]=sInfo;
					sInfo.indexShotInSalvo = numTir;
					sInfo.indexShotAbsolut = tabTir[numTir];

					sInfo.gatesInfo = new GateInfo[tabGate.length];
					
					//Recuperation data et organisation
					//Pour tir Desc
					int numTirReal = tabTir[numTir];
					ShotDesc sDesc = outDesc.getShotDesc(outDesc.fifoDataDesc,numTirReal);
					
					DataDesc[] tabData = sDesc.datasDesc;
					int nbData = tabData.length;

					// Starts the cursor at gate 0 and moves forward past gates that checkFullAscan
					// already sees as complete, stopping at the first gate waiting for an ascan or
					// at the last gate. With gates A, which saves no ascan, and B, which saves
					// one, A is created and passed over, and the cursor rests on B.
					int indexGate = 0;
					GateInfo gInfo = new GateInfo();
					sInfo.gatesInfo[indexGate] = gInfo;
					gInfo.gateIndex = indexGate;
					gInfo.init(tabGate[indexGate]);
					while (gInfo.checkFullAscan()) {
						if (indexGate<sInfo.gatesInfo.length-1) {
							indexGate++;
							gInfo = new GateInfo();
							sInfo.gatesInfo[indexGate] = gInfo;
	
							gInfo.gateIndex = indexGate;
							gInfo.init(tabGate[indexGate]);
						} else {
							break;
						}
					}
					int numCoder = 0;
					// Time and coder descriptors are read only from the first shot of each salvo.
					// coderSize keeps the size of the last coder part seen, so a single coder part
					// of 8 bytes gives getNbCodeur 2.
					if (numTir==0) {
						for (int numData=0; numData<nbData;numData++) {
							if (isTimePart(tabData[numData])) {
	
								timeDesc = tabData[numData];
								triggerSize += tabData[numData].size;
							} else if (isCoderPart(tabData[numData])) {
								coderDesc[numCoder++] = tabData[numData];	
								coderSize = tabData[numData].size;
								triggerSize += tabData[numData].size;
							}
						}
					}
					
					//Pour tir Data
					for (int numData=0; numData<nbData;numData++) {

						// Set when the current descriptor completes the gate, so that a record for
						// the next gate is created after the descriptor is handled.
						boolean gateFullSet = false;
						// If the cursor's gate saves no ascan, the cursor moves to the next gate
						// that does, creating records for the gates it passes; running out of
						// gates aborts the layout.
						if (isAscanPart(tabData[numData])) {	
							if (!gInfo.hasAscan) {
								while (indexGate<tabGate.length-1) {
									indexGate++;
									gInfo = new GateInfo();
									sInfo.gatesInfo[indexGate] = gInfo;
									gInfo.gateIndex = indexGate;
									gInfo.init(tabGate[indexGate]);
									if (gInfo.hasAscan) break;
								}
								if (!gInfo.hasAscan) {
									throw new RuntimeException("Bad Frame Characterization");
								}
							}
							// The ascan offset in the data FIFO becomes the gate's ascan address,
							// and its size also counts toward the frame-wide ascanSize.
							gateFullSet = gInfo.setAscan(tabData[numData].offset, tabData[numData].size);							
							ascanSize+=tabData[numData].size;
						}
						// Element parts only add to the frame total; no per-gate offset is
						// recorded for them here.
						if (isAscanElemPart(tabData[numData])) {
							ascanElemSize+=tabData[numData].size;
						}						
						// Each TFM kind attaches to the gate under the cursor and adds to the
						// single tfmSize total.
						if (isTFMPart(tabData[numData])) {
							gInfo.setTFM(tabData[numData].offset, tabData[numData].size);
							tfmSize+=tabData[numData].size;
						}
						if (isTFMEchoHPart(tabData[numData])) {
							gInfo.setTFMEchoH(tabData[numData].offset, tabData[numData].size);
							tfmSize+=tabData[numData].size;
						}
						if (isTFMEchoVPart(tabData[numData])) {
							// Echo-V normally completes the gate. In ATFM mode for this salvo the
							// completion is cleared, so later TFM parts of the shot still attach
							// to the same gate record.
							gateFullSet = gInfo.setTFMEchoV(tabData[numData].offset, tabData[numData].size);
							tfmSize+=tabData[numData].size;
							if (platform.getDevice().isModeATFMActive(numSalvo)) {
								gateFullSet=false;
							}
						}
						if (isTFMCouplantPart(tabData[numData])) {
							gInfo.setTFMCouplant(tabData[numData].offset, tabData[numData].size);
							tfmSize+=tabData[numData].size;
						}
						if (isATFMProfilePart(tabData[numData])) {
							gInfo.setTFMProfile(tabData[numData].offset, tabData[numData].size);
							tfmSize+=tabData[numData].size;
						}
						
						// For example, a descriptor at offset 1000 with size 256 ends at 1256,
						// which raises posDataMax if it is the furthest end so far.
						int posLocal = tabData[numData].offset+tabData[numData].size;
						if (posLocal>posDataMax) posDataMax = posLocal;
						
						// When the cursor passes the last gate no record is created and gInfo
						// keeps pointing at the last one, so any further parts of the shot land
						// there.
						if (gateFullSet) {
							indexGate++;
							if (indexGate<tabGate.length) {
								gInfo = new GateInfo();
								sInfo.gatesInfo[indexGate] = gInfo;
								gInfo.gateIndex = indexGate;
								gInfo.init(tabGate[indexGate]);
							}
						}						
						
					}
					
					
					
					//Recuperation data et organisation
					//Pour tir Desc
					sDesc = outDesc.getShotDesc(outDesc.fifoADDesc,numTirReal);
					// A shot may have no AD descriptor, and then its gates get no AD placement.
					if (sDesc!=null) {
						tabData = sDesc.datasDesc;
						nbData = tabData.length;
						// Restarts at gate 0, reusing the records made by the data pass and
						// creating any still missing, then advances to the first gate whose
						// settings save AD.
						indexGate=0;
						gInfo = sInfo.gatesInfo[indexGate];
						if (sInfo.gatesInfo[indexGate]==null) {
							gInfo = new GateInfo();
							sInfo.gatesInfo[indexGate] = gInfo;
							gInfo.gateIndex = indexGate;
							gInfo.init(tabGate[indexGate]);							
						}					
						while (!gInfo.hasAD && indexGate<tabGate.length) {
							indexGate++;
							if (sInfo.gatesInfo[indexGate]==null) {
								gInfo = new GateInfo();
								sInfo.gatesInfo[indexGate] = gInfo;
								gInfo.gateIndex = indexGate;
								gInfo.init(tabGate[indexGate]);	
							} else {
								gInfo = sInfo.gatesInfo[indexGate];
							}
						}
						
	
						
						//Pour tir Data
						for (int numData=0; numData<nbData;numData++) {
							// The descriptor size is doubled before it is stored; for example a
							// size of 100 gives a 200-byte AD placement and adds 200 to adSize.
							int sizeGate = 0;
							
							boolean gateFullSet=false;
							if (isADPart(tabData[numData])) {	
								// An AD part arriving while the cursor's gate does not save AD
								// means the descriptors and gate settings disagree, so the layout
								// is aborted.
								if (!gInfo.hasAD) {
									throw new RuntimeException("Bad Frame Characterization");
								}
								sizeGate = tabData[numData].size*2;
								gateFullSet = gInfo.setAD(tabData[numData].offset, sizeGate);
								adSize+=sizeGate;
							}
							// The cursor moves on to the next gate that saves AD, as the loop above does.
							while (gateFullSet && indexGate<tabGate.length) {
								indexGate++;
								
								if (indexGate<tabGate.length) {
									if (sInfo.gatesInfo[indexGate]==null) {
										gInfo = new GateInfo();
										sInfo.gatesInfo[indexGate] = gInfo;
										gInfo.gateIndex = indexGate;
										gInfo.init(tabGate[indexGate]);		
									} else {
										gInfo = sInfo.gatesInfo[indexGate];
									}
								}
								gateFullSet = !gInfo.hasAD;
							}	
						}
					}
				}
			}
		} catch (AppliException ae) {
			throw new RuntimeException(ae);
		}
		// Trigger data starts at frame address 0, and the AD region begins after the furthest data
		// FIFO end plus the TFM total. For example, posDataMax 4096 and tfmSize 1024 give
		// adAddress 5120.
		triggerAddress = 0;
		adAddress = posDataMax+tfmSize;
		frameSize = triggerSize+adSize+ascanSize+ascanElemSize+tfmSize;

	}
	
	
	
	
	
	/**
	 * These predicates classify a descriptor by comparing its dataType with fixed codes; the codes
	 * are distinct, so a descriptor matches at most one predicate.
	 */
	private boolean isCoderPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==3) return true;
		return false;
	}
	private boolean isTimePart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==2) return true;
		return false;
	}
	
	private boolean isADPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==8) return true;
		return false;
	}
	/**
	 * Two different type codes are both treated as ascan data.
	 */
	private boolean isAscanPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==5) return true;
		if (type==7) return true;
		return false;
	}
	private boolean isAscanElemPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==6) return true;
		return false;
	}
	private boolean isTFMPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==50) return true;
		return false;
	}
	private boolean isTFMCouplantPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==53) return true;
		return false;
	}
	
	private boolean isATFMProfilePart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==54) return true;
		return false;
	}
	
	private boolean isTFMEchoHPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==51) return true;
		return false;
	}
	private boolean isTFMEchoVPart(DataDesc desc) {
		final int type = desc.dataType;
		if (type==52) return true;
		return false;
	}
	
	/**
	 * The frame-level getters ignore frameId because one layout, computed by init, serves every
	 * frame.
	 */
	@Override
	public long getFrameSize(int frameId) {
		return frameSize;
	}

	@Override
	public long getTriggerAddress(int frameId) {
		return triggerAddress;
	}

	@Override
	public int getTriggerSize(int frameId) {
		return triggerSize;
	}

	/**
	 * A read-only view of the ids 0 up to the salvo count minus one, with the count taken from the
	 * settings generator when this method is called; contains and the other set operations fall
	 * back to iterating.
	 */
	@Override
	public Set<Integer> getSalvoIds() {
		final int salvoCount = platform.getSettingsGenerator().getSalvoCount();
		return new AbstractSet<Integer>() {

			@Override
			public Iterator<Integer> iterator() {
				return new Iterator<Integer>() {

					private int salvoIndex = 0;

					@Override
					public boolean hasNext() {
						return salvoIndex<salvoCount;
					}

					@Override
					public Integer next() {
						return salvoIndex++;
					}
					
				};
			}

			@Override
			public int size() {
				return salvoCount;
			}
			
		};
	}

	/**
	 * Counts the shot numbers listed by the first hard descriptor for this salvo; an
	 * AppliException is rethrown unchecked.
	 */
	@Override
	public int getShotCount(int salvoId) {
		try {
			return ((MS8UsMDeviceEx)engine.getHardDescriptorContainer().getHardDescriptor()[0]).getNumTirPlage(salvoId).length;
		} catch (AppliException ae) {
			throw new RuntimeException(ae);
		}
	}

	/**
	 * Gain data is not offered: hasGain reports false and the gain address and size getters throw,
	 * so callers must check hasGain first.
	 */
	@Override
	public boolean hasGain(int salvoId) {
		return false;
	}

	@Override
	public long getGainAddress(int frameId, int salvoId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getGainSize(int frameId, int salvoId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * In ATFM mode the ids are the fixed pair 30 then 29; otherwise they are the capture ids of
	 * the salvo's gates in gate order, read once when the set is built.
	 */
	@Override
	public Set<Integer> getDataIds(int salvoId) {
		if (platform.getDevice().isModeATFMActive(salvoId)) {
			final int nbData = 2;
			final int[] tabDataId = new int[] {30,29};
			return new AbstractSet<Integer>() {

				@Override
				public Iterator<Integer> iterator() {
					return new Iterator<Integer>() {

						private int dataId = 0;

						@Override
						public boolean hasNext() {
							return dataId < nbData;
						}

						@Override
						public Integer next() {
							return tabDataId[dataId++];
						}

					};
				}

				@Override
				public int size() {
					return nbData;
				}

				// Linear scan over the fixed pair; a non-Integer argument fails on the cast.
				@Override
				public boolean contains(Object o) {
					int dataId = (Integer) o;
					for (int i=0; i<nbData;i++) {
						if (tabDataId[i]==dataId)
							return true;
					}
					return false;
				}
			};
		} else {
			return new AbstractSet<Integer>() {
				final GateImplEx[] tabGate = platform.getSettingsGenerator().getGatesForSalvo(salvoId);

				@Override
				public Iterator<Integer> iterator() {
					
					return new Iterator<Integer>() {

						private int gateIndex = 0;

						@Override
						public boolean hasNext() {
							return gateIndex < tabGate.length;
						}

						@Override
						public Integer next() {
							return tabGate[gateIndex++].getIdCapture();
						}

					};
				}

				@Override
				public int size() {
					return tabGate.length;
				}
			};					
			
		}
	}

	/**
	 * Returns the position of the first gate whose capture id matches, or 0 when none matches, so
	 * an unknown id resolves to gate 0.
	 */
	protected int getGateIndex(int salvoId, int dataId) {
		GateImplEx[] tabGate = platform.getSettingsGenerator().getGatesForSalvo(salvoId);
		int index = 0;
		for (GateImplEx gate : tabGate) {
			if (gate.getIdCapture()==dataId) return index;
			index++;
		}
		return 0;
	}

	@Override
	public boolean hasSignalData(int salvoId, int dataId) {
		if (getGateIndex(salvoId,dataId)<0) return false;
		// hasAscan comes from gate settings that init copies into every shot's record, so reading
		// shot 0 is enough.
		return salvoInfo[salvoId].shotsInfo[0].gatesInfo[getGateIndex(salvoId,dataId)].hasAscan;
	}

	@Override
	public SortedSet<Integer> getSignalCompressionFactors(int salvoId, int dataId) {
		if (getGateIndex(salvoId,dataId)<0) return null;		
		return new TreeSet<>(salvoInfo[salvoId].shotsInfo[0].gatesInfo[getGateIndex(salvoId,dataId)].compressionFactor);
	}

	@Override
	public long getSignalDataAddress(int frameId, int salvoId, int dataId, int compressionFactor, int shotIndex) {
		// The result is a data FIFO offset for this shot and gate; compressionFactor does not
		// change it.
		return salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].ascanAddress;
	}

	@Override
	public int getSignalDataSize(int frameId, int salvoId, int dataId, int compressionFactor, int shotIndex) {
		return salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].ascanSize;
	}
	
	/**
	 * Ratio of the requested factor to the smallest capture factor of the gate; for factors {2, 4}
	 * and a request of 8 the result is 4.0.
	 */
	public float getCompressionSoft(int frameId, int salvoId, int dataId, int compressionFactor) {
		SortedSet<Integer> listComp = getSignalCompressionFactors(salvoId, dataId);
		int compInit = listComp.first();
		return (float)compressionFactor/compInit;
	}

	@Override
	public boolean hasPeakData(int salvoId, int dataId) {
		if (getGateIndex(salvoId,dataId)<0) return false;
		return salvoInfo[salvoId].shotsInfo[0].gatesInfo[getGateIndex(salvoId,dataId)].hasAD;
	}

	@Override
	public long getPeakDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
		// Adding adAddress puts the result at or above the AD boundary, which is how readDataPart
		// and getBufferView route it to the AD FIFO.
		return adAddress+salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].adAddress;
	}

	@Override
	public int getPeakDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
		return salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].adSize;
	}

	@Override
	public boolean hasPeakEchoData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getPeakEchoDataAddress(int frameId, int salvoId, int dataId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPeakEchoDataSize(int frameId, int salvoId, int dataId) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Image, echo and profile getters read the last shot of the salvo; an empty salvo maps to
	 * index 0.
	 */
	private int getShotTFM(int salvoId) {
		int nbShot = salvoInfo[salvoId].shotsInfo.length;
		if (nbShot==0) return 0;
		return nbShot-1;
	}
	/**
	 * Ids 29 and 30 are both mapped to 0 before the gate lookup; any other id is looked up as
	 * given.
	 */
	public int getIndiceImageFromDataId(int salvoId, int dataId) {
		if (dataId==29) dataId=0;
		if (dataId==30) dataId=0;
		return getGateIndex(salvoId,dataId);
	}
	
	@Override
	public double getTFMAmplitudeMinValue(int salvoId) {
		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeMinValue();
	}
	
	@Override
	public double getTFMAmplitudeMaxValue(int salvoId) {
		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeMaxValue();
	}
	
	@Override
	public double getTFMAmplitudeRefValue(int salvoId) {
		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeRefValue();
	}
		
	@Override
	public boolean hasImageData(int salvoId, int dataId) {
				
		// dataId 30 selects the couplant placement; 29 and every other id select the main TFM
		// placement.
		switch (dataId) {
		case 30:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].hasTFMCouplant;
		case 29:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].hasTFM;
		default:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].hasTFM;			
		}		
	}

	@Override
	public long getImageDataAddress(int frameId, int salvoId, int dataId) {
		switch (dataId) {
		case 30:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmCouplantAddress;
		case 29:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmAddress;
		default:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmAddress;
		}		
	}

	@Override
	public int getImageDataSize(int frameId, int salvoId, int dataId) {
		switch (dataId) {
		case 30:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmCouplantSize;
		case 29:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmSize;
		default:
			return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getIndiceImageFromDataId(salvoId,dataId)].tfmSize;
		}		
	}

	@Override
	public boolean hasHEchoData(int salvoId, int dataId) {
		if (dataId==30) return false;
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].hasTFMEchoH;		
	}

	@Override
	public long getHEchoDataAddress(int frameId, int salvoId, int dataId) {
		// For dataId 30 the H-echo address and size return the couplant placement instead of the
		// H-echo one.
		if (dataId==30) return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmCouplantAddress;		
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmEchoHAddress;		
	}

	@Override
	public int getHEchoDataSize(int frameId, int salvoId, int dataId) {
		if (dataId==30) return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmCouplantSize;		
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmEchoHSize;		
	}

	@Override
	public boolean hasVEchoData(int salvoId, int dataId) {
		if (dataId==30) return false;		
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].hasTFMEchoV;		
	}

	@Override
	public long getVEchoDataAddress(int frameId, int salvoId, int dataId) {
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmEchoVAddress;		
	}

	@Override
	public int getVEchoDataSize(int frameId, int salvoId, int dataId) {
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmEchoVSize;
	}
	
	public boolean hasProfileData(int salvoId, int dataId) {
		// Profile data is reported only for dataId 30, and then only if a profile part was placed
		// for that gate.
		if (dataId!=30) return false;		
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].hasTFMProfile;
	}
		
	@Override
	public double getATFMProfileAmplitudeMaxValue(int salvoId) {
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMaxValue();
	}
	
	@Override
	public double getATFMProfileAmplitudeMinValue(int salvoId) {
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMinValue();
	}
	
	@Override
	public double getATFMProfileAmplitudeRefValue(int salvoId) {
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeRefValue();
	}
	
	@Override
	public long getProfileDataAddress(int frameId, int salvoId, int dataId) {
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmProfileAddress;		
	}

	@Override
	public int getProfileDataSize(int frameId, int salvoId, int dataId) {
		return salvoInfo[salvoId].shotsInfo[getShotTFM(salvoId)].gatesInfo[getGateIndex(salvoId,dataId)].tfmProfileSize;
	}

	@Override
	public boolean hasChannelData(int salvoId, int dataId) {
		// Presence and channel count are read from shot 0 whatever shotIndex is asked for, while
		// the channel address and size use the given shot; channelIndex does not change the
		// result.
		return salvoInfo[salvoId].shotsInfo[0].gatesInfo[getGateIndex(salvoId,dataId)].hasElem;
	}

	@Override
	public int getChannelCount(int salvoId, int dataId, int shotIndex) {
		return salvoInfo[salvoId].shotsInfo[0].gatesInfo[getGateIndex(salvoId,dataId)].nbVoies;
	}

	@Override
	public long getChannelDataAddress(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex) {
		return salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].elemAddress;
	}

	@Override
	public int getChannelDataSize(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex) {
		return salvoInfo[salvoId].shotsInfo[shotIndex].gatesInfo[getGateIndex(salvoId,dataId)].elemSize;
	}

	/**
	 * Addresses below adAddress are data FIFO offsets shifted by ptrData.dataPtr; the others are
	 * made relative to the AD region and shifted by ptrAD.dataPtr. For example, with adAddress
	 * 5120 and ptrAD.dataPtr 300, address 5200 reads from AD buffer position 380.
	 */
	public void readDataPart(long address, int size, ByteBuffer bb) {
		if (address<adAddress) {
			ByteBufferUtil.rollingCopy(outDesc.fifoData.buff, (int) address+ptrData.dataPtr, size, bb, 0, null);	
		} else {
			int adressReal = (int)(address-adAddress+ptrAD.dataPtr);		
			ByteBufferUtil.rollingCopy(outDesc.fifoAD.buff, adressReal, size, bb, 0, null);
		}
	}

	ByteBuffer bufferTmp;

	/**
	 * Returns a view sharing the FIFO memory when the region ends before the buffer capacity,
	 * otherwise a copy. With capacity 65536, a region starting at 65000 with size 1000 ends at
	 * 66000 and is copied; a region ending exactly at capacity is copied too because the test is
	 * strict.
	 */
	public ByteBuffer getBufferView(long address, int size) {
		if (address < adAddress) {
			// Vue directe si la zone ne deborde pas de la fin du buffer circulaire, sinon copie
			if (address + ptrData.dataPtr + size < outDesc.fifoData.buff.capacity()) {
				return ByteBufferTools.subBufferView(outDesc.fifoData.buff, (int) address + ptrData.dataPtr, size);
			} else {
				// bufferTmp is shared by both branches and reused across calls, so a buffer
				// returned from an earlier call is overwritten by the next copy. It grows only
				// when a larger size is requested. Before each copy, clear() resets the position so
				// the caller reads from zero, and the limit is set to the size asked for.
				if (bufferTmp == null || bufferTmp.capacity() < size) {
					bufferTmp = ByteBuffer.allocateDirect(size);
					// The copy takes the source buffer's byte order so that multi-byte reads from
					// it match a direct view.
					bufferTmp.order(outDesc.fifoData.buff.order());
				}
				bufferTmp.clear().limit(size);
				ByteBufferUtil.rollingCopy(outDesc.fifoData.buff, (int) address + ptrData.dataPtr, size, bufferTmp, 0, null);
				return bufferTmp;

			}
		} else {
			int adressReal = (int) (address - adAddress + ptrAD.dataPtr);
			if (adressReal + size < outDesc.fifoAD.buff.capacity()) {
				return ByteBufferTools.subBufferView(outDesc.fifoAD.buff, adressReal, size);
			} else {
				if (bufferTmp == null || bufferTmp.capacity() < size) {
					bufferTmp = ByteBuffer.allocateDirect(size);
					bufferTmp.order(outDesc.fifoAD.buff.order());
				}
				bufferTmp.clear().limit(size);
				ByteBufferUtil.rollingCopy(outDesc.fifoAD.buff, adressReal, size, bufferTmp, 0, null);
				return bufferTmp;

			}
		}
	}

	/**
	 * The last time descriptor met while scanning the first shot of each salvo.
	 */
	public DataDesc getTimeDesc() {
		return timeDesc;
	}

	public DataDesc[] getCoderDesc() {
		return coderDesc;
	}

	/**
	 * Divides coderSize by four, the byte count used here for one coder.
	 */
	public int getNbCodeur() {
		return coderSize/4;
	}



	/**
	 * Must be called for each frame before readDataPart or getBufferView, which dereference these
	 * pointers.
	 */
	public void setAdressFrame(FifoPtr ptrDesc, FifoPtr ptrData, FifoPtr ptrAD) {
		this.ptrDesc = ptrDesc;
		this.ptrData = ptrData;
		this.ptrAD = ptrAD;		
	}

	/**
	 * Saturation and statistics data are not offered: each has-method returns false and the
	 * matching address and size getters throw UnsupportedOperationException.
	 */
	@Override
	public boolean hasChannelSaturationData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getChannelSaturationDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChannelSaturationDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasSampleSaturationData(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getSampleSaturationDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSampleSaturationDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasShotStatistics(int salvoId, int shotIndex) {
		return false;
	}

	@Override
	public long getShotStatisticsDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getShotStatisticsDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasFrameStatistics() {
		return false;
	}

	@Override
	public long getFrameStatisticsDataAddress(int frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameStatisticsDataSize(int frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasDataStatistics(int salvoId, int dataId) {
		return false;
	}

	@Override
	public long getDataStatisticsDataAddress(int frameId, int salvoId, int dataId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDataStatisticsDataSize(int frameId, int salvoId, int dataId) {
		throw new UnsupportedOperationException();
	}
	
}
