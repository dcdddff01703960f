/*
 * Presents an acquisition's stored triggers as frames, one frame per trigger, readable through a
 * single flat address space. readFramePart classifies an address against the AD and data first
 * addresses from the AcquireFrameInfo built in the constructor, rebases it to an offset within
 * that range and passes the read to the shared AcquireFileDataAccess. Frame ids equal frame
 * indices. createFrameExtractor combines the same frame info with the acquisition's rafales and a
 * coder description, and close releases the file access.
 */
package fr.m2m.hal.access;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AcquireFrameAccess implements IFrameAccess {

    private enum EFileType {
        FILE_DESC, FILE_DATA, FILE_AD, FILE_DATA_TRIGGER
    }

    private final AcquireFileDataAccess fileDataAccess;

    private final IAcquiInfo acquiInfo;

    private final AcquireFrameInfo frameInfo;

    public AcquireFrameAccess(AcquireFileDataAccess fileDataAccess, IAcquiInfo acquiInfo) {
        this.fileDataAccess = fileDataAccess;
        this.acquiInfo = acquiInfo;
        this.frameInfo = new AcquireFrameInfo(fileDataAccess, acquiInfo);
    }

    @Override
    public ByteBuffer allocateBuffer(int size) {
        // A direct buffer set to native byte order, so the floats that readFramePartTrigger writes
        // use the platform's order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    @Override
    public IFrameInfo getFrameInfo() {
        return frameInfo;
    }

    @Override
    public int getAvailableFrameCount() {
        return fileDataAccess.getNbTriggers();
    }

    @Override
    public int getAvailableFrameId(int frameIndex) {
        return frameIndex;
    }

    @Override
    public boolean isFrameAvailable(int frameId) {
        // Valid ids run from 0 to the trigger count minus one, so with zero triggers no id is
        // available.
        if (frameId >= 0 && frameId < getAvailableFrameCount()) {
            return true;
        }
        return false;
    }

    @Override
    public void readFrame(int frameId, ByteBuffer frameBuffer) throws IOException {
        // Whole-frame reads always throw; reads go through readFramePart.
        throw new UnsupportedOperationException();
    }

    @Override
    public void readFramePart(int frameId, long address, int size, ByteBuffer framePartBuffer) throws IOException {

        // Example: with an AD first address of 100 and a data first address of 500, address 50 is
        // trigger data, 120 is AD at offset 20, and 600 is data at offset 100.
        EFileType typeFile = getFileTypeFromAddress(address);

        switch (typeFile) {
        case FILE_DATA_TRIGGER:
            readFramePartTrigger(frameId, address, size, framePartBuffer);
            break;
        case FILE_AD:
            readFramePartAD(frameId, address, size, framePartBuffer);
            break;
        case FILE_DATA:
            readFramePartData(frameId, address, size, framePartBuffer);
            break;
        default:
            break;
        }

    }

    int[] triggersId = null;
    ByteBuffer bufferTrigger;

    // Trigger data lies below the AD range, AD data below the data range.
    private EFileType getFileTypeFromAddress(long address) {
        if (address < frameInfo.getADFirstAddress()) {
            return EFileType.FILE_DATA_TRIGGER;
        } else if (address < frameInfo.getDataFirstAddress()) {
            return EFileType.FILE_AD;
        } else {
            return EFileType.FILE_DATA;
        }
    }

    private void readFramePartAD(int frameId, long address, int size, ByteBuffer framePartBuffer) throws IOException {

        // The int cast keeps only the low 32 bits, so the offset from the AD start must fit in an
        // int.
        int adressLocal = (int) (address - frameInfo.getADFirstAddress());

        fileDataAccess.readAD(frameId, framePartBuffer, adressLocal, size);

    }

    private void readFramePartData(int frameId, long address, int size, ByteBuffer framePartBuffer)
            throws IOException {

        int adressLocal = (int) (address - frameInfo.getDataFirstAddress());

        fileDataAccess.readData(frameId, framePartBuffer, adressLocal, size);

    }

    // Writes the coder positions of the frame as consecutive floats.
    private void readFramePartTrigger(int frameId, long address, int size, ByteBuffer framePartBuffer)
            throws IOException {

        double[] coderPos = fileDataAccess.getCoderPos(frameId, null);

        // The puts below use absolute indexes, so position i is written at byte 4*i whatever the
        // buffer position; three coder positions fill bytes 0 to 11. The address and size
        // arguments are not used.
        framePartBuffer.rewind();

        if (coderPos != null) {
            for (int i = 0; i < coderPos.length; i++) {
                framePartBuffer.putFloat(4 * i, (float) coderPos[i]);
            }
        }

    }

    @Override
    public void close() {
        try {
            // Failures are printed rather than propagated, so close never throws.
            fileDataAccess.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public IFrameExtractor createFrameExtractor() {
        TriggerDesc triggDesc = new TriggerDesc();

        triggDesc.isAcquiTime = acquiInfo.isAcquiTime();
        // The coder size is divided by 4, so a size of 12 gives 3 coders.
        triggDesc.nbCoderFull = fileDataAccess.getCodersSize() / 4;

        // All three branches set nbCoderMeca equal to nbCoderFull.
        if (triggDesc.isAcquiTime) {
            triggDesc.nbCoderMeca = triggDesc.nbCoderFull;
        } else if (triggDesc.nbCoderFull > 2) {
            triggDesc.nbCoderMeca = triggDesc.nbCoderFull;
        } else {
            triggDesc.nbCoderMeca = triggDesc.nbCoderFull;
        }

        return new AcquireFrameExtractor(this.frameInfo, getRafales(), triggDesc);
    }

    /**
     * Protected and non-final, so a subclass can change which rafales are handed to the extractor.
     */
    protected IRafaleAcquiInfo[] getRafales() {
        return acquiInfo.getRafales();
    }

    /**
     * Plain holder for the coder description passed to AcquireFrameExtractor; its fields are
     * package-private.
     */
    public static class TriggerDesc {
        boolean isAcquiTime;
        int nbCoderMeca;
        int nbCoderFull;
    }

}
