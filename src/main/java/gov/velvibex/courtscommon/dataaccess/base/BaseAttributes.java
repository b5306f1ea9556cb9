package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldOperationDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;

import java.util.HashMap;

/**
 *
 * Allows for attributes to be captured within an object
 *
 */

public abstract class BaseAttributes extends TestingContainer implements Attributable {

	protected HashMap<String, Object> attributes = new HashMap<String, Object>();

	@Override
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * A FieldOperationDescriptor or FieldConstant is stored under its alias, not its key. get and
	 * set take the same branch so that a value written by one is found by the other.
	 */
	public Object get(FieldDescriptor fieldDescriptor) {
		if (fieldDescriptor instanceof FieldOperationDescriptor) {
			return getAttribute(((FieldOperationDescriptor)fieldDescriptor).getAlias());
		} else if (fieldDescriptor instanceof FieldConstant) {
			return getAttribute(fieldDescriptor.getFieldAlias());
		}
		return getAttribute(fieldDescriptor.getKey());
	}

	public void set(FieldDescriptor fieldDescriptor, Object value) {
		if (fieldDescriptor instanceof FieldOperationDescriptor) {
			setAttribute(((FieldOperationDescriptor)fieldDescriptor).getAlias(), value);
		} else if (fieldDescriptor instanceof FieldConstant) {
			setAttribute(fieldDescriptor.getFieldAlias(), value);
		} else {
			setAttribute(fieldDescriptor.getKey(), value);
		}
	}

	public void set(String key, Object value) {
		setAttribute(key, value);
	}

	@Override
	public BaseAttributes setAttribute(String key, Object value) {
		attributes.put(key, value);
		return this;
	}

	@Override
	public HashMap<String, Object> getAttributes() {
		// This is the live map, not a copy, so changes made through it show up here.
		return this.attributes;
	}

	@Override
	public BaseAttributes setAttributes(HashMap<String, Object> attributes) {
		// This replaces the map reference itself. Later setAttribute calls write into the map that
		// was passed in.
		this.attributes = attributes;
		return this;
	}

}
