/*
 * Collects the field types used as statement input parameters, in the order they are added; the
 * add and set methods return this so calls can be chained, and getParameter indexes by that order.
 */
package gov.velvibex.courtscommon.dispatcher.parameters;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.ArrayList;
import java.util.List;

public class InputParameters {
	
	protected List<FieldType> parameters = new ArrayList<FieldType>();
	
	public InputParameters addParameter(FieldType fieldType) {
		parameters.add(fieldType);
		return this;
	}
	
	public InputParameters addParameters(FieldType... fieldTypes) {
		for (FieldType fieldType : fieldTypes) {
			parameters.add(fieldType);
		}
		return this;
	}
	
	public FieldType getParameter(int i) {
		return parameters.get(i);
	}
	
	public InputParameters setParameters(List<FieldType> parameters) {
		// Keeps the caller's list itself, so later adds append to that list.
		this.parameters = parameters;
		return this;
	}

	public List<FieldType> getParameters() {
		return parameters;
	}
}
