/*
 * Opens a recorded acquisition directory as frame access for the Panther platform, choosing
 * between two directory layouts. If M2kConfig.xml is present, the acquisition model is built from
 * that file. Otherwise it is read from acquiInfo.xml and passed through a coherency check against
 * the platform properties. In both cases an AcquireFileDataAccess is opened on the data location
 * and primed with the model's getRafales before both are wrapped in an AcquireFrameAccess. Merging
 * and generating new data files throw UnsupportedOperationException.
 */
package fr.m2m.hal.platform;

import fr.m2m.acquire.captureapi.model.AcquireInfoAcqui;
import fr.m2m.acquire.captureapi.model.IM2kData;
import fr.m2m.acquire.captureapi.model.M2kDataBuilder;
import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPlatformFrameServices;
import fr.m2m.hal.access.AcquireFileDataAccess;
import fr.m2m.hal.access.AcquireFrameAccess;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfoCoherency;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class PantherPlatformFrameService implements IPlatformFrameServices {

    @Override
    public IFrameAccess openDataFile(File dataFile, IGeneralPlatformProperties generalPlatformProperties)
            throws IOException {
        try {
            IAcquiInfo acquiInfo = null;
            // Checking for this file first decides the layout, so a directory holding both
            // M2kConfig.xml and acquiInfo.xml is always read through the M2kConfig.xml branch.
            File fileAcquire = new File(dataFile, "M2kConfig.xml");
            if (fileAcquire.exists()) {
                IM2kData root = M2kDataBuilder.build(fileAcquire.getPath());
                acquiInfo = new AcquireInfoAcqui(root);
                // In this layout the raw data lives in the acq_files subdirectory, so the path
                // opened below is redirected there; the other branch opens dataFile itself.
                dataFile = new File(dataFile, "acq_files");
            } else {
                String fileName = new File(dataFile, "acquiInfo.xml").getPath();
                acquiInfo = PantherAcquiInfo.read(fileName);
                // The model returned by checkModel replaces the one just read, so only the checked
                // model reaches the data access and the frame access.
                acquiInfo = PantherAcquiInfoCoherency.checkModel(acquiInfo, generalPlatformProperties);
            }

            AcquireFileDataAccess fileDataAccess = new AcquireFileDataAccess();
            fileDataAccess.open(dataFile.getPath());
            // The same acquiInfo that feeds initUsData is later handed to AcquireFrameAccess, so
            // the data access and the frame access work from one model.
            fileDataAccess.initUsData(acquiInfo.getRafales());

            return new AcquireFrameAccess(fileDataAccess, acquiInfo);
        } catch (IOException ioe) {
            // Only IOException is rewrapped, with the original kept as cause; runtime exceptions
            // from the builders or readers pass through unchanged.
            throw new IOException("Bad file format.", ioe);
        }
    }

    @Override
    public IHAL.IMergeResult mergeDataFiles(File dstDataFile, Iterable<IHAL.IMergeInput> mergeInput,
                                       IGeneralPlatformProperties itfmPlatformProperties) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean generateNewDataFiles(File dataFile, Set<Integer> frameList,
                                        IGeneralPlatformProperties itfmPlatformProperties) throws IOException {
        throw new UnsupportedOperationException();
    }

}
