/*
 * JAXB-bound description of one gate in acquiInfo.xml. It holds four ints and five booleans, each
 * read and written directly through a getter and setter with no checks. With field access, JAXB
 * maps the fields themselves, and propOrder fixes the order of their elements in the XML.
 * SettingsGeneratorStandard fills this object when it describes an acquisition, and
 * PantherPorteAcquiInfo reads it back through IPorteAcquiInfo.
 */
package fr.m2m.hal.platform.access.acquimodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for porteAcquiInfo complex type.
 * 
 * <pre>
 * &lt;complexType name="porteAcquiInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="gateId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="nbEcho" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="compressionFactor" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="synchroStart" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="distanceHR" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="saveAD" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="saveAscan" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="saveAscanElem" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="saveTFM" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "porteAcquiInfo", propOrder = {"gateId",
                                                "nbEcho",
                                                "compressionFactor",
                                                "synchroStart",
                                                "distanceHR",
                                                "saveAD",
                                                "saveAscan",
                                                "saveAscanElem",
                                                "saveTFM"})
public class PorteAcquiInfo {

    // JAXB checks the names listed in propOrder against the mapped fields, so renaming, adding or
    // removing a field here means changing propOrder too. SettingsGeneratorStandard sets this
    // field from the gate's capture id.
    protected int     gateId;
    // SettingsGeneratorStandard never sets this, so on that path it keeps the int default of 0.
    protected int     nbEcho;
    // SettingsGeneratorStandard fills this from the first entry of the gate's compression list.
    protected int     compressionFactor;
    // SettingsGeneratorStandard leaves this at 0.
    protected int     synchroStart;
    // SettingsGeneratorStandard leaves this at false.
    protected boolean distanceHR;
    protected boolean saveAD;
    protected boolean saveAscan;
    protected boolean saveAscanElem;
    // True only when the generator's getTypeReglage returns REGLAGE_ATFM, as SettingsGeneratorATFM
    // does; the standard generator sets it false on every gate.
    protected boolean saveTFM;

    public int getGateId() {
        return gateId;
    }

    public void setGateId(int value) {
        this.gateId = value;
    }

    public int getNbEcho() {
        return nbEcho;
    }

    public void setNbEcho(int value) {
        this.nbEcho = value;
    }

    public int getCompressionFactor() {
        return compressionFactor;
    }

    public void setCompressionFactor(int value) {
        this.compressionFactor = value;
    }

    public int getSynchroStart() {
        return synchroStart;
    }

    public void setSynchroStart(int value) {
        this.synchroStart = value;
    }

    public boolean isDistanceHR() {
        return distanceHR;
    }

    public void setDistanceHR(boolean value) {
        this.distanceHR = value;
    }

    public boolean isSaveAD() {
        return saveAD;
    }

    public void setSaveAD(boolean value) {
        this.saveAD = value;
    }

    public boolean isSaveAscan() {
        return saveAscan;
    }

    public void setSaveAscan(boolean value) {
        this.saveAscan = value;
    }

    public boolean isSaveAscanElem() {
        return saveAscanElem;
    }

    public void setSaveAscanElem(boolean value) {
        this.saveAscanElem = value;
    }

    public boolean isSaveTFM() {
        return saveTFM;
    }

    public void setSaveTFM(boolean value) {
        this.saveTFM = value;
    }
}
