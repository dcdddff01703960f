// Stand-in for the XML binding reader of the outside "deli" framework; nothing is read through it
// here.
package fr.deli.xml.dtd2java;

public class XmlReader {

	private final XmlClassLoader classLoader;

	public XmlReader(XmlClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
