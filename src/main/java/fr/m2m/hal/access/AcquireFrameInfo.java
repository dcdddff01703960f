/*
 * Works out where each kind of acquisition data lies in an acquisition file, so a reader can turn
 * a salvo, a data identifier and a shot into a byte address and a size. The layout is fixed at
 * construction: the trigger block sits at address 0, peak (AD) data starts right after it, and
 * signal, image, echo, profile and channel data start 64 KiB later. Per-gate offsets come from
 * AcquireFileDataAccess and are added to one of those two bases. getDataIds builds the data
 * identifiers of each salvo, and getIndicePorteFromDataId maps them back to gate indices, so the
 * two must stay consistent. The decoded trigger, the salvo set and the per-salvo identifier sets
 * are each created once and then reused on later calls.
 */
package fr.m2m.hal.access;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

import java.nio.ByteBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Every frame shares one layout: no method here uses frameId to pick a value, so each frame gets
 * the same addresses and sizes.
 */
public class AcquireFrameInfo implements IFrameInfo {
    public final static long OFFSET_ADDRESS_DESC = 0;
    public final static long OFFSET_ADDRESS_AD = 10 *1024 * 1024; // 10 Mo
    public final static long OFFSET_ADDRESS_DATA = 100 *1024 * 1024; // 100 Mo


    private final AcquireFileDataAccess fileDataAccess;

    /**
     * Every per-salvo query indexes this array, so a salvoIndex outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final IRafaleAcquiInfo[] tabSalvo;
    private final IAcquiInfo acquiInfo;

    /**
     * The trigger block holds one 4-byte float per coder, so its size in bytes is the coder data
     * size from fileDataAccess.
     */
    private long triggerAddress;
    private int triggerSize;
    /**
     * One decoded trigger is shared by all extractTrigger calls, and each call overwrites its
     * fields, so a trigger already returned changes on the next call.
     */
    private final AcquireTrigger trigger = new AcquireTrigger();
    /**
     * When true, the first float of the trigger block is a time value rather than a coder
     * position.
     */
    private boolean acquiTemps = false;
    private double[] coderResolution;
    private double acquiOffset[];


    /**
     * Caches the identifier set of each salvo index, filled on the first getDataIds call for that
     * salvo.
     */
    private final HashMap<Integer, Set<Integer>> datasIdSet = new HashMap<>();

    private long adFirstAddress;
    private long dataFirstAddress;

    public AcquireFrameInfo(AcquireFileDataAccess fileDataAccess, IAcquiInfo acquiInfo) {
        this.fileDataAccess = fileDataAccess;
        this.acquiInfo = acquiInfo;
        // The salvo array is read once here, while getSalvoIds re-reads acquiInfo on each call.
        this.tabSalvo = acquiInfo.getRafales();
        // initAdress reads acquiInfo, so it has to run after that field is assigned.
        initAdress();
    }

    private void initAdress() {
        triggerSize = fileDataAccess.getCodersSize();
        triggerAddress = 0;
        acquiTemps = acquiInfo.isAcquiTime();
        acquiOffset = acquiInfo.getAcquiOffsets();
        coderResolution = acquiInfo.getCodeurResolution();

        // Peak data follows the trigger directly, and the other data starts 65536 bytes later; a
        // 16-byte trigger, for example, gives bases 16 and 65552.
        adFirstAddress = triggerAddress + triggerSize;
        dataFirstAddress = adFirstAddress + 64 * 1024;
    }


    /**
     * Lazily created view of the salvo ids, built on the first getSalvoIds call.
     */
    Set<Integer> salvos = null;

