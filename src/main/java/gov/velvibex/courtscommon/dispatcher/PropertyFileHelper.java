/*
 * Looks up one key in a .properties or .xml file and caches each loaded file as a Properties
 * object in a static map shared by every caller, so a file that loads is not read again. Names
 * ending in .properties lose the extension and are loaded as a ResourceBundle base name, while
 * .xml names are loaded through XMLProperties under their full name. Load failures are printed and
 * turn into a null result rather than an exception.
 */
package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.config.XMLProperties;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

public class PropertyFileHelper {
    private static HashMap<String, Properties> propsFiles = new HashMap<String, Properties>();

    public static String getProperty(String fileName, String key) {
        String property = null;
        if (!TextUtil.isEmpty(fileName)) {
            if (fileName.endsWith(".properties")) {
                // Drops the 11 characters of ".properties", so "court.properties" becomes "court",
                // which serves as both the cache key and the bundle base name.
                fileName = fileName.substring(0, fileName.length() - 11);
                Properties props = propsFiles.get(fileName);
                if (props == null) {
                    try {
                        props = loadProperties(fileName);
                        propsFiles.put(fileName, props);
                    } catch (Exception e) {
                        System.out.println(new StringBuilder(".getProperty PropertyFileHelper Exception: Property not found. ").append(e.getMessage()).toString());
                    }
                }
                if (props != null) {
                    property = props.getProperty(key);
                }
            } else if (fileName.endsWith(".xml")) {
                try {
                    Properties props = propsFiles.get(fileName);
                    if (props == null) {
                        XMLProperties xmlLoader = new XMLProperties();
                        props = xmlLoader.getPropertiesObject(fileName);
                        propsFiles.put(fileName, props);
                    }
                    if (props != null) {
                        property = props.getProperty(key);
                    }
                } catch (Exception e) {
                    System.out.println(new StringBuilder(".getProperty PropertyFileHelper Exception: ").append(e.getMessage()).toString());
                }
            }

        }
        return property;
    }

    public static Properties loadProperties(String fileName) throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle(fileName);

        Properties props = PropertyFileHelper.getPropertiesFromResourceBundle(bundle);

        // Caches under the given name as well, so direct callers fill the same map that
        // getProperty reads.
        propsFiles.put(fileName, props);
        return props;
    }

    public static Properties getPropertiesFromResourceBundle(ResourceBundle resourceBundle) {
        Properties retVal = null;
        if (resourceBundle != null) {
            retVal = new Properties();

            // Copies every key the bundle reports, including keys from parent bundles, into one
            // flat Properties object; a null bundle gives null.
            Enumeration enumeration = resourceBundle.getKeys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = resourceBundle.getString(key);
                retVal.setProperty(key, value);
            }
        }
        return retVal;
    }
}
