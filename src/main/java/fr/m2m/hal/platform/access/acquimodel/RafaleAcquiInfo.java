package fr.m2m.hal.platform.access.acquimodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rafaleAcquiInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="rafaleAcquiInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="nbVoiesReception" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="nbTirTotal" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="tfmWidth" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="tfmHeight" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="atfmProfileWidth" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="atfmProfileHeight" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="typeReglage" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="porte" type="{}porteAcquiInfo" maxOccurs="unbounded"/>
 *         &lt;element name="waterHeight" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="TFMAmplitudeMinValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="TFMAmplitudeMaxValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="TFMAmplitudeRefValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="ATFMProfileAmplitudeMinValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="ATFMProfileAmplitudeMaxValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="ATFMProfileAmplitudeRefValue" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "rafaleAcquiInfo", propOrder = {"nbVoiesReception",
                                                 "nbTirTotal",
                                                 "tfmWidth",
                                                 "tfmHeight",
                                                 "atfmProfileWidth",
                                                 "atfmProfileHeight",
                                                 "typeReglage",
                                                 "porte",
                                                 "waterHeight",
                                                 "tfmAmplitudeMinValue",
                                                 "tfmAmplitudeMaxValue",
                                                 "tfmAmplitudeRefValue",
                                                 "atfmProfileAmplitudeMinValue",
                                                 "atfmProfileAmplitudeMaxValue",
                                                 "atfmProfileAmplitudeRefValue"})
public class RafaleAcquiInfo {

    // FIELD access binds these fields directly, and propOrder lists them by field name, so
    // renaming one means editing propOrder too, or the JAXB context fails to build.
    protected int                nbVoiesReception;
    protected int                nbTirTotal;
    protected int                tfmWidth;
    protected int                tfmHeight;
    protected int                atfmProfileWidth;
    protected int                atfmProfileHeight;
    protected int                typeReglage;
    // The list is the one element that may repeat; required only affects the generated schema, and
    // an unmarshalled document with no porte element leaves the field null until getPorte runs.
    @XmlElement (required = true)
    protected List<PorteAcquiInfo> porte;
    // Primitive fields cannot be null: a missing element unmarshals as 0 or 0.0, so absent and
    // zero look the same to callers.
    protected double             waterHeight;
    // The XML name is upper case while the field is lower camel case; propOrder uses the field
    // name, not this one.
    @XmlElement (name = "TFMAmplitudeMinValue")
    protected double             tfmAmplitudeMinValue;
    @XmlElement (name = "TFMAmplitudeMaxValue")
    protected double             tfmAmplitudeMaxValue;
    @XmlElement (name = "TFMAmplitudeRefValue")
    protected double             tfmAmplitudeRefValue;
    // Same split between XML name and field name as the TFM amplitudes; keep the two in step when
    // either changes.
    @XmlElement (name = "ATFMProfileAmplitudeMinValue")
    protected double             atfmProfileAmplitudeMinValue;
    @XmlElement (name = "ATFMProfileAmplitudeMaxValue")
    protected double             atfmProfileAmplitudeMaxValue;
    @XmlElement (name = "ATFMProfileAmplitudeRefValue")
    protected double             atfmProfileAmplitudeRefValue;

    /**
     * Gets the value of the nbVoiesReception property.
     * 
     */
    public int getNbVoiesReception() {
        return nbVoiesReception;
    }

    /**
     * Sets the value of the nbVoiesReception property.
     * 
     */
    public void setNbVoiesReception(int value) {
        this.nbVoiesReception = value;
    }

    /**
     * Gets the value of the nbTirTotal property.
     * 
     */
    public int getNbTirTotal() {
        return nbTirTotal;
    }

    /**
     * Sets the value of the nbTirTotal property.
     * 
     */
    public void setNbTirTotal(int value) {
        this.nbTirTotal = value;
    }

    /**
     * Gets the value of the tfmWidth property.
     * 
     */
    public int getTfmWidth() {
        return tfmWidth;
    }

    /**
     * Sets the value of the tfmWidth property.
     * 
     */
    public void setTfmWidth(int value) {
        this.tfmWidth = value;
    }

    /**
     * Gets the value of the tfmHeight property.
     * 
     */
    public int getTfmHeight() {
        return tfmHeight;
    }

    /**
     * Sets the value of the tfmHeight property.
     * 
     */
    public void setTfmHeight(int value) {
        this.tfmHeight = value;
    }

    /**
     * Gets the value of the atfmProfileWidth property.
     * 
     */
    public int getAtfmProfileWidth() {
        return atfmProfileWidth;
    }

