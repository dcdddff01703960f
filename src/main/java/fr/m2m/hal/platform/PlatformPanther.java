/*
 * Drives a Panther acquisition device as one HAL platform and, through getAcquisitionEngine
 * returning this, as its own acquisition engine. The constructor opens and initializes the device
 * and sets up the coder array from getCodersTempsMeca. It then picks a data-rate cap, builds the
 * engine mediator and the standard settings generator, and probes whether a tfm pipe opens with
 * true. Firmware selection only stores a category; properties, tools and settings generators are
 * built lazily per category and cached. Acquisition calls are forwarded to the
 * AcquireEngineMediator and its data provider, while this class keeps the frame id counters and
 * the write-or-trash decision for each lossless frame. Recorded data sits in four fixed-name files
 * in the temp root until saveAcquisitionFile moves them, with an acquiInfo.xml, into a platform
 * directory that openDataFile later reads back.
 */
package fr.m2m.hal.platform;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import fr.cea.common.pp.wc.tfm;
import fr.cea.impact.core.LogSettings;
import fr.cea.impact.util.VersionTools;
import fr.deli.application.errtrace.AppliException;
import fr.deli.xml.dtd2java.XmlClassLoader;
import fr.deli.xml.dtd2java.XmlReader;
import fr.hcm.client.HCMSystem;
import fr.hcm.client.IHCMSystem;
import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.EAcquisitionStatus;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IAutoStopCondition;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPlatformAcquisitionEngine;
import fr.m2m.hal.ISettingsGeneratorPanther;
import fr.m2m.hal.access.AcquireFileDataAccess;
import fr.m2m.hal.access.AcquireFrameAccess;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.calibration.ICalibrationData;
import fr.m2m.hal.calibration.ICalibrationManager;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfoCoherency;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.acquireaccess.AcquireEngineMediator;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.sonia.drv.definition.Panther;
import fr.multi2000.deviceextend.PantherDevice;
import fr.multi2000.panther.PantherCoder;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * Platform state and engine state (frame counters, marks, auto-stop) live in one instance, because
 * the platform returns itself as its acquisition engine.
 */
public class PlatformPanther extends APlatformGeneric implements IPlatformAcquisitionEngine
{

    /**
     * Accepts any software version id without inspecting it.
     */
    @Override
    public boolean isSwVersionIdCompatible(VersionTools.VersionId swVersionId) {
        return true;
    }
    /**
     * Handle held by this instance from construction; dispose releases and closes it, then clears
     * it.
     */
    private WinNT.HANDLE mutex;
    /**
     * Created on the first getHCMSystem call and reused afterwards.
     */
    private HCMSystem hcmSystem;

    @Override
    public IHCMSystem getHCMSystem() {
        // Initialization is retried on every call until the system reports itself fully
        // initialized, not only when it is created.
        if (hcmSystem == null) {
            hcmSystem = new HCMSystem();
        }
        if (!hcmSystem.isFullyInitialized()) {
            hcmSystem.initialize();
        }
        return hcmSystem;
    }

