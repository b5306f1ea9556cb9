/*
 * Wraps one untyped object, kept exactly as given and never cast here; the setter returns this so
 * calls can chain.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

public class FromDescriptor {
	private Object boExtendedClass;
	public FromDescriptor(Object boExtendedClass) {
		super();
		this.boExtendedClass = boExtendedClass;
	}
	public Object getBoExtendedClass() {
		return boExtendedClass;
	}
	public FromDescriptor setBoExtendedClass(Object boExtendedClass) {
		this.boExtendedClass = boExtendedClass;
		return this;
	}
}