    @Override
    public Set<Integer> getSalvoIds() {
        // The set stores no elements: its ids are the indices 0..n-1, with n re-read from
        // acquiInfo on each iterator or size call, so 3 salvos give 0, 1 and 2.
        if (salvos == null) {
            salvos = new AbstractSet<Integer>() {
                @Override
                public Iterator<Integer> iterator() {
                    return new Iterator<Integer>() {
                        private int salvoIndex = 0;
                        private final int nbRafale = acquiInfo.getRafales().length;

                        @Override
                        public boolean hasNext() {
                            return salvoIndex < nbRafale;
                        }

                        @Override
                        public Integer next() {
                            return salvoIndex++;
                        }
                    };
                }

                @Override
                public int size() {
                    return acquiInfo.getRafales().length;
                }

                @Override
                public boolean contains(Object o) {
                    // A value is a member only if it lies in 0..size()-1; the cast unboxes o.
                    int salvo = (int) o;
                    return salvo >= 0 && salvo < size();
                }
            };
        }

        return salvos;
    }


    @Override
    public long getFrameSize(int frameId) {
        // The frame size is the trigger size, whatever the frame id.
        return triggerSize;
    }

    @Override
    public long getTriggerAddress(int frameId) {
        return triggerAddress;
    }

    @Override
    public int getTriggerSize(int frameId) {
        return triggerSize;
    }

