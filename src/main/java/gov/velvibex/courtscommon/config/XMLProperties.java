package gov.velvibex.courtscommon.config;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file into Properties. Each leaf element's text is kept under "PROPERTY." and the
 * element path from the root down, where an element with a name attribute stands under that name:
 * <data_sources><datasource name="Name"><jdbc_url>u</jdbc_url> gives
 * PROPERTY.data_sources.Name.jdbc_url = u.
 */
public class XMLProperties {

	public XMLProperties() {
	}

	public Properties getPropertiesObject(String fileName) throws Exception {
		Properties properties = new Properties();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
		addElement(properties, "PROPERTY", root);
		return properties;
	}

	private void addElement(Properties properties, String path, Element element) {
		String name = element.getAttribute("name");
		path = path + "." + (name.isEmpty() ? element.getTagName() : name);
		NodeList children = element.getChildNodes();
		boolean leaf = true;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				leaf = false;
				addElement(properties, path, (Element) children.item(i));
			}
		}
		if (leaf) {
			properties.setProperty(path, element.getTextContent().trim());
		}
	}
}
