package fr.m2m.hal.platform.access.acquimodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for acquiInfo complex type, the root of acquiInfo.xml.
 * 
 * <pre>
 * &lt;complexType name="acquiInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="acquiTemps" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="hasTrajSecondaire" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="acquiOffsets" type="{http://www.w3.org/2001/XMLSchema}double" maxOccurs="unbounded"/>
 *         &lt;element name="codeurResolution" type="{http://www.w3.org/2001/XMLSchema}double" maxOccurs="unbounded"/>
 *         &lt;element name="rafale" type="{}rafaleAcquiInfo" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "acquiInfo", propOrder = {"acquiTemps",
                                           "hasTrajSecondaire",
                                           "acquiOffsets",
                                           "codeurResolution",
                                           "rafale"})
public class AcquiInfo {

    // JAXB binds these fields directly and propOrder must list each of them; renaming one without
    // updating propOrder makes the JAXB context fail.
    protected boolean                acquiTemps;
    protected boolean                hasTrajSecondaire;
    protected List<Double>           acquiOffsets;
    protected List<Double>           codeurResolution;
    @XmlElement (required = true)
    protected List<RafaleAcquiInfo>  rafale;

    public boolean isAcquiTemps() {
        return acquiTemps;
    }

    public void setAcquiTemps(boolean value) {
        this.acquiTemps = value;
    }

    public boolean isHasTrajSecondaire() {
        return hasTrajSecondaire;
    }

    public void setHasTrajSecondaire(boolean value) {
        this.hasTrajSecondaire = value;
    }

    /**
     * The live list of the acquisition offsets, one per trajectory.
     */
    public List<Double> getAcquiOffsets() {
        // Created on first read, and there is no setter, so callers add to the returned list.
        if (acquiOffsets == null) {
            acquiOffsets = new ArrayList<Double>();
        }
        return this.acquiOffsets;
    }

    /**
     * The live list of the coder resolutions, one per value of a trigger.
     */
    public List<Double> getCodeurResolution() {
        if (codeurResolution == null) {
            codeurResolution = new ArrayList<Double>();
        }
        return this.codeurResolution;
    }

    /**
     * The live list of the salvos.
     */
    public List<RafaleAcquiInfo> getRafale() {
        if (rafale == null) {
            rafale = new ArrayList<RafaleAcquiInfo>();
        }
        return this.rafale;
    }
}