    /**
     * Order matters: super sets the hal and temp roots that initProperty reads, and the device
     * must be open and initialized before its coders and modules are touched. Device-layer
     * failures surface as HALException, and an unreadable test.properties as RuntimeException.
     */
    public PlatformPanther(PantherPlatformConnection platformConnection, File halRoot, File tmpRoot, EnumMuxUS muxUS, boolean useEmulation, boolean useFiber, WinNT.HANDLE mutex) {
        super(halRoot, tmpRoot);
        this.mutex = mutex;
        initProperty(halRoot);
        this.platformConnection = platformConnection;
        this.useEmulation = useEmulation;
        this.muxUS = muxUS;
        try {
            // Only the first device created by the connection is used.
            pantherDevice = (PantherDevice)platformConnection.createDevices().get(0);
            pantherDevice.setSimulation(useEmulation);
            pantherDevice.getDll().setSimulation(useEmulation);
            pantherDevice.open();
            int error = pantherDevice.initialize(null);

            // A negative return is an error code, and its negation goes to the connection
            // exception, so -5 becomes 5.
            if (error < 0) {
                throw new IPlatformConnection.HALPlatformConnectionException(-error);
            }
            // Coder 0 gets coefficient 1/timeResolution, for example 0.001 for a resolution of
            // 1000. Coders 1..n-1 are bound to the input equal to their index, which
            // getPantherInput and the coder lookups below rely on.
            pantherDevice.getCodersTempsMeca()[0].setCoeff(1.0 / pantherDevice.getTimeResolution());
            Coder[] tabCoder = pantherDevice.getCodersTempsMeca();
            for (int i = 1; i < tabCoder.length; i++) {
                tabCoder[i].setInput(i);
            }

            // Leaves the device stopped, with every module's UB reset, before any acquisition is
            // started.
            pantherDevice.stop();

            for (Panther module : pantherDevice.getModules()) {
                module.getModule().resetUB();
            }
        } catch (AppliException | PropertyVetoException ae) {
            throw new HALException(ae);
        }

        // The data-rate cap is 900 MiB with fiber and 330 MiB otherwise; for example, 900 * 1024 *
        // 1024 = 943718400.
        if (useFiber) {
            pantherDevice.setDebitDatasMax(900 * 1024 * 1024);
        } else {
            pantherDevice.setDebitDatasMax(330 * 1024 * 1024);
        }

        // Both objects receive this instance so they can call back into the platform. They must
        // exist before any acquisition or settings call, and the constructor builds them before
        // returning.
        acquireEngineMediator = new AcquireEngineMediator(this);
        settingsGenerator = new SettingsGeneratorStandard(pantherDevice, this);

        boolean testCPUSurPcCuda = false;
        String globalCfgHome = null;
        try {

            // test.properties is read from the directory named by GEK_CFG_HOME, and
            // testCPUSurPcCuda defaults to false when the key is absent.
            globalCfgHome = System.getenv().get("GEK_CFG_HOME");

            File file = new File(globalCfgHome, "test.properties");
            Properties properties = new Properties();
            try (FileInputStream stream = new FileInputStream(file)) {
                properties.load(stream);
            }

            testCPUSurPcCuda = Boolean.parseBoolean(properties.getProperty("testCPUSurPcCuda", Boolean.FALSE.toString()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        boolean hasGPU;
        // When testCPUSurPcCuda is set, NOGPU is forced before the pipe is opened with false, and
        // hasGPU ends false whatever the open returns.
        if (testCPUSurPcCuda) {
            System.setProperty("NOGPU", "true");
            tfm pipe = new tfm();
            if (pipe.open(false, new int[1]) == true) {
                System.out.println("CPU open Success");
            } else {
                pipe.close();
                pipe.open(false, new int[1]);
                System.out.println("GPU open Failed");
            }

            pipe.close();
            hasGPU = false;
        } else {
            // Otherwise the pipe is opened with true, and only a successful open sets hasGPU. On
            // failure NOGPU is set and the pipe is closed and reopened with false. The pipe is
            // closed in every branch before PlatformProperties is built.
            tfm pipe = new tfm();
            if (pipe.open(true, new int[1]) == true) {
                System.out.println("GPU open Success");
                hasGPU = true;
            } else {
                System.setProperty("NOGPU", "true");
                pipe.close();
                pipe.open(false, new int[1]);
                System.out.println("GPU open Failed");
                hasGPU = false;
            }

            pipe.close();
        }

        // hasGPU is fixed here; PlatformProperties is built once and returned by getProperties for
        // the life of the instance.
        platformProperties = new PlatformProperties(pantherDevice, hasGPU);
    }

    /**
     * Creates the temp root if absent (one level only, via mkdir) and publishes its path as
     * fr.deli.application.tmp.dir. Code reading that property then uses the same folder as the
     * acquisition files.
     */
    private void initProperty(File halRoot) {
        if (!getTmpRootFile().exists()) {
            getTmpRootFile().mkdir();
        }
        String tmpDir = getTmpRootFile().getPath();
        System.setProperty("fr.deli.application.tmp.dir", tmpDir);
    }

    @Override
    public String getSN() {
        // Serial number with a PANTHER- prefix, e.g. PANTHER-1234 for serial 1234.
        return "PANTHER-" + pantherDevice.getSerialNumber();
    }

    public static int getNbAppConnect(File halRoot) {
        // Returns whatever the native EpromNative dll reports from detectHardware.
        EpromNative dll = EpromNative.getDll();
        return dll.detectHardware();
    }

    @Override
    public EnumPlatform getPlatform() {
        // Emulation is fixed at construction, so the reported platform never changes for an
        // instance.
        return (this.useEmulation) ? EnumPlatform.PANTHER_EMU : EnumPlatform.PANTHER;
    }

    @Override
    public EnumMuxUS getMuxUS() {
        return this.muxUS;
    }

    @Override
    public boolean isFirmwareAvailable(EnumFirmwareCategory category) {
        return true;
    }

    /**
     * Cache of firmware properties keyed by category; TFM and TFM_HR each get their own entry.
     */
    private final Map<EnumFirmwareCategory, IHALFirmwareProperties> fwPropMap = new HashMap<>();

    @Override
    public IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category) {
        // Built on the first request per category and reused afterwards, so the file loads and
        // side effects below happen once per category.
        IHALFirmwareProperties firmwareProperties = this.fwPropMap.get(category);
        if (firmwareProperties == null) {
            switch (category) {
                case STANDARD:
                    // Standard properties are created here without loading a file.
                    firmwareProperties = new FwStandardProperties();
                    break;
                case TFM:
                case TFM_HR: {
                    // TFM properties are built from the device, not from a file.
                    firmwareProperties = new FwTFMProperties(pantherDevice);

                    // Also loads the ATFM properties file to set the static FwTFMTools.INTERPOLE,
                    // which all FwTFMTools share. This happens on the first TFM request and again
                    // on the first TFM_HR request.
                    FwATFMProperties aProperties = new FwATFMProperties();
                    aProperties.load(this.getFWPropertiesFile(EnumFirmwareCategory.ATFM), null);
                    FwTFMTools.INTERPOLE = aProperties.interpoleTFM();
                    break;
                }
                case ATFM:
                    // ATFM is the only category whose cached properties object is loaded from its
                    // own file.
                    firmwareProperties = new FwATFMProperties();
                    firmwareProperties.load(this.getFWPropertiesFile(category), null);
                    break;
                default:
                    // Any category not handled above fails instead of being cached.
                    throw new HALInternalException("Unknown category <" + category + ">!");
            }
            this.fwPropMap.put(category, firmwareProperties);
        }

        return firmwareProperties;
    }

    private File getFWPropertiesFile(EnumFirmwareCategory category) {
        // Files are resolved under halRoot/PlatformDesktop/Panther, and TFM and TFM_HR share
        // fw_TFM.properties. A category with no file name falls through to
        // UnsupportedOperationException.
        File platformRoot = new File(this.getHalRootFile(), HAL_PLATFORM_DIRECTORY);
        switch (category) {
            case STANDARD:
                return new File(platformRoot, "fw.properties");
            case TFM:
            case TFM_HR:
                return new File(platformRoot, "fw_TFM.properties");
            case ATFM:
                return new File(platformRoot, "fw_ATFM.properties");
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Cache of firmware tools keyed by category, filled the same way as fwPropMap.
     */
    private final Map<EnumFirmwareCategory, IHALFirmwareTools> fwToolsMap = new HashMap<>();

    @Override
    public IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category) {
        IHALFirmwareTools firmwareTools = this.fwToolsMap.get(category);
        if (firmwareTools == null) {
            switch (category) {
                case STANDARD:
                    firmwareTools = new FwStandardTools(pantherDevice);
                    break;
                case TFM:
                case TFM_HR:
                    // TFM tools need the TFM properties, fetched through the cached getter so
                    // tools and getter share one properties instance per category.
                    firmwareTools = new FwTFMTools((FwTFMProperties) this.getFirmwareProperties(category), pantherDevice);
                    break;
                case ATFM:
                    firmwareTools = new FwATFMTools(pantherDevice);
                    break;
                default:
                    throw new HALInternalException("Unknown category <" + category + ">!");
            }
            this.fwToolsMap.put(category, firmwareTools);
        }
        return firmwareTools;
    }

    /**
     * Null means no firmware is selected. selectFirmware sets it, unselectFirmware clears it, and
     * getFirmwareProperties() defaults it to STANDARD.
     */
    private EnumFirmwareCategory currentCategory = null;
    private final PlatformProperties platformProperties;

    @Override
    public void selectFirmware(EnumFirmwareCategory category) {
        // Only records the category; nothing is loaded until properties, tools or a generator are
        // requested.
        currentCategory = category;
    }

    @Override
    public IPlatformProperties getProperties() {
        return platformProperties;
    }

    @Override
    public IHALFirmwareProperties getFirmwareProperties() {
        // Side effect: with nothing selected, STANDARD becomes the selected category, so
        // isFirmwareSelected returns true after this call.
        if (currentCategory == null) {
            currentCategory = EnumFirmwareCategory.STANDARD;
        }
        return this.getFirmwareProperties(currentCategory);
    }

    @Override
    public IHALFirmwareTools getFirmwareTools() {
        // Needs a selected category, because there is no STANDARD default here. A null category
        // passes the map lookup and reaches the switch, which throws NullPointerException for a
        // null enum.
        return getFirmwareTools(currentCategory);
    }

    @Override
    public boolean isFirmwareSelected() {
        return currentCategory != null;
    }

    @Override
    public EnumFirmwareCategory getFirmwareCategory() {
        return currentCategory;
    }

    /**
     * Only a flag: openFirmware and closeFirmware do not touch the device.
     */
    private boolean fwOpened = false;
    /**
     * Created on the first ATFM request in getSettingsGenerator.
     */
    private SettingsGeneratorATFM settingsGeneratorATFM;

    @Override
    public void openFirmware() {
        fwOpened = true;
    }

    @Override
    public boolean isFirmwareOpened() {
        return fwOpened;
    }

    @Override
    public void closeFirmware() {
        fwOpened = false;
    }

    @Override
    public void unselectFirmware() {
        currentCategory = null;
    }

    /**
     * The mutex is released and its handle closed in finally, so it is freed even if closing the
     * device throws. Close errors are ignored. Setting the handle to null makes a second dispose()
     * leave the mutex alone.
     */
    @Override
    public void dispose() {
        try {
            pantherDevice.close();
        } catch (AppliException ae) {
        } finally {
            if (mutex != null) {
                Kernel32.INSTANCE.ReleaseMutex(mutex);
                Kernel32.INSTANCE.CloseHandle(mutex);
                mutex = null;
            }
        }
    }

    @Override
    public ISettingsGeneratorPanther getSettingsGenerator() {
        // Follows the current selection, so the result changes with selectFirmware.
        return getSettingsGenerator(currentCategory);
    }

    public ISettingsGeneratorPanther getSettingsGenerator(EnumFirmwareCategory category) {
        // ATFM gets its own lazily created generator. Every other category, including null, shares
        // the standard generator built in the constructor.
        if (category == EnumFirmwareCategory.ATFM) {
            if (settingsGeneratorATFM == null) {
                settingsGeneratorATFM = new SettingsGeneratorATFM(pantherDevice, this);
            }
            return settingsGeneratorATFM;
        } else {
            return this.settingsGenerator;
        }
    }

    @Override
    public IPlatformAcquisitionEngine getAcquisitionEngine() {
        return this;
    }

    @Override
    public IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData fullSettingsGeneratorData) {
        // Uses the generator for the given category, not for the selected one.
        return this.getSettingsGenerator(category).getAcquisitionInformation(fullSettingsGeneratorData);
    }

    /**
     * Hardware monitoring is not implemented: start and stop do nothing, and it is never reported
     * as running.
     */
    @Override
    public void startHardwareMonitoring(File initDirectory, int samplingPeriod) {
    }

    @Override
    public boolean isHardwareMonitoringRunning() {
        return false;
    }

    @Override
    public void stopHardwareMonitoring() {
    }

    /**
     * Reads acquiInfo.xml from the given directory and passes it through the coherency check
     * against the supplied properties; the returned model replaces the one read. It then opens the
     * directory's data with that model's rafales and stores the frame access in acquireFrameAccess
     * before returning it.
     */
    @Override
    public IFrameAccess openDataFile(File platformFile, IGeneralPlatformProperties platformProperties) throws IOException {
        XmlClassLoader classLoader = new XmlClassLoader();
        new XmlReader(classLoader);

        try {
            IAcquiInfo model = null;
            String fileName = new File(platformFile, "acquiInfo.xml").getPath();
            model = PantherAcquiInfo.read(fileName);

            model = PantherAcquiInfoCoherency.checkModel(model, platformProperties);

            AcquireFileDataAccess fileDataAccess = new AcquireFileDataAccess();
            fileDataAccess.open(platformFile.getPath());
            fileDataAccess.initUsData(model.getRafales());

            this.acquireFrameAccess = new AcquireFrameAccess(fileDataAccess, model);

        } catch (IOException ioe) {
            // IOExceptions from any step are rethrown with the message "Bad file format." and the
            // original as cause.
            throw new IOException("Bad file format.", ioe);
        }

        return this.acquireFrameAccess;
    }

    /**
     * Merging and regenerating data files always throw UnsupportedOperationException on this
     * platform.
     */
    @Override
    public IHAL.IMergeResult mergeDataFiles(File platformFile, Iterable<IHAL.IMergeInput> mergeInputs, IGeneralPlatformProperties platformProperties) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean generateNewDataFiles(File platformFile, Set<Integer> includedFramesIds, IGeneralPlatformProperties platformProperties) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports success without triggering anything.
     */
    @Override
    public boolean doOneTrigger() {
        return true;
    }

    @Override
    public void resetAllCoders() {
        // Resets every coder, coder 0 included, to offset 0 and a cleared count.
        Coder[] tabCoder = pantherDevice.getCodersTempsMeca();
        for (Coder coder : tabCoder) {
            coder.setOffset(0);
            coder.RAZ();
        }
    }

    /**
     * Maps the encoder id through getPantherInput like the other coder calls. Only the first
     * matching coder is reset.
     */
    @Override
    public boolean resetCoder(int selectedEncoder) {
        // For example, encoder id 0 becomes input 1 and is matched against each coder's input.
        int input = getPantherInput(selectedEncoder);
        Coder[] tabCoder = pantherDevice.getCodersTempsMeca();
        for (Coder coder : tabCoder) {
            if (coder.getInput() == input) {
                coder.setOffset(0);
                coder.RAZ();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean incrementCoderValue(int selectedEncoder, int incrementValue) {
        // Adds the increment through addValueFw to every coder bound to the mapped input. It
        // always returns true, even when no coder matched.
        int input = getPantherInput(selectedEncoder);
        Coder[] tabCoderPanther = this.pantherDevice.getCodersTempsMeca();

        for (int i = 0; i < tabCoderPanther.length; i++) {
            if (tabCoderPanther[i].getInput() == input) {
                PantherCoder cod = (PantherCoder) tabCoderPanther[i];
                cod.addValueFw(incrementValue);
            }
        }
        return true;
    }

    @Override
    public boolean decrementCoderValue(int selectedEncoder, int decrementValue) {
        // Same as incrementCoderValue with the value negated; a decrement of 5 adds -5.
        int input = getPantherInput(selectedEncoder);
        Coder[] tabCoderPanther = this.pantherDevice.getCodersTempsMeca();

        for (int i = 0; i < tabCoderPanther.length; i++) {
            if (tabCoderPanther[i].getInput() == input) {
                PantherCoder cod = (PantherCoder) tabCoderPanther[i];
                cod.addValueFw(-decrementValue);
            }
        }
        return true;
    }

    // Encoder ids 0..2 map to Panther inputs 1..3, encoder id 3 maps to input 0
    private int getPantherInput(int selectedEncoder) {
        // Any id outside 0..3 is returned unchanged, e.g. 7 stays 7.
        switch (selectedEncoder) {
            case 3:
                selectedEncoder = 0;
                break;
            case 0:
                selectedEncoder++;
                break;
            case 1:
                selectedEncoder++;
                break;
            case 2:
                selectedEncoder++;
                break;
        }

        return selectedEncoder;
    }

    @Override
    public int[] getCoderValues(int[] buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCoderValues(int[] coders) {
        // coders must be at least as long as the device coder array, since index i is read for
        // every coder, or an ArrayIndexOutOfBoundsException follows.
        Coder[] tabCoderPanther = this.pantherDevice.getCodersTempsMeca();

        for (int i = 0; i < tabCoderPanther.length; i++) {
            // Every coder is cleared first. Coder 0 gets an offset only in simulation with
            // coders[0] == 0, set to the current time in milliseconds, and otherwise keeps its
            // previous offset. The other coders take coders[i] as their offset.
            tabCoderPanther[i].RAZ();
            if (i == 0) {
                if (coders[i] == 0) {
                    if (pantherDevice.isSimulation()) {
                        tabCoderPanther[i].setOffset(System.currentTimeMillis());
                    }
                }
            } else {
                tabCoderPanther[i].setOffset(coders[i]);
            }
        }
    }

    @Override
    public int getCoderValue(int encoderId) {

        // Scans from index 1, so coder 0 is never read here. The result is current value times
        // coefficient truncated toward zero, e.g. 1234 * 0.5 gives 617, and 0 when no coder has
        // the mapped input.
        int input = getPantherInput(encoderId);
        Coder[] tabCoderPanther = this.pantherDevice.getCodersTempsMeca();

        int val = 0;
        for (int i = 1; i < tabCoderPanther.length; i++) {
            if (tabCoderPanther[i].getInput() == input) {
                val = (int) (tabCoderPanther[i].getCurrentValue() * tabCoderPanther[i].getCoeff());
                break;
            }
        }

        return val;
    }

    @Override
    public void setCoderValue(int encoderId, int value) {

        // Moves the coder to the target by adding the difference from its current value, with the
        // target negated when the coefficient is negative. Example: current 100 and value 40 add
        // -60 with a positive coefficient; with a negative one the target is -40 and -140 is
        // added.
        int input = getPantherInput(encoderId);
        Coder[] tabCoderPanther = this.pantherDevice.getCodersTempsMeca();

        for (int i = 1; i < tabCoderPanther.length; i++) {
            if (tabCoderPanther[i].getInput() == input) {
                PantherCoder cod = (PantherCoder) tabCoderPanther[i];
                int valueReal = value;
                if (cod.getCoeff() < 0) {
                    valueReal = -value;
                }
                double currentVal = cod.getCurrentValue();
                cod.addValueFw(valueReal - currentVal);
            }
        }
    }

    @Override
    public void start(EAcquisitionMode eAcquisitionMode) {
        try {
            // Both frame counters and the auto-stop flag are reset on every start, and a running
            // engine is stopped first. Each start therefore begins a fresh acquisition in the
            // requested mode, and any failure surfaces as RuntimeException.
            this.frameIdLossLess = 0;
            this.frameIdVisu = 0;

            this.setRecordStoppedAutomatically(false);
            if (acquireEngineMediator.isStarted()) {
                acquireEngineMediator.stop();
            }

            acquireEngineMediator.start(eAcquisitionMode);
        } catch (Exception ae) {
            throw new RuntimeException(ae);
        }
    }

    @Override
    public boolean isStarted() {
        return acquireEngineMediator.isStarted();
    }

    @Override
    public boolean isRecording() {
        // Snapshot recording counts as recording; RECORDING_PAUSED does not.
        if (acquireEngineMediator.getModeCourCapture() == EAcquisitionMode.RECORDING || acquireEngineMediator.getModeCourCapture() == EAcquisitionMode.RECORDING_SNAPSHOT) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public EAcquisitionMode getCurrentMode() {
        return acquireEngineMediator.getModeCourCapture();
    }

    @Override
    public void enableExternalAcquisitionEvents(boolean enable) {
        // Only logs a message; getExternalAcquisitionEvent reports NoEvent whatever was requested
        // here.
        LogSettings.printLn("@Enable Acquisition à faire");
    }

    @Override
    public IAcquisitionEngine.EAcquisitionEvent getExternalAcquisitionEvent() {
        return IAcquisitionEngine.EAcquisitionEvent.NoEvent;
    }

    @Override
    public void pause() {
        acquireEngineMediator.pause();
    }

    @Override
    public boolean isPaused() {
        return acquireEngineMediator.isPaused();
    }

    @Override
    public void resume() {
        // Resumes through the mediator's reprise.
        acquireEngineMediator.reprise();
    }

    @Override
    public void resetFrameCount() {
        // Leaves the mediator alone; only the ids this class hands out restart from 0.
        this.frameIdLossLess = 0;
        this.frameIdVisu = 0;
    }

    @Override
    public void stop() {
        acquireEngineMediator.stop();
        nbAppel = 0;
    }

    @Override
    public boolean acquisitionFileExists() {
        // A started snapshot recording counts as having a file before any frame id is issued.
        // Otherwise a file exists once at least one lossless id has been issued since the last
        // start or reset.
        if (isStarted() && acquireEngineMediator.getModeCourCapture() == EAcquisitionMode.RECORDING_SNAPSHOT) {
            return true;
        }

        return this.frameIdLossLess > 0;
    }

    @Override
    public void saveAcquisitionFile(File platformFile) {
        // Creates the destination directory with mkdir (one level) and moves the four acquisition
        // files out of the temp root, replacing files with the same names. Finally it writes
        // acquiInfo.xml from the current settings generator's AcquiInfo.
        String rootAcqDest = platformFile.getPath() + File.separator;

        File fileDir = new File(rootAcqDest);
        fileDir.mkdir();

        String rootAcqSrc = this.getTmpRootFile().getPath() + File.separator;

        try {
            File acqDescSrc = new File(rootAcqSrc + "acq_desc.bin");
            // A missing acq_desc.bin is only printed. The move that follows then throws
            // NoSuchFileException, which surfaces as RuntimeException, and the remaining files
            // stay in the temp root.
            if (!acqDescSrc.exists()) {
                System.out.println("File   " + acqDescSrc.getPath());
            }
            File acqDescDest = new File(rootAcqDest + "acq_desc.bin");

            Files.move(acqDescSrc.toPath(), acqDescDest.toPath(), StandardCopyOption.REPLACE_EXISTING);

            File acqDataSrc = new File(rootAcqSrc + "acq_data.bin");
            File acqDataDest = new File(rootAcqDest + "acq_data.bin");

            Files.move(acqDataSrc.toPath(), acqDataDest.toPath(), StandardCopyOption.REPLACE_EXISTING);

            File acqADSrc = new File(rootAcqSrc + "acq_ad.bin");
            File acqADDest = new File(rootAcqDest + "acq_ad.bin");

            Files.move(acqADSrc.toPath(), acqADDest.toPath(), StandardCopyOption.REPLACE_EXISTING);

            File acqXmlSrc = new File(rootAcqSrc + "acq_desc.xml");
            File acqXmlDest = new File(rootAcqDest + "acq_desc.xml");

            Files.move(acqXmlSrc.toPath(), acqXmlDest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Uses the generator for the selected category, so acquiInfo.xml reflects the firmware
            // selection at save time.
            AcquiInfo acquiInfo = this.getSettingsGenerator().getAcquiInfo();

            PantherAcquiInfo.save(acquiInfo, rootAcqDest + "acquiInfo.xml");
        } catch (JAXBException jaxe) {
            throw new RuntimeException(jaxe);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    @Override
    public void deleteAcquisitionFile() {

        // Removes the same four files that saveAcquisitionFile moves. It returns at once when the
        // temp root is absent, and skips any file that does not exist.
        String tmpDir = getTmpRootFile().getPath();

        File tmpFile = new File(tmpDir);
        if (!tmpFile.exists()) {
            return;
        }

        File tmpAcqFile = new File(tmpDir, "acq_desc.bin");
        if (tmpAcqFile.exists()) {
            tmpAcqFile.delete();
        }

        tmpAcqFile = new File(tmpDir, "acq_data.bin");
        if (tmpAcqFile.exists()) {
            tmpAcqFile.delete();
        }

        tmpAcqFile = new File(tmpDir, "acq_ad.bin");
        if (tmpAcqFile.exists()) {
            tmpAcqFile.delete();
        }

        tmpAcqFile = new File(tmpDir, "acq_desc.xml");
        if (tmpAcqFile.exists()) {
            tmpAcqFile.delete();
        }
    }

    @Override
    public EAcquisitionStatus checkAcquisitionStatus() {
        // Always reports NO_ERROR.
        return EAcquisitionStatus.NO_ERROR;
    }

    @Override
    public IFrame lockVisualizationData() {
        // Returns null when the data provider has no readable cell or refuses the visualization
        // lock, and the locked frame otherwise.
        if (acquireEngineMediator.getDataProvider().getNbReadableCell() == 0) {
            return null;
        }

        if (acquireEngineMediator.getDataProvider().lockVizualisationFrame()) {
            return acquireEngineMediator.getDataProvider().getFrame();
        }
        return null;
    }

    @Override
    public void unlockVisualizationData() {
        acquireEngineMediator.getDataProvider().unlockVizualisationFrame();
        // Each unlock advances the visualization id, so getVisualizationLockedFrameId counts the
        // unlocks since the last start or reset.
        frameIdVisu++;
    }

    @Override
    public boolean hasDataReady() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLosslessFrameUnProcessedCount() {
        return 0;
    }

    /**
     * Set when the current lossless frame is marked for recording and cleared by each successful
     * lockLosslessFrame. unlockLosslessFrame reads it to choose between writing and trashing the
     * frame.
     */
    private boolean frameMark = false;

    
    @Override
    public void markLosslessLockedFrameIdToRecording() {
        // Marks the id last returned by getLosslessLockedFrameId (counter minus one), so that
        // getter must already have run for the current frame; after ids 0, 1 and 2, frame 2 is
        // marked.
        acquireEngineMediator.markFrameToWrite(frameIdLossLess - 1);
        frameMark = true;
    }

    @Override
    public int getLosslessFrameProcessedCount() {
        // Reports the provider's readable cell count; this class keeps no processed-frame count of
        // its own.
        return acquireEngineMediator.getDataProvider().getNbReadableCell();
    }

    @Override
    public int getFrameToBeRecordedCount() {
        return 0;
    }

    @Override
    public void removeFramesFromRecording(List<Integer> frameIds) {
        throw new UnsupportedOperationException();
    }

    /**
     * Set by lockLosslessFrame when it stops the engine itself, and cleared by start.
     */
    private boolean recordStoppedAutomatically = false;

    @Override
    public boolean isRecordStoppedAutomatically() {
        return this.recordStoppedAutomatically;
    }

    @Override
    public void setRecordStoppedAutomatically(boolean state) {
        this.recordStoppedAutomatically = state;
    }

    @Override
    public void configureAutoStopCondition(IAutoStopCondition autoStopCondition) {
        this.autoStopCondition = autoStopCondition;
    }

    /**
     * Checked in lockLosslessFrame during RECORDING; null disables auto-stop.
     */
    IAutoStopCondition autoStopCondition;

    @Override
    public void clearAutoStopCondition() {
        this.autoStopCondition = null;
    }

    @Override
    public void logFramePoolStats() {
    }

    @Override
    public int getLosslessFrameAvailableCountMax() {
        // A fixed value, independent of the device.
        return 256;
    }

    @Override
    public int getLosslessFrameAvailableCount() {
        // Reports 0 while recording is paused, whether through RECORDING_PAUSED or the mediator's
        // pause flag, so lockLosslessFrame hands out nothing then.
        if (acquireEngineMediator.getModeCourCapture() != EAcquisitionMode.RECORDING_PAUSED
                && !acquireEngineMediator.isPaused()) {
            return acquireEngineMediator.getDataProvider().getNbReadableCell();
        } else {
            return 0;
        }
    }

    @Override
    public IFrame lockLosslessFrame() {
        // Returns null if nothing is available, the engine is not started, or the provider refuses
        // the lossless lock.
        int availableFrameCount = this.getLosslessFrameAvailableCount();
        if (availableFrameCount == 0) {
            return null;
        }

        if (!acquireEngineMediator.isStarted()) {
            return null;
        }

        if (acquireEngineMediator.getDataProvider().lockLossLessFrame()) {
            // A new frame starts unmarked, so it is trashed on unlock unless
            // markLosslessLockedFrameIdToRecording runs first.
            frameMark = false;
            IFrame frameLocked = acquireEngineMediator.getDataProvider().getFrame();

            // In snapshot mode, once more than one id has been issued, the engine is stopped on a
            // separate thread. The frame is returned locked, and the caller unlocks it as any other.
            if (acquireEngineMediator.getModeCourCapture() == EAcquisitionMode.RECORDING_SNAPSHOT) {
                // A counter above 1 means ids 0 and 1 have both been issued; with only id 0
                // issued, the engine keeps running.
                if (this.frameIdLossLess > 1) {
                    Thread stopAcqui = new Thread() {
                        @Override
                        public void run() {
                            acquireEngineMediator.stop();

                        }
                    };

                    stopAcqui.start();
                    this.setRecordStoppedAutomatically(true);

                    return frameLocked;
                }
            } else if (autoStopCondition != null && autoStopCondition.isAutoStopConditionReached()
                    && acquireEngineMediator.getModeCourCapture() == EAcquisitionMode.RECORDING) {
                // In RECORDING mode, a reached auto-stop condition stops the engine on a separate
                // thread, so this call returns without waiting. The flag is set before that thread
                // starts, and the frame still goes back locked.
                this.setRecordStoppedAutomatically(true);
                Thread stopAcqui = new Thread() {
                    @Override
                    public void run() {
                        acquireEngineMediator.stop();
                    }
                };
                stopAcqui.start();
                return frameLocked;
            }

            return frameLocked;
        }
        return null;
    }

    @Override
    public void unlockLosslessFrame() {
        if (!frameMark) {
            // The id used is the last one issued, counter minus one, and frameMark decides between
            // keeping and trashing it.
            acquireEngineMediator.markFrameToTrash(frameIdLossLess - 1);
        }
        acquireEngineMediator.getDataProvider().unlockLossLessFrame();
    }

    /**
     * FIFO limits are ignored on this platform.
     */
    @Override
    public void setFifoMaxFrameCount(int maxFrames) {
    }

    @Override
    public void resetFifoMaxFrameCount() {
    }
    /**
     * Next lossless id to issue, reset by start and resetFrameCount; counter minus one is the id
     * of the frame being handled.
     */
    int frameIdLossLess = 0;

    @Override
    public int getLosslessLockedFrameId() {
        // Post-increments, so each call issues a new id (0, then 1). Call it exactly once per
        // locked frame, before marking or unlocking it.
        return frameIdLossLess++;
    }

    @Override
    public IFrameInfo getLosslessLockedFrameInfo() {
        // Lossless and visualization info and extractors come from the same provider accessors, so
        // they describe whichever frame the provider currently holds.
        return acquireEngineMediator.getDataProvider().getFrameInfo();
    }

    @Override
    public IFrameExtractor getLosslessLockedFrameExtractor() {
        return acquireEngineMediator.getDataProvider().getFrameExtractor();
    }
    /**
     * Visualization id, advanced on each unlock rather than on lock.
     */
    int frameIdVisu = 0;

    @Override
    public int getVisualizationLockedFrameId() {
        return frameIdVisu;
    }

    @Override
    public IFrameInfo getVisualizationLockedFrameInfo() {
        return acquireEngineMediator.getDataProvider().getFrameInfo();
    }

    @Override
    public IFrameExtractor getVisualizationLockedFrameExtractor() {
        return acquireEngineMediator.getDataProvider().getFrameExtractor();
    }

    @Override
    public void exportAllBuffers(File outputDirectory) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPlatformConnection getPlatformConnnection() {
        return this.platformConnection;
    }

    @Override
    public int getHardwareTimestamp() {
        throw new UnsupportedOperationException();
    }

    public PantherDevice getDevice() {
        return pantherDevice;
    }

    public AcquireEngineMediator getAcquireEngineMediator() {
        return acquireEngineMediator;
    }
    
    private final PantherPlatformConnection platformConnection;
    private final boolean useEmulation;
    private final EnumMuxUS muxUS;
    /**
     * The device opened in the constructor and closed by dispose.
     */
    private final PantherDevice pantherDevice;

    /**
     * Holds the acquisition state that start, stop, pause and the lock calls forward to.
     */
    private final AcquireEngineMediator acquireEngineMediator;
    private final SettingsGeneratorStandard settingsGenerator;
    /**
     * Frame access of the data file most recently opened by openDataFile.
     */
    AcquireFrameAccess acquireFrameAccess;
    int nbAppel;

    /**
     * A relative path resolved under halRoot.
     */
    private static final String HAL_PLATFORM_DIRECTORY = "PlatformDesktop" + File.separator + "Panther";

    @Override
    public ICalibrationManager getCalibrationManager() {
        // Returns a new manager on each call. It reports nothing as calibratable or calibrated at
        // any index, and every other operation throws UnsupportedOperationException.
        return new ICalibrationManager() {
            @Override
            public boolean canBeCalibrated(Type type) {
                return false;
            }

            @Override
            public boolean hasCalibration(Type type, int index) {
                return false;
            }

            @Override
            public boolean resetCalibration(Type type, int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getCalibrationTableCount(ICalibrationManager.Type type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ICalibrationData getCalibrationTable(Type type, int index) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean setCalibrationTable(ICalibrationManager.Type type, int index, ICalibrationData data, boolean copyCalibrationDate) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean reloadCalibration(Type type, int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isCalibrated() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Date getCalibrationDate() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean resetCalibrationDate() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean setCalibrationDate() {
                throw new UnsupportedOperationException();
            }

        };
    }

    /**
     * Not supported on this platform; always throws UnsupportedOperationException.
     */
    @Override
    public void generateNativeCrash() {
        throw new UnsupportedOperationException();
    }

}
