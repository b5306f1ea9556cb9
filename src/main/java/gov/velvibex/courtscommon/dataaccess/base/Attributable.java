package gov.velvibex.courtscommon.dataaccess.base;

import java.util.HashMap;

/**
 * Allows for attributes to be captured within an object
 */

public interface Attributable {

	public Object getAttribute(String key);

	/**
	 * Both setters return the BaseAttributes so calls can be chained.
	 */
	public BaseAttributes setAttribute(String key, Object value);

	public HashMap<String, Object> getAttributes();

	public BaseAttributes setAttributes(HashMap<String, Object> attributes);

}