    /**
     * Sets the value of the atfmProfileWidth property.
     * 
     */
    public void setAtfmProfileWidth(int value) {
        this.atfmProfileWidth = value;
    }

    /**
     * Gets the value of the atfmProfileHeight property.
     * 
     */
    public int getAtfmProfileHeight() {
        return atfmProfileHeight;
    }

    /**
     * Sets the value of the atfmProfileHeight property.
     * 
     */
    public void setAtfmProfileHeight(int value) {
        this.atfmProfileHeight = value;
    }

    /**
     * Gets the value of the typeReglage property.
     * 
     */
    public int getTypeReglage() {
        return typeReglage;
    }

    /**
     * Sets the value of the typeReglage property.
     * 
     */
    public void setTypeReglage(int value) {
        this.typeReglage = value;
    }

    /**
     * Gets the value of the porte property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the porte property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPorte().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PorteAcquiInfo }
     * 
     * 
     */
    public List<PorteAcquiInfo> getPorte() {
        // Lazy creation means this getter never returns null, and the first call on an object read
        // without porte elements creates an empty list.
        if (porte == null) {
            porte = new ArrayList<PorteAcquiInfo>();
        }
        // Hands back the stored list itself, so callers add or remove entries on it; there is no
        // setter to replace it.
        return this.porte;
    }

    /**
     * Gets the value of the waterHeight property.
     * 
     */
    public double getWaterHeight() {
        return waterHeight;
    }

    /**
     * Sets the value of the waterHeight property.
     * 
     */
    public void setWaterHeight(double value) {
        this.waterHeight = value;
    }

    /**
     * Gets the value of the tfmAmplitudeMinValue property.
     * 
     */
    public double getTFMAmplitudeMinValue() {
        // The accessor keeps the TFM capitals of the XML name while the field is lower case; a
        // JavaBeans-based tool would report the property under a different name than the field.
        return tfmAmplitudeMinValue;
    }

    /**
     * Sets the value of the tfmAmplitudeMinValue property.
     * 
     */
    public void setTFMAmplitudeMinValue(double value) {
        this.tfmAmplitudeMinValue = value;
    }

    /**
     * Gets the value of the tfmAmplitudeMaxValue property.
     * 
     */
    public double getTFMAmplitudeMaxValue() {
        return tfmAmplitudeMaxValue;
    }

    /**
     * Sets the value of the tfmAmplitudeMaxValue property.
     * 
     */
    public void setTFMAmplitudeMaxValue(double value) {
        this.tfmAmplitudeMaxValue = value;
    }

    /**
     * Gets the value of the tfmAmplitudeRefValue property.
     * 
     */
    public double getTFMAmplitudeRefValue() {
        return tfmAmplitudeRefValue;
    }

    /**
     * Sets the value of the tfmAmplitudeRefValue property.
     * 
     */
    public void setTFMAmplitudeRefValue(double value) {
        this.tfmAmplitudeRefValue = value;
    }

    /**
     * Gets the value of the atfmProfileAmplitudeMinValue property.
     * 
     */
    public double getATFMProfileAmplitudeMinValue() {
        return atfmProfileAmplitudeMinValue;
    }

    /**
     * Sets the value of the atfmProfileAmplitudeMinValue property.
     * 
     */
    public void setATFMProfileAmplitudeMinValue(double value) {
        this.atfmProfileAmplitudeMinValue = value;
    }

    /**
     * Gets the value of the atfmProfileAmplitudeMaxValue property.
     * 
     */
    public double getATFMProfileAmplitudeMaxValue() {
        return atfmProfileAmplitudeMaxValue;
    }

    /**
     * Sets the value of the atfmProfileAmplitudeMaxValue property.
     * 
     */
    public void setATFMProfileAmplitudeMaxValue(double value) {
        this.atfmProfileAmplitudeMaxValue = value;
    }

    /**
     * Gets the value of the atfmProfileAmplitudeRefValue property.
     * 
     */
    public double getATFMProfileAmplitudeRefValue() {
        return atfmProfileAmplitudeRefValue;
    }

    /**
     * Sets the value of the atfmProfileAmplitudeRefValue property.
     * 
     */
    public void setATFMProfileAmplitudeRefValue(double value) {
        this.atfmProfileAmplitudeRefValue = value;
    }

    // Plain method, not bound to XML; the literal must be kept equal to the class name by hand.
    protected String getClassName() {

        // Fixed string; a rename of the class will not update it.
        return "RafaleAcquiInfo";
    }
}
