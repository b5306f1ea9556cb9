package gov.velvibex.courtscommon.config;

import java.util.Properties;

/**
 * The keys of a data-source XML file (see XMLProperties); a missing file or key gives null.
 */
public class XMLConfigConnection {

	private Properties properties;

	public XMLConfigConnection(String fileName) {
		try {
			properties = new XMLProperties().getPropertiesObject(fileName);
		} catch (Exception e) {
			properties = new Properties();
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
