package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * One GROUP BY entry given as a result position.
 */
public class GroupByOrdinalDescriptor {

	private int ordinal;

	public GroupByOrdinalDescriptor(int ordinal) {
		super();
		this.ordinal = ordinal;
	}

	/**
	 * @return the ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

}
