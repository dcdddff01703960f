// Stand-in for the XML binding class loader of the outside "deli" framework; nothing is read
// through it here.
package fr.deli.xml.dtd2java;

public class XmlClassLoader {
}
