package fr.m2m.hal.access;

import fr.deli.application.errtrace.AppliException;
import fr.deli.java.io.DFile;
import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessorextend.ControlDataDescSaveEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AcquireFileDataAccess {

	private final int FIXED_HEADER_DESC_SIZE = 20;
	private static final int PEAK_SIZE_BYTE = 4;
	
	public static final int INDEX_TFM_IMAGE = 0;
	public static final int INDEX_ATFM_PROFILE_IMAGE = 1;
	
	ControlDataDescSaveEx descXml = null;
	private FileChannel channelDesc;
	private FileChannel channelAD;
	private FileChannel	channelData;
	private FileInputStream	fileAD = null;
	private FileInputStream	fileData = null;
	private FileInputStream	fileDesc = null;
	
	private String fileADName;
	private String fileDataName;
	private String fileDescName;
	private String acqFileDirectory;
	
	private int	nbTrigger;
	private int descTriggerSize = 0;
	private long adTriggerSize = 0;
	private int codersSize;
	
	private final int indexShotCoder = 0;
	private int offsetCoderInTrigger;
	private int nbShot;
	private ByteBuffer bufferForOffset;

	private int[] shotDescSize;
	private int[][] dataOffsetsInTrigger;
	private int[][] dataSizeInTrigger;
	private long dataSize = 0;

	final private ReentrantLock lock = new ReentrantLock();
	private boolean closed = false;

	public void open(String acqFileDirectory) {
		this.acqFileDirectory = acqFileDirectory;
		// The order matters: the XML gives the layout, the channels must be open, and then init
		// reads the first descriptor.
		openDescXML(acqFileDirectory);
		closed = false;
	}

	private void openDescXML(String acqFileDirectory) {
		try {
			String fileName = DFile.addPath(acqFileDirectory, "acq_");
			fileName += "desc.xml";
			descXml = ControlDataDescSaveEx.createFromXmlFile(fileName);
			
			openChannels(acqFileDirectory);
			
			init();
		} catch (AppliException ae) {
			ae.process();
		} catch (FileNotFoundException fnfe) {
			throw new RuntimeException(fnfe);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	private void openChannels(String acqFileDirectory) {
		try
		{
			String fileNameRoot = DFile.addPath(acqFileDirectory, "acq_");
			fileDescName = (fileNameRoot + "desc.bin");
			fileDesc = new FileInputStream(fileDescName);
			channelDesc = fileDesc.getChannel();
			
			fileADName = (fileNameRoot + "ad.bin");
			fileAD = new FileInputStream(fileADName);
			channelAD = fileAD.getChannel();

			fileDataName = fileNameRoot + "data.bin";
			fileData = new FileInputStream(fileDataName);
			channelData = fileData.getChannel();
		}
		catch (Exception exc) // TODO à voir suivant quelles exceptions remonter
		{
			// The files already opened are closed before the error goes up.
			try {
				close();
			} catch (IOException ioe) {
				exc.addSuppressed(ioe);
			}
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Setting closed first makes reads that start afterwards return at once, and makes
	 * ClosedChannelException be treated as an interruption.
	 */
	public void close() throws IOException {
		closed = true;
		if (fileDesc != null) {
			if (channelDesc != null)
				channelDesc.close();
			channelDesc = null;
			fileDesc.close();
			fileDesc = null;
		}
		if (fileAD != null) {
			if (channelAD != null)
				channelAD.close();
			channelAD = null;
			fileAD.close();
			fileAD = null;
		}
		if (fileData != null) {
			if (channelData != null)
				channelData.close();
			channelData = null;
			fileData.close();
			fileData = null;
		}
	}

	private void init() throws IOException
	{
        nbShot = descXml.getShotDescSavesLength();
 
        shotDescSize = new int[nbShot];
        dataOffsetsInTrigger = new int[nbShot][];
        dataSizeInTrigger = new int[nbShot][];
        descTriggerSize = 0;
	    adTriggerSize = 0;
	    
		for (int idxShot = 0; idxShot < nbShot; idxShot++) {
        	shotDescSize[idxShot] = descXml.getBinDescShotSize(idxShot);
        	descTriggerSize += shotDescSize[idxShot];
        	
        	int nbData = descXml.getShotDescSaves(idxShot).getDataSave().getDataDescSavesLength();
        	dataOffsetsInTrigger[idxShot] = new int[nbData];
        	dataSizeInTrigger[idxShot] = new int[nbData];

        	// lecture taille AD
        	int nbAd = 0;
        	if (descXml.getShotDescSaves(idxShot).getADSave() != null) {
        		nbAd = descXml.getShotDescSaves(idxShot).getADSave().getDataDescSavesLength();
	        	// todo a factorer
	        	DataDescSave[] tabDD = descXml.getShotDescSaves(idxShot).getADSave().getDataDescSaves();
				for (int numAD = 0; numAD < nbAd; numAD++) {
					if (tabDD[numAD].getIsArray()) {
						// Each AD value takes 2 bytes, so an array of 8 values adds 16 bytes to
						// the AD record of a trigger.
						adTriggerSize += (tabDD[numAD].getNbValue() * 2);
					}
					else {
						adTriggerSize += 2;
					}
				}
        	}
		}
		
		String fileNameRoot = DFile.addPath(acqFileDirectory, "acq_");

		// recupere le nombre de trigger
		String fileName = (fileNameRoot + "desc.bin");
		File fileD = new File(fileName);
		long len = fileD.length();
		// Integer division drops any trailing partial record. For example, a 10000-byte desc.bin
		// with 400-byte trigger records gives 25 triggers. If no shot is described,
		// descTriggerSize stays 0 and this division throws ArithmeticException.
		nbTrigger = (int) (len / descTriggerSize);
		
		// calcul taille buffer codeurs
		if (descXml.getNbCodersInFrame() < 0) {
			// In frame-per-shot mode, one 4-byte value is stored per carto, e.g. 3 cartos give 12
			// bytes.
			codersSize = descXml.getNbCartoByShot()*4;	// trame par coup / codeurs par CARTO, on va sauver tous les carto
		}
		else  {
			// In frame-per-trigger mode, the coders are stored with one extra value, 4 bytes each,
			// e.g. 3 coders give (3+1)*4 = 16 bytes.
			codersSize = (descXml.getNbCodersInFrame() + 1) * 4;// trame par trigger / codeurs par carto ... auquel on ajoute le timestamp
															    // et transforme en binaire
		}
		
		bufferForOffset = ByteBuffer.allocateDirect(8);
		// Native byte order applies to every binary read in this class, so the files are decoded
		// in the byte order of the running machine.
		bufferForOffset.order(ByteOrder.nativeOrder());
        
		ByteBuffer bufferLectureTmp = ByteBuffer.allocateDirect(descTriggerSize);
		bufferLectureTmp.order(ByteOrder.nativeOrder());

		// Only the first trigger's descriptor is parsed, so the data offsets and sizes computed
		// from it are used for every trigger.
		channelDesc.read(bufferLectureTmp, 0);
		bufferLectureTmp.rewind();
		
		computeDataOffset(bufferLectureTmp);

		computeSize();
	}

	public void computeDataOffset(ByteBuffer bbDesc)
	{
		int sizeMax = -1;
		
		int dataOffsetCour = 0;
		int[] tabDataOffset=null;
		int[] tabDataSize=null;
		// Each shot's descriptor block is a 20-byte fixed header, then one 4-byte value per carto,
		// then one 4-byte size per data item. With 3 cartos, the first size is at byte 20 + 4*3 =
		// 32.
		int offsetInBuff = FIXED_HEADER_DESC_SIZE + 4*descXml.getNbCartoByShot();		
		int offsetDebBuff = offsetInBuff;

		dataOffsetCour = 0;
        for(int idxShot = 0; idxShot < nbShot; idxShot++)
        {
        	offsetInBuff = offsetDebBuff;
        	tabDataOffset = dataOffsetsInTrigger[idxShot];
        	tabDataSize = dataSizeInTrigger[idxShot];
        	
        	int nbData = tabDataOffset.length;
        	for (int i = 0; i < nbData; i++)
        	{
        		tabDataOffset[i] = dataOffsetCour;
        		
        		int size = bbDesc.getInt(offsetInBuff);
        		tabDataSize[i] = size;
        		
        		if (size > sizeMax)
        			sizeMax = size;

        		// Offsets keep accumulating across shots, so they are relative to the start of the
        		// whole trigger's data, not to the shot. Sizes 100 and 200 in shot 0 give offsets
        		// 0 and 100, and shot 1 then starts at 300.
        		dataOffsetCour += size;
        		
        		offsetInBuff += 4;
        	}
        	
        	// The size list sits at the same relative position in each shot's block, so the next
        	// shot's list is found by adding this shot's descriptor size to the start.
        	offsetDebBuff += shotDescSize[idxShot];
        }
	}

	private class GateDataAccessInfo
    {
		int[] ascanOffsetInTrigger;
		int[] ascanSize;
		int[] peakOffsetInTrigger;
		int[] peakSize;
		
		int[][] ascanElemOffsetInTrigger;
		int[][] ascanElemSize;

		int[] imageTFMAddressInTrigger;
		int[] imageTFMSizeInTrigger;

		int[] echoHTFMAddressInTrigger;
		int[] echoHTFMSizeInTrigger;

		int[] echoVTFMAddressInTrigger;
		int[] echoVTFMSizeInTrigger;
		
		int profileATFMAddressInTrigger;
		int profileATFMSizeInTrigger;
    };

    private final HashMap<Integer, GateDataAccessInfo> mapGate = new HashMap<Integer, GateDataAccessInfo>();
	private GateDataAccessInfo[][] infoGate;
	
	public void initUsData(IRafaleAcquiInfo[] tabRafale) throws IOException {
		
		try
		{
			int numShotAbsolut = 0;

			infoGate = new GateDataAccessInfo[tabRafale.length][];
	        
			int offsetPeak = 0;
			for(int numRaf = 0; numRaf < tabRafale.length; numRaf++) {
				IPorteAcquiInfo[] tabPorte = tabRafale[numRaf].getPorteAcqui();
				int nbPorte = 0;
				if (tabPorte != null)
					nbPorte = tabPorte.length;
				int nbVoiesRecep = tabRafale[numRaf].getNbVoiesReception();
				infoGate[numRaf] = new GateDataAccessInfo[nbPorte];
	        	
	        	int nbTir = tabRafale[numRaf].getNbTirTotal();
	        	
				// recherche offset des trames acquises par coup
	        	if (numShotAbsolut == 0 && descXml.getNbCodersInFrame() >= 0) {	// trame par trigger
					int indexDataTime = descXml.getBinDescIndex(numShotAbsolut, 2, 0);
					int indexData = descXml.getBinDescIndex(numShotAbsolut, 3, 0);

					// Descriptor type 3 is expected right after type 2. Otherwise a message is
					// printed, but the type 2 offset is still used.
					if (indexData-indexDataTime != 1) {
						System.out.println("Probl\u00e8me format trame codeurs");
					}
					offsetCoderInTrigger = dataOffsetsInTrigger[numShotAbsolut][indexDataTime];
				}
				
		        for(int numTir = 0; numTir < nbTir; numTir++) {

		        	int indexAscan = 0;
		        	int indexAscanElem = 0;
		        	int indexTFM = 0;
		        	int indexEchoDyn = 0;
		        	int indexTFMProfile = 0;
		        	int indexTFMProfileEcho = 0;
		        	descXml.getShotDescSaves(numShotAbsolut);
		        	for(int numPorte = 0; numPorte < nbPorte; numPorte++) {
		        		
			        	GateDataAccessInfo gateInfo = infoGate[numRaf][numPorte];
			        	
			        	// A gate's info is created on its first shot and reused for the rest of
			        	// the salvo, with per-shot arrays sized nbTir.
			        	if (gateInfo == null) {
			        		gateInfo = new GateDataAccessInfo();
				        	infoGate[numRaf][numPorte] = gateInfo;
				        	
			        		gateInfo.peakOffsetInTrigger = new int[nbTir];
			        		gateInfo.peakSize = new int[nbTir];
			        	}

		        		if (tabPorte[numPorte].getSaveAD()) {	// peaks

		        			gateInfo.peakOffsetInTrigger[numTir] = offsetPeak;
		        			gateInfo.peakSize[numTir] = PEAK_SIZE_BYTE;
		        			// Gates are keyed by peak offset so readAD can recognise a request for
		        			// a gate's peaks.
		        			mapGate.put(offsetPeak, gateInfo);
		        			
		        			// Each peak advances the AD offset by 4 bytes, or by 6 when an HR
		        			// position short follows it.
		        			offsetPeak += gateInfo.peakSize[numTir];
		        			
		        			if (tabPorte[numPorte].hasDistanceHR()) {
		        				offsetPeak += 2;	// short position HR
		        			}
		        		}
		        		
		        		if (tabPorte[numPorte].getSaveAscan()) {	// ascan

		        			if (gateInfo.ascanOffsetInTrigger == null) {
		        				gateInfo.ascanOffsetInTrigger = new int[nbTir];
		        				gateInfo.ascanSize = new int[nbTir];
		        			}
		        			
		        			int indexData = descXml.getBinDescIndex(numShotAbsolut, 5, indexAscan++);
							int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
							gateInfo.ascanOffsetInTrigger[numTir] = offsetLocal;
							gateInfo.ascanSize[numTir] = dataSizeInTrigger[numShotAbsolut][indexData];
		        		}
		        		if (tabPorte[numPorte].getSaveAscanElem()) {	// ascan par element

		        			if (gateInfo.ascanElemOffsetInTrigger == null) {
		        				gateInfo.ascanElemOffsetInTrigger = new int[nbTir][nbVoiesRecep];// init ou alloc tableaux
		        				gateInfo.ascanElemSize = new int[nbTir][nbVoiesRecep];
		        			}
		        			
		        			for (int numVoie = 0; numVoie < nbVoiesRecep; numVoie++) {
		        				int indexData = descXml.getBinDescIndex(numShotAbsolut, 6, indexAscanElem++);
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
								gateInfo.ascanElemOffsetInTrigger[numTir][numVoie] = offsetLocal;
								gateInfo.ascanElemSize[numTir][numVoie] = dataSizeInTrigger[numShotAbsolut][indexData];
		        			}
		        		}

		        		if (tabPorte[numPorte].getSaveTFM()) {	// TFM, echo2D et profil echo

		        			// TFM
		        			int indexData = descXml.getBinDescIndex(numShotAbsolut, 50, indexTFM++);
							// A negative index means this data item is absent for the shot, and it
							// is skipped.
							if (indexData >= 0) {
			        			if (gateInfo.imageTFMAddressInTrigger == null) {
			        				gateInfo.imageTFMAddressInTrigger = new int[2];
			        				gateInfo.imageTFMSizeInTrigger = new int[2];
			        			}
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
								gateInfo.imageTFMAddressInTrigger[INDEX_TFM_IMAGE] = offsetLocal;
								gateInfo.imageTFMSizeInTrigger[INDEX_TFM_IMAGE] = dataSizeInTrigger[numShotAbsolut][indexData];
							}
							
							// Echo H
		        			indexData = descXml.getBinDescIndex(numShotAbsolut, 51, indexEchoDyn);// warning ne pas incrementer indexEchoDyn tout de suite ...
							if (indexData >= 0) {
								if (gateInfo.echoHTFMAddressInTrigger == null) {
			        				gateInfo.echoHTFMAddressInTrigger = new int[1];
			        				gateInfo.echoHTFMSizeInTrigger = new int[1];
			        			}
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
								gateInfo.echoHTFMAddressInTrigger[0] = offsetLocal;
								gateInfo.echoHTFMSizeInTrigger[0] = dataSizeInTrigger[numShotAbsolut][indexData];
							}
							
							// Echo V
		        			int indexDataV = descXml.getBinDescIndex(numShotAbsolut, 52, indexEchoDyn++);
							if (indexDataV >= 0) {
			        			if (gateInfo.echoVTFMAddressInTrigger == null) {
			        				gateInfo.echoVTFMAddressInTrigger = new int[1];
			        				gateInfo.echoVTFMSizeInTrigger = new int[1];
			        			}
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexDataV];
								gateInfo.echoVTFMAddressInTrigger[0] = offsetLocal;
								gateInfo.echoVTFMSizeInTrigger[0] = dataSizeInTrigger[numShotAbsolut][indexDataV];
							}

							// TFM profil echo
		        			indexData = descXml.getBinDescIndex(numShotAbsolut, 53, indexTFMProfile++);
							if (indexData >= 0) {
			        			// The profile image shares the two-slot TFM arrays, and whichever
			        			// entry comes first allocates them.
			        			if (gateInfo.imageTFMAddressInTrigger == null) {
			        				gateInfo.imageTFMAddressInTrigger = new int[2];
			        				gateInfo.imageTFMSizeInTrigger = new int[2];
			        			}
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
								gateInfo.imageTFMAddressInTrigger[INDEX_ATFM_PROFILE_IMAGE] = offsetLocal;
								gateInfo.imageTFMSizeInTrigger[INDEX_ATFM_PROFILE_IMAGE] = dataSizeInTrigger[numShotAbsolut][indexData];
							}
							
							// TFM profil echo H
		        			indexData = descXml.getBinDescIndex(numShotAbsolut, 54, indexTFMProfileEcho++);
							if (indexData >= 0) {
								int offsetLocal = dataOffsetsInTrigger[numShotAbsolut][indexData];
								gateInfo.profileATFMAddressInTrigger = offsetLocal;
								gateInfo.profileATFMSizeInTrigger = dataSizeInTrigger[numShotAbsolut][indexData];
							}
						}
		        	}
		        	
		        	numShotAbsolut++;
		        }
			}
		}
		catch (Exception exc)
		{
			throw new IOException(exc);
		}
	}

	public int getNbTriggers()
	{
		return nbTrigger;
	}

	public int getPeakGateDataAddress(int salvoId, int shotIndex, int gateId) {
		return infoGate[salvoId][gateId].peakOffsetInTrigger[shotIndex];
	}

	public int getPeakGateDataSize(int salvoId, int shotIndex, int gateId) {
		return infoGate[salvoId][gateId].peakSize[shotIndex];
	}

	public int getAscanGateDataAddress(int salvoId, int shotIndex, int gateId) {
		return infoGate[salvoId][gateId].ascanOffsetInTrigger[shotIndex];
	}
	public int getAscanGateDataSize(int salvoId, int shotIndex, int gateId) {
		return infoGate[salvoId][gateId].ascanSize[shotIndex];
	}
	public int getVoieElemGateDataAddress(int salvoId, int shotIndex, int gateId, int channelIndex) {
		return infoGate[salvoId][gateId].ascanElemOffsetInTrigger[shotIndex][channelIndex];
	}
	public int getVoieElemGateDataSize(int salvoId, int shotIndex, int gateId) {
		// Only the size of the first channel is returned, so all channels are taken to have the
		// same size.
		return infoGate[salvoId][gateId].ascanElemSize[shotIndex][0];// TODO remplacer par max ?
	}
	public int getImageGateDataAddress(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].imageTFMAddressInTrigger[imageId];
	}
	public int getImageGateDataSize(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].imageTFMSizeInTrigger[imageId];
	}

	public int getEchoHGateDataAddress(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].echoHTFMAddressInTrigger[imageId];
	}
	public int getEchoHGateDataSize(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].echoHTFMSizeInTrigger[imageId];
	}

	public int getEchoVGateDataAddress(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].echoVTFMAddressInTrigger[imageId];
	}
	public int getEchoVGateDataSize(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].echoVTFMSizeInTrigger[imageId];
	}
	

	public int getProfileEchoDataAddress(int salvoId, int gateId, int imageId) {
		// imageId is ignored because a gate holds a single profile entry.
		return infoGate[salvoId][gateId].profileATFMAddressInTrigger;
	}
	public int getProfileEchoDataSize(int salvoId, int gateId, int imageId) {
		return infoGate[salvoId][gateId].profileATFMSizeInTrigger;
	}
	
	
	ByteBuffer coderBB;
	public double[] getCoderPos(int triggerId, double[] coder) throws IOException {
		try
    	{
			// Thread.interrupted() clears the flag. The catch at the end sets it again, so the
			// caller still sees the interruption.
			if(Thread.interrupted())//Retourne le booleen receveur d'interruption et le remet a false
    		    throw new InterruptedException();
    		if(closed)//retour si acquisition terminee
				return null;
			lock.lockInterruptibly();
			try
			{
				if(descXml.getNbCodersInFrame() < 0) {
					
					if (coder == null) {
						coder = new double[descXml.getNbCartoByShot()];
						coderBB = ByteBuffer.allocateDirect(4*coder.length);
						coderBB.order(ByteOrder.nativeOrder());
					}
					
					// trame par coup et double axe
					
					channelDesc = getValidChannelDesc();// par sécurité
					// In this mode the per-carto floats follow the fixed 20-byte header of the
					// trigger's descriptor record.
					channelDesc.position(((long)descTriggerSize)*triggerId+FIXED_HEADER_DESC_SIZE);
					
					coderBB.rewind();
					channelDesc.read(coderBB);
					
					for (int i = 0; i < coder.length; i++)
						coder[i] = coderBB.getFloat(i*4); // inutile de decrementer la position, elle a ete reinit avec le rewind
        		return coder;
    		}
    		else {
				return getCoderPosInFrame(triggerId, coder);
    		}
    		} catch(ClosedByInterruptException e)
			{
				//L'interruption du thread pendant la lecture du fichier provoque une exception ClosedByInterruptException, il faut recreer le channel et le file
				channelDesc=null;
				// Nulling the channels makes the getValid* methods reopen the files on the next
				// call, and this call returns null.
				channelData=null;
				coder = null;
				
			} catch(ClosedChannelException e)
			{
				// A closed channel after close() is reported as an interruption rather than as an
				// I/O error.
				if(closed)
					throw new InterruptedException();
				throw e;
			} finally	// pour pouvoir relacher le lock
			{
				lock.unlock();
			}
		} catch(InterruptedException e)//cas reception interruption
		{
			Thread.currentThread().interrupt();//l'état d'interruption doit toujours etre restaure dans le cas d'une lecture annulee
			coder = null;
		}
		return null;
	}

	private double[] getCoderPosInFrame(int triggerId, double[] coder) throws IOException {

		if (coder == null) {
			// There is one slot more than the coder count. The array length then fixes how many
			// floats are read on later calls that reuse it.
			coder = new double[descXml.getNbCodersInFrame() + 1]; // large d'une valeur certaine, la position est le premier
			coderBB = ByteBuffer.allocateDirect(4*coder.length);
			coderBB.order(ByteOrder.nativeOrder());
		}

		int nbCoder = coder.length;

		// Bytes 4 to 11 of each trigger's descriptor record hold, as a long, the position of that
		// trigger's data in data.bin.
		long fileOffset = ((long)triggerId) * descTriggerSize + 4;

		bufferForOffset.rewind();
		channelDesc = getValidChannelDesc();// par sécurité
		channelData = getValidChannelData();// par sécurité
		channelDesc.read(bufferForOffset, fileOffset);
		long offsetData = bufferForOffset.getLong(0);

		// The coder block lies offsetCoderInTrigger bytes into the trigger's data. That value is
		// set in initUsData, so it must run first.
		offsetData += offsetCoderInTrigger;

		coderBB.rewind();
		channelData.read(coderBB, offsetData);
		coderBB.rewind();

		for(int i=0; i < nbCoder; i++)
			coder[i] = coderBB.getFloat();

		return coder;
	}

	// lit un bloc de donnees dans le descripteur d'acquisition 
	public void readDesc(int triggerId, ByteBuffer buffer, int dataAddress, int dataSize) throws IOException
	{
		try
    	{
			if(Thread.interrupted())//Retourne le booleen receveur d'interruption et le remet a false
    		    throw new InterruptedException();
    		if(closed)//retour si acquisition terminee
				return;
			lock.lockInterruptibly();
			try
			{
				channelDesc = getValidChannelDesc();// par sécurité
				channelDesc.position(((long)descTriggerSize)*triggerId+FIXED_HEADER_DESC_SIZE+dataAddress);
				
				int oldLimit = buffer.limit();
				// The limit caps the read at dataSize bytes. Without it the read would fill the
				// buffer up to its original limit.
				buffer.limit(buffer.position()+dataSize);//important de le fixer a cette valeur, sinon lecture jusqu'a la fin
				channelDesc.read(buffer);
				buffer.limit(oldLimit);
    		} catch(ClosedByInterruptException e)
			{
				//L'interruption du thread pendant la lecture du fichier provoque une exception ClosedByInterruptException, il faut recreer le channel et le file
				channelDesc=null;
				channelData=null;
				buffer.clear();
				
			} catch(ClosedChannelException e)
			{
				if(closed)
					throw new InterruptedException();
				throw e;
			} finally	// pour pouvoir relacher le lock
			{
				lock.unlock();
			}
		} catch(InterruptedException e)//cas reception interruption
		{
			Thread.currentThread().interrupt();//l'état d'interruption doit toujours etre restaure dans le cas d'une lecture annulee
			buffer.clear();
		}
	}
	
	public static ByteBuffer allocateBufferNative(int size){
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}
	
	public void readAD(int triggerId, ByteBuffer buffer, int dataAddress, int dataSize) throws IOException
	{
		final int oldLimit = buffer.limit();
		if(closed)//retour si acquisition terminee
			return;

		channelAD = getValidChannelAD();// par sécurité
		GateDataAccessInfo gInfo = mapGate.get(dataAddress); 
		// When dataAddress is the first shot's peak offset of a gate, that gate's peaks for all
		// shots are read one after another and packed contiguously into the buffer. Reading stops
		// once dataSize bytes have been gathered.
		if (gInfo != null && gInfo.peakOffsetInTrigger[0] == dataAddress) {// TODO ? check nb tir ?
			final int nbTir = gInfo.peakOffsetInTrigger.length;
			// The AD file is a fixed-size record per trigger, so a trigger's record starts at
			// triggerId * adTriggerSize.
			final long fileOffset = triggerId * adTriggerSize;
			int sizeLue = 0;
			for (int numT = 0; numT < nbTir; numT++) {// lecture en 'fond de panoramique'
				int limit = buffer.position()+gInfo.peakSize[numT];
				buffer.limit(limit);//important de le fixer a cette valeur, sinon lecture jusqu'a la fin total lues
				
				final long readOffset = fileOffset + gInfo.peakOffsetInTrigger[numT];

				channelAD.read(buffer, readOffset);// acces brutal du fichier
				// The position is forced to the limit, so each peak occupies its full slot even
				// after a short read.
				buffer.position(limit);

				sizeLue += gInfo.peakSize[numT];

				if (sizeLue == dataSize)// le compte est bon, pas besoin de lire plus
					break; 
			}
		}
		else {
			buffer.limit(buffer.position()+dataSize);//important de le fixer a cette valeur, sinon lecture jusqu'a la fin total lues
	
			final long fileOffset = triggerId * adTriggerSize + dataAddress;	// peut etre la taille d'une trame acquise...
			channelAD.read(buffer, fileOffset);
		}
		buffer.limit(oldLimit);
	}

	public void readData(int triggerId, ByteBuffer buffer, int dataAddress, int dataSize) throws IOException
	{
		try
    	{
			if(Thread.interrupted())//Retourne le booleen receveur d'interruption et le remet a false
    		    throw new InterruptedException();
    		if(closed)//retour si acquisition terminee
				return;
			lock.lockInterruptibly();
			try
			{
			    // on va chercher l'adresse dans le fichier de desc.

				final long fileOffset = ((long)triggerId) * descTriggerSize + 4;

				bufferForOffset.rewind();
				channelDesc = getValidChannelDesc();// par sécurité
				channelData = getValidChannelData();// par sécurité
				channelDesc.read(bufferForOffset, fileOffset);
				long offsetData = bufferForOffset.getLong(0);

				offsetData += dataAddress;
				
				final int oldLimit = buffer.limit();
				buffer.limit(buffer.position() + dataSize);//important de le fixer a cette valeur, sinon lecture jusqu'a la fin
				channelData.read(buffer, offsetData);	// on est cense avoir une data de la meme taille que la description
				buffer.limit(oldLimit);
    		} catch(ClosedByInterruptException e)
			{
				//L'interruption du thread pendant la lecture du fichier provoque une exception ClosedByInterruptException, il faut recreer le channel et le file
				channelDesc=null;
				channelData=null;
				buffer.clear();
				
			} catch(ClosedChannelException e)
			{
				if(closed)
					throw new InterruptedException();
				throw e;
			} finally	// pour pouvoir relacher le lock
			{
				lock.unlock();
			}
		} catch(InterruptedException e)//cas reception interruption
		{
			Thread.currentThread().interrupt();//l'état d'interruption doit toujours etre restaure dans le cas d'une lecture annulee
			buffer.clear();
		}
	}

	//determine si il est possible d'utiliser le channel stocké dans fileDesc ou si il est à regénérer.
	private FileChannel getValidChannelDesc() throws IOException
	{
			// The channel is reopened after an interrupted read has closed it, and any stale
			// stream is closed first.
			if(channelDesc == null || !channelDesc.isOpen())
			{
				if(fileDesc!=null)
				{
					fileDesc.close();
					fileDesc=null;
				}
				fileDesc = new FileInputStream(fileDescName);
				channelDesc=fileDesc.getChannel();
			}
			return channelDesc;
	}

	//determine si il est possible d'utiliser le channel stocké dans fileData ou si il est à regénérer.
	private FileChannel getValidChannelData() throws IOException
	{
			if(channelData == null || !channelData.isOpen())
			{
				if(fileData!=null)
				{
					fileData.close();
					fileData=null;
				}
				fileData = new FileInputStream(fileDataName);
				channelData=fileData.getChannel();
			}
			return channelData;
	}

	//determine si il est possible d'utiliser le channel stocké dans fileAD ou si il est à regénérer.
	private FileChannel getValidChannelAD() throws IOException
	{
			if(channelAD == null || !channelAD.isOpen())
			{
				if(fileAD!=null)
				{
					fileAD.close();
					fileAD=null;
				}
				fileAD = new FileInputStream(fileADName);
				channelAD=fileAD.getChannel();
			}
			return channelAD;
	}
	
	public int getCodersSize() {
		return codersSize;
	}

	private void computeSize(){
		File file = new File(acqFileDirectory);
		// The size counted is that of the parent of the acquisition directory, walked recursively.
		file = file.getParentFile();
		
		dataSize = computeSize(file);
	}
	
	/**
	 * The sizes of regular files are summed through all subdirectories.
	 */
	private long computeSize(File file){
		if(!file.isDirectory())
			return file.length();
		
		long size = 0;
		File[] files = file.listFiles();
		for (File child: files)
			size += computeSize(child);
		return size;
	}

	public long getBinDataSize() {
		return dataSize;
	}
}
