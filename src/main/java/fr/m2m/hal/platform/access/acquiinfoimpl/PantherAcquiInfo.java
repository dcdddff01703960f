/*
 * Wraps a JAXB-bound AcquiInfo model as an IAcquiInfo and persists it as XML. The array getters
 * turn the model's lists into arrays on first use and cache them, and getRafales wraps each burst
 * entry in a PantherRafaleAcquiInfo. The two boolean flags are read straight from the model. save
 * writes a model to a formatted XML file, and read parses one back into a new wrapper; both build
 * their JAXB context from the same three model classes.
 */
package fr.m2m.hal.platform.access.acquiinfoimpl;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.ObjectFactory;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class PantherAcquiInfo implements IAcquiInfo
{

	// Fields

	private double[] acquiOffset;
	/**
	 * Like acquiOffset, this array is filled from the model on first call and then returned as is.
	 * Later changes to the model's list are not seen, and changes a caller makes to the returned
	 * array persist.
	 */
	private double[] codeurResolution;

	/**
	 * The wrapped model. getSource exposes it so PantherAcquiInfoCoherency can edit it in place
	 * and wrap it again.
	 */
	private final AcquiInfo model;
	/**
	 * Wrappers built by getRafales on first call; null means they are not built yet.
	 */
	private IRafaleAcquiInfo[] tabRafale = null;

	// Constructor
	public PantherAcquiInfo(AcquiInfo acquiInfo)
	{
		this.model = acquiInfo;
	}

	protected AcquiInfo getSource()
	{
		return model;
	}

	// Implementation
	@Override
	public double[] getAcquiOffsets()
	{
		if (this.acquiOffset == null)
		{
			// An empty model list yields a zero-length array, which is cached like any other.
			acquiOffset = new double[model.getAcquiOffsets().size()];
			for (int i = 0; i < acquiOffset.length; i++)
			{
				acquiOffset[i] = model.getAcquiOffsets().get(i);
			}
		}
		return acquiOffset;
	}

	@Override
	public double[] getCodeurResolution()
	{
		if (this.codeurResolution == null)
		{
			codeurResolution = new double[model.getCodeurResolution().size()];
			for (int i = 0; i < codeurResolution.length; i++)
			{
				codeurResolution[i] = model.getCodeurResolution().get(i);
			}
		}
		return codeurResolution;
	}

	@Override
	public IRafaleAcquiInfo[] getRafales()
	{
		if (tabRafale == null)
		{
			tabRafale = new IRafaleAcquiInfo[model.getRafale().size()];
			for (int i = 0; i < tabRafale.length; i++)
			{
				// Each burst model gets its own wrapper, which caches its own gates, so repeated
				// calls return the same wrapper objects.
				tabRafale[i] = new PantherRafaleAcquiInfo(model.getRafale().get(i));
			}
		}
		return tabRafale;
	}

	@Override
	public boolean hasTrajSecondaire()
	{
		return model.isHasTrajSecondaire();
	}

	@Override
	public boolean isAcquiTime()
	{
		return model.isAcquiTemps();
	}

	// Persistance

	/* methode qui permet de sauvegarder les informations */
	public static void save(AcquiInfo acquiInfo, String fileName)
		throws JAXBException
	{
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(AcquiInfo.class);
		classes.add(RafaleAcquiInfo.class);
		classes.add(PorteAcquiInfo.class);

		// les classes du modele sont listees explicitement pour la creation du contexte JAXB
		final JAXBContext jaxbContext = JAXBContext.newInstance(classes.toArray(new Class[classes.size()]));

		// The root element name is the runtime class's simple name in lower case, in no namespace,
		// so an AcquiInfo instance is written as acquiinfo and a subclass instance would get a
		// different name.
		String rootName = acquiInfo.getClass().getSimpleName().toLowerCase();
		final JAXBElement<AcquiInfo> jaxbElement = new JAXBElement<AcquiInfo>(new QName("", rootName),
				AcquiInfo.class, acquiInfo);
		final File acquiInfoFile = new File(fileName);

		// On genere le Marshaller afin d'intialiser l'objet
		final Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		// Enfin, on effectue le "Marshal", c'est a dire la "serialisation" :-)
		marshaller.marshal(jaxbElement, acquiInfoFile);

	}

	public static PantherAcquiInfo read(String fileName)
		throws IOException
	{
		try
		{
			List<Class<?>> classes = new ArrayList<Class<?>>();
			classes.add(AcquiInfo.class);
			classes.add(RafaleAcquiInfo.class);
			classes.add(PorteAcquiInfo.class);

			final JAXBContext jaxbContext = JAXBContext.newInstance(classes.toArray(new Class[classes.size()]));

			final File acquiInfoFile = new File(fileName);

			// On genere l'Unmarshaller afin d'intialiser l'objet
			final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			// le nom de la propriete depend de l'implementation JAXB (interne au JDK ou externe)
			try
			{
				// If setting the internal name throws, the external name is tried. A failure there
				// too reaches the outer catch and surfaces as an IOException.
				unmarshaller.setProperty("com.sun.xml.internal.bind.ObjectFactory", new ObjectFactory());
			}
			catch (Exception e)
			{
				unmarshaller.setProperty("com.sun.xml.bind.ObjectFactory", new ObjectFactory());
			}

			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			// DTD support and external entities are switched off before the reader is created, so
			// the file's DTDs and external entities are not processed.
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The reader and the stream are closed whether parsing succeeds or throws.
			try (FileInputStream fis = new FileInputStream(acquiInfoFile))
			{
				XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(fis);
				try
				{
					// appel du parser xml jaxb
					JAXBElement<AcquiInfo> resultJaxb = unmarshaller.unmarshal(xmlStreamReader,
							AcquiInfo.class);

					final AcquiInfo acquiInfo = resultJaxb.getValue();

					return new PantherAcquiInfo(acquiInfo);
				}
				finally
				{
					xmlStreamReader.close();
				}
			}

		}
		catch (Exception exc)
		{
			// Any failure is rethrown as an IOException carrying the original as its cause,
			// whether it comes from context setup, opening the file or parsing.
			throw new IOException(exc);
		}

	}
}