    @Override
    public IFrameExtractor.ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer) {
        // Each coder takes 4 bytes, so a 16-byte trigger gives 4 coders.
        final int nbCoder = getTriggerSize(frameId) / 4;

        for (int i = 0; i < nbCoder; i++) {
            // An absolute getFloat reads at a byte offset in the buffer's byte order and leaves
            // the buffer position unchanged.
            final float pos = triggerBuffer.getFloat(4 * i);
            // With time acquisition the first float becomes the time and values[0] is left as it
            // was. Every other float is scaled by its coder resolution and truncated toward zero,
            // so 12.5 with a resolution of 4.0 gives 50.
            if(acquiTemps && i == 0) {
                trigger.time = pos;
            }else {
                trigger.values[i] = (int) (pos * coderResolution[i]);
            }
        }

        return trigger;
    }

    @Override
    public int getShotCount(int salvoIndex) {
        // The shot count is the salvo's total number of shots.
        return tabSalvo[salvoIndex].getNbTirTotal();
    }

    @Override
    public boolean hasGain(int salvoIndex) {
        // No gain data exists in this layout: hasGain is false, the gain address is -1 and the
        // gain size is 0 for every salvo and frame.
        return false;
    }

    @Override
    public long getGainAddress(int frameId, int salvoIndex) {
        return -1;
    }

    @Override
    public int getGainSize(int frameId, int salvoIndex) {
        return 0;
    }

    @Override
    public Set<Integer> getDataIds(int salvoIndex) {
        // A set already built for this salvo is returned as is, so its kind is fixed by the
        // salvo's setting type on the first call.
        Set<Integer> dataSet = datasIdSet.get(salvoIndex);
        if (dataSet != null) {
            return dataSet;
        }

        // TFM salvos expose a single identifier, 0.
        if (tabSalvo[salvoIndex].getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_TFM) {
            dataSet = new AbstractSet<Integer>() {
                private final int nbData = 1;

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
                            return dataId++;
                        }
                    };
                }

                @Override
                public int size() {
                    return nbData;
                }

                @Override
                public boolean contains(Object o) {
                    int dataId = (int) o;
                    return dataId >= 0 && dataId < nbData;
                }
            };
        } else if (tabSalvo[salvoIndex].getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM) {
            // ATFM salvos expose 0x1E, then 0x1D, in that order; getIndiceImageFromDataId maps
            // both to image slots.
            dataSet = new AbstractSet<Integer>() {
                private final int nbData = 2;
                private final int[] tabDataId = new int[] { 0x1E, 0x1D };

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

                @Override
                public boolean contains(Object o) {
                    int dataId = (int) o;
                    for(int i=0; i<nbData; i++) {
                        if(tabDataId[i] == dataId) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        } else {
            // Other salvos expose one identifier per gate, using 31 for the synchro gate and 32
            // for the gate whose id is 32. init builds this list lazily.
            dataSet = new AbstractSet<Integer>() {
                // nbData is fixed when the set is created, so iteration and contains look only at
                // the first nbData entries of listGateId.
                private final int nbData = tabSalvo[salvoIndex].getPorteAcqui().length;

                // Both indices stay -1 when no such gate is found.
                int indiceGateSynchro = -1;
                int indiceGateNumerization = -1;
                private boolean initDone = false;
                ArrayList<Integer> listGateId = new ArrayList<>();

                private void init() {
                    // The list is built once. A null gate array returns before initDone is set,
                    // which leaves the list empty and lets a later call try again.
                    if (initDone)
                        return;

                    listGateId.clear();

                    IPorteAcquiInfo[] tabPorte = tabSalvo[salvoIndex].getPorteAcqui();
                    if (tabPorte == null) {
                        return;
                    }

                    // The first pass records the first gate with id 32 and the synchro gate index,
                    // taken from the first gate whose synchroStart is positive; synchroStart
                    // counts from 1, hence the minus 1.
                    for (int idxPorte = 0; idxPorte < tabPorte.length; idxPorte++) {
                        // 32 : identifiant de la porte de recalage
                        if (tabPorte[idxPorte].getGateId() == 32) {
                            if (indiceGateNumerization < 0) {
                                indiceGateNumerization = idxPorte;
                            }
                        }

                        if (tabPorte[idxPorte].getSynchroStart() > 0) {
                            if (indiceGateSynchro < 0) {
                                indiceGateSynchro = tabPorte[idxPorte].getSynchroStart() - 1;
                            }
                        }
                    }


                    // Toutes les portes
                    for (int idxPorte = 0, gateId = 0; idxPorte < tabPorte.length; idxPorte++) {
                        // Nouveau identifiant de gate de recalage
                        if (idxPorte == indiceGateNumerization) {
                            // The id-32 entry is added in front of that gate's own entry, not in
                            // its place.
                            listGateId.add(32);
                        }

                        // Si l'indice de la gate n'est pas l'indice de la gate de synchro
                        if (idxPorte != indiceGateSynchro) {
                            // Ordinary gates get consecutive ids from 0, skipping the synchro
                            // gate, so 3 gates with gate 1 as synchro give [0, 31, 1].
                            listGateId.add(gateId);
                            gateId++;
                        } else {
                            // 31 : identifiant de la porte de synchro
                            listGateId.add(31);
                        }
                    }

                    // initDone is set only after a full build.
                    initDone = true;
                }

                @Override
                public Iterator<Integer> iterator() {
                    // The list is built before any iterator reads it.
                    init();
                    return new Iterator<Integer>() {
                        private int numPorte = 0;

                        @Override
                        public boolean hasNext() {
                            return numPorte < nbData;
                        }

                        @Override
                        public Integer next() {
                            return listGateId.get(numPorte++);
                        }
                    };
                }

                @Override
                public int size() {
                    // size reports the gate count without calling init.
                    return nbData;
                }

                @Override
                public boolean contains(Object o) {
                    // The list must be built before it is searched.
                    init();

                    int dataId = (int) o;
                    for (int i = 0; i < nbData; i++) {
                        // Each Integer entry is unboxed to compare with dataId.
                        if (listGateId.get(i) == dataId) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }

        datasIdSet.put(salvoIndex, dataSet);

        return dataSet;
    }

    /**
     * Maps a data id from getDataIds back to the gate index within the salvo, using the same
     * synchro and id-32 rules.
     */
    public int getIndicePorteFromDataId(int salvoIndex, int dataId) {
        IPorteAcquiInfo[] tabPorte = tabSalvo[salvoIndex].getPorteAcqui();


        // La gate de synchro
        int indiceGateSynchro = -1;

        // La gate de recalage
        int indiceGateNumerization = -1;

        // True si la Gate Synchro est une gate Fill Capture Extented
        boolean fillCapture = false;


        // Toutes les gates
        for (int idxPorte = 0; idxPorte < tabPorte.length; idxPorte++) {
            // Si la porte est la porte de recalage (identifiant 32)
            if (tabPorte[idxPorte].getGateId() == 32) {
                // Only a gate with id 32 seen before the loop stops is recorded.
                indiceGateNumerization = idxPorte;
                // Si l'identifiant de la porte est égale à l'identifiant de porte de recalage
                if (dataId == 32) {
                    // Data id 32 resolves straight to the gate carrying id 32.
                    return idxPorte;
                }
            }

            // Si la porte est la porte de synchro étendue (identifiant 31)
            if (tabPorte[idxPorte].getGateId() == 31) {
                // A gate with id 31 marks the synchro gate as a fill capture one and ends the
                // scan.
                indiceGateSynchro = idxPorte;
                fillCapture = true;
                break;
            }

            // Si SynchroStart est renseigné
            if (tabPorte[idxPorte].getSynchroStart() > 0) {
                // synchroStart counts from 1. The loop stops at the first synchro marker, so a
                // gate with id 32 placed after it is never recorded.
                indiceGateSynchro = tabPorte[idxPorte].getSynchroStart() - 1;
                break;
            }
        }


        // A recorded gate with id 32 shifts every ordinary data id up by one index.
        int offsetNum = 0;
        if (indiceGateNumerization >= 0) {
            offsetNum = 1;
        }

        // Si la gate de synchro n'existe pas
        if (indiceGateSynchro < 0) {
            // Without a synchro gate the id is the index plus the shift, so dataId 2 with a gate
            // 32 recorded gives 3.
            return dataId  + offsetNum;
        }
        // Si l'identifiant de la gate recherché est l'identifiant de la gate de synchro
        if (dataId == 31) {
            // Data id 31 always resolves to the synchro gate.
            return indiceGateSynchro;
        }

        // With a gate of id 31, every ordinary id moves up by one more, wherever that gate lies.
        if (fillCapture) {
            return dataId + offsetNum + 1;
        }

        // Si l'identifiant de la gate est inférieure à la gate de synchro
        if (dataId < indiceGateSynchro) {
            // Ids below the synchro index keep their place and the others skip it. With the
            // synchro gate at 1 and no gate 32, dataId 0 gives 0, dataId 1 gives 2 and 31 gives 1,
            // matching the list [0, 31, 1].
            return dataId + offsetNum;
        } else {
            return dataId + offsetNum + 1;
        }
    }

    @Override
    public boolean hasSignalData(int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[idxPorte];

        // Signal data exists when the mapped gate saves its A-scan.
        return porte.getSaveAscan();
    }

    @Override
    public SortedSet<Integer> getSignalCompressionFactors(int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[idxPorte];
        int compressionFactor = porte.getCompressionFactor();
        // A gate with factor 0 takes the factor of the gate mapped from data id 0.
        if (compressionFactor == 0) {
            idxPorte = getIndicePorteFromDataId(salvoIndex, 0);
            porte = tabSalvo[salvoIndex].getPorteAcqui()[idxPorte];
            compressionFactor = porte.getCompressionFactor();
        }

        TreeSet<Integer> compressionFactors = new TreeSet<Integer>();
        // The set holds the single value read from porte, which is the fallback gate when the
        // first factor was 0; if that gate's factor is 0 too, the set holds 0.
        compressionFactors.add(porte.getCompressionFactor());
        return compressionFactors;
    }

    @Override
    public long getSignalDataAddress(int frameId, int salvoIndex, int dataId, int compressionFactor, int shotIndex) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        // frameId and compressionFactor are not used: the address is the data base plus the gate's
        // per-shot offset from fileDataAccess.
        return dataFirstAddress + fileDataAccess.getAscanGateDataAddress(salvoIndex, shotIndex, idxPorte);
    }

    @Override
    public int getSignalDataSize(int frameId, int salvoIndex, int dataId, int compressionFactor, int shotIndex) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        return fileDataAccess.getAscanGateDataSize(salvoIndex, shotIndex, idxPorte);
    }

    @Override
    public boolean hasPeakEchoData(int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[idxPorte];

        // Peak echo data exists when the mapped gate saves its AD data.
        return porte.getSaveAD();
    }

    @Override
    public long getPeakEchoDataAddress(int frameId, int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);


        // This is the address of the shot-0 block, i.e. the start of the gate's peak data in the
        // AD area.
        return adFirstAddress + fileDataAccess.getPeakGateDataAddress(salvoIndex, 0, idxPorte);
    }

    @Override
    public int getPeakEchoDataSize(int frameId, int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        final int nbShot = getShotCount(salvoIndex);

        // The size covers all shots as the shot-0 block size times the shot count, so 8 bytes and
        // 100 shots give 800.
        return fileDataAccess.getPeakGateDataSize(salvoIndex, 0, idxPorte) * nbShot;
    }

    @Override
    public boolean hasImageData(int salvoIndex, int dataId) {

        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[0];
        // Image data is only offered for ids 0, 0x1E and 0x1D, and then follows the first gate's
        // TFM save flag.
        if(dataId != 0x00 && dataId != 0x1E && dataId != 0x1D) {
            return false;
        }
        return porte.getSaveTFM();
    }

    @Override
    public double getTFMAmplitudeMinValue(int salvoIndex) {

        return tabSalvo[salvoIndex].getTFMAmplitudeMinValue();
    }

    @Override
    public double getTFMAmplitudeMaxValue(int salvoIndex) {
        return tabSalvo[salvoIndex].getTFMAmplitudeMaxValue();
    }

    @Override
    public double getTFMAmplitudeRefValue(int salvoIndex) {
        return tabSalvo[salvoIndex].getTFMAmplitudeRefValue();
    }

    /**
     * Maps the ATFM identifiers to their image slots: 0x1D to the TFM image (0) and 0x1E to the
     * ATFM profile image (1). Any other identifier is used unchanged as the index.
     */
    public int getIndiceImageFromDataId(int dataId) {
       int indexAcquire = dataId;
       if(dataId==0x1D) {
           indexAcquire = AcquireFileDataAccess.INDEX_TFM_IMAGE;
       }
       if(dataId==0x1E) {
           indexAcquire = AcquireFileDataAccess.INDEX_ATFM_PROFILE_IMAGE;
       }
       return indexAcquire;
   }

    @Override
    public long getImageDataAddress(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        // Images, like the echo blocks below, are read at shot 0 from the data base address.
        return dataFirstAddress + fileDataAccess.getImageGateDataAddress(salvoIndex, 0, indexAcquire);
    }

    @Override
    public int getImageDataSize(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        return fileDataAccess.getImageGateDataSize(salvoIndex, 0, indexAcquire);
    }

    @Override
    public boolean hasHEchoData(int salvoIndex, int dataId) {
        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[0];

        // Both echo kinds follow the first gate's TFM flag for any dataId.
        return porte.getSaveTFM();
    }

    @Override
    public long getHEchoDataAddress(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        return dataFirstAddress + fileDataAccess.getEchoHGateDataAddress(salvoIndex, 0, indexAcquire);
    }

    @Override
    public int getHEchoDataSize(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        return fileDataAccess.getEchoHGateDataSize(salvoIndex, 0, indexAcquire);
    }

    @Override
    public boolean hasVEchoData(int salvoIndex, int dataId) {
        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[0];
        return porte.getSaveTFM();
    }

    @Override
    public long getVEchoDataAddress(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        return dataFirstAddress + fileDataAccess.getEchoVGateDataAddress(salvoIndex, 0, indexAcquire);
    }

    @Override
    public int getVEchoDataSize(int frameId, int salvoIndex, int dataId) {
        int indexAcquire = getIndiceImageFromDataId(dataId);

        return fileDataAccess.getEchoVGateDataSize(salvoIndex, 0, indexAcquire);
    }

    @Override
    public boolean hasProfileData(int salvoIndex, int dataId) {
        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[0];
        final boolean tfmSave = porte.getSaveTFM();
        // Profile data exists only for ATFM salvos whose first gate saves TFM.
        if(tabSalvo[salvoIndex].getTypeReglage()==IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM) {
            return tfmSave;
        }
        return false;
    }

    @Override
    public double getATFMProfileAmplitudeMinValue(int salvoIndex) {
        return tabSalvo[salvoIndex].getATFMProfileAmplitudeMinValue();
    }

    @Override
    public double getATFMProfileAmplitudeMaxValue(int salvoIndex) {
        return tabSalvo[salvoIndex].getATFMProfileAmplitudeMaxValue();
    }

    @Override
    public double getATFMProfileAmplitudeRefValue(int salvoIndex) {
        return tabSalvo[salvoIndex].getATFMProfileAmplitudeRefValue();
    }

    @Override
    public long getProfileDataAddress(int frameId, int salvoIndex, int dataID) {
        // dataID is passed on unchanged, without the mapping of getIndiceImageFromDataId.
        return dataFirstAddress + fileDataAccess.getProfileEchoDataAddress(salvoIndex, 0, dataID);
    }

    @Override
    public int getProfileDataSize(int frameId, int salvoIndex, int dataID) {
        return fileDataAccess.getProfileEchoDataSize(salvoIndex, 0, dataID);
    }

    @Override
    public boolean hasChannelData(int salvoIndex, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoIndex, dataId);

        IPorteAcquiInfo porte = tabSalvo[salvoIndex].getPorteAcqui()[idxPorte];

        return porte.getSaveAscanElem();
    }

    @Override
    public int getChannelCount(int salvoId, int dataId, int shotIndex) {
        // Every data id and shot gets the same count: the salvo's number of reception channels.
        return tabSalvo[salvoId].getNbVoiesReception();
    }

    @Override
    public long getChannelDataAddress(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex) {
        // -1 marks a gate that saves no per-channel data.
        if (!hasChannelData(salvoId, dataId)) {
            return -1;
        }

        int idxPorte = getIndicePorteFromDataId(salvoId, dataId);
        return dataFirstAddress + fileDataAccess.getVoieElemGateDataAddress(salvoId, shotIndex, idxPorte, channelIndex);
    }

    @Override
    public int getChannelDataSize(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex) {
        // channelIndex is not passed on, so every channel of a gate and shot reports the same
        // size.
        return fileDataAccess.getVoieElemGateDataSize(salvoId, shotIndex, getIndicePorteFromDataId(salvoId, dataId));
    }

    /**
     * Accessors without a frame id for the bases computed in initAdress.
     */
    public long getTriggerAddress() {
        return triggerAddress;
    }

    public long getADFirstAddress() {
        return adFirstAddress;
    }

    public long getDataFirstAddress() {
        return dataFirstAddress;
    }

    @Override
    public boolean hasPeakData(int salvoId, int dataId) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoId, dataId);

        IPorteAcquiInfo porte = tabSalvo[salvoId].getPorteAcqui()[idxPorte];

        // This reads the same AD flag as hasPeakEchoData.
        return porte.getSaveAD();
    }

    @Override
    public long getPeakDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoId, dataId);

        // Per-shot peak block in the AD area, unlike getPeakEchoDataAddress, which always starts
        // at shot 0.
        return adFirstAddress + fileDataAccess.getPeakGateDataAddress(salvoId, shotIndex, idxPorte);

    }

    @Override
    public int getPeakDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
        // Recherche la gate associée à l'identifiant data
        int idxPorte = getIndicePorteFromDataId(salvoId, dataId);

        return fileDataAccess.getPeakGateDataSize(salvoId, shotIndex, idxPorte);
    }

    @Override
    public double[] getCoderResolution() {
        // The array held since construction is returned with no copy made here, so a caller's
        // changes affect the scaling in extractTrigger.
        return coderResolution;
    }

    @Override
    public double[] getAcquisitionOffset() {
        return acquiOffset;
    }

    /**
     * Saturation data is not supported: even the has... checks throw
     * UnsupportedOperationException, so callers cannot use them to test for this data.
     */
    @Override
    public boolean hasChannelSaturationData(int salvoId, int dataId) {

        throw new UnsupportedOperationException();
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

        throw new UnsupportedOperationException();
    }

    @Override
    public long getSampleSaturationDataAddress(int frameId, int salvoId, int dataId, int shotIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSampleSaturationDataSize(int frameId, int salvoId, int dataId, int shotIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     * Statistics are not supported either: every statistics query from here to the end throws
     * UnsupportedOperationException.
     */
    @Override
    public boolean hasShotStatistics(int salvoId, int shotIndex) {

        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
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

        throw new UnsupportedOperationException();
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
