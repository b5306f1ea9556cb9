/*
 * Wraps one untyped object like FromDescriptor, but toString casts it to BaseBO and returns the
 * table name from its value object's table descriptor, or an empty string when nothing is held.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

public class IntoDescriptor {
	private Object boExtendedClass;
	public IntoDescriptor(Object boExtendedClass) {
		super();
		this.boExtendedClass = boExtendedClass;
	}
	public Object getBoExtendedClass() {
		return boExtendedClass;
	}
	public IntoDescriptor setBoExtendedClass(Object boExtendedClass) {
		this.boExtendedClass = boExtendedClass;
		return this;
	}
	
	@Override
	public String toString() {
		String str = "";
		if(boExtendedClass != null) {
			// A held object that is not a BaseBO makes this throw ClassCastException.
			str = ((BaseBO)boExtendedClass).getBaseVO().getTableDescriptor().getTableName();
		}
		return str;
	}
	
	
}
