/*
 * Bundles the text placed before and after a query with the fields it is limited to, exposed
 * through plain getters and setters.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Holds text to add before and after a query, and the fields it applies to
 */
public class SearchWrapDescriptor {

	private String before;
	private String after;
	private FieldDescriptor[] specifiedFields;

	public SearchWrapDescriptor(String before, String after, FieldDescriptor[] specifiedFields) {
		this.before = before;
		this.after = after;
		this.specifiedFields = specifiedFields;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public FieldDescriptor[] getSpecifiedFields() {
		return specifiedFields;
	}

	public void setSpecifiedFields(FieldDescriptor[] specifiedFields) {
		this.specifiedFields = specifiedFields;
	}

	/**
	 * False for both a null array and a zero-length array, so callers need not check for null
	 * themselves.
	 */
	public boolean hasSpecifiedFields() {
		if ( specifiedFields != null && specifiedFields.length > 0 ) {
			return true;
		}
		return false;
	}
}
