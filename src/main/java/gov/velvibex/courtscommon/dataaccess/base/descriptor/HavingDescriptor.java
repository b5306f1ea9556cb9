package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Holds a HAVING condition as one text value, stored without any check.
 */
public class HavingDescriptor {
	
	private String value;
	
	public HavingDescriptor(String value) {
		super();
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public HavingDescriptor setValue(String value) {
		this.value = value;
		return this;
	}
 
}
