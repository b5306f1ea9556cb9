/*
 * Describes one join for a generated SQL statement: the join type, the joined table name, two
 * table-and-field pairs, and optionally an Expression or a list of JoinFindDescriptor conditions.
 * Each constructor fills one of these combinations and leaves the other optional fields null.
 * Callers therefore check hasExpression, and test getJoinFindDescriptors for null, before using
 * them. getJoinTypeAsString turns the type into SQL keyword text with a space on each side, so it
 * can sit between two table names without extra spacing.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.JoinType;

import java.util.Arrays;
import java.util.List;

/**
 * join descriptor: joins a table on two fields, optionally
 * with an expression or additional join conditions.
 */
public class JoinDescriptor {

	private JoinType joinType;
	private String tableName;
	private TableAndFieldDescriptor tableAndFieldDescriptor1;
	private TableAndFieldDescriptor tableAndFieldDescriptor2;
	/**
	 * Null unless the varargs constructor or setJoinFindDescriptors filled it.
	 */
	private List<JoinFindDescriptor> joinFindDescriptors;
	private Expression expression;

	public JoinDescriptor(JoinType joinType, String tableName,
			TableAndFieldDescriptor tableAndFieldDescriptor1,
			TableAndFieldDescriptor tableAndFieldDescriptor2) {
		super();
		this.joinType = joinType;
		this.tableName = tableName;
		this.tableAndFieldDescriptor1 = tableAndFieldDescriptor1;
		this.tableAndFieldDescriptor2 = tableAndFieldDescriptor2;
	}
	
	public JoinDescriptor(JoinType joinType, String tableName,
			TableAndFieldDescriptor tableAndFieldDescriptor1,
			TableAndFieldDescriptor tableAndFieldDescriptor2,
			Expression expression) {
		super();
		this.joinType = joinType;
		this.tableName = tableName;
		this.tableAndFieldDescriptor1 = tableAndFieldDescriptor1;
		this.tableAndFieldDescriptor2 = tableAndFieldDescriptor2;
		this.expression = expression;
	}

	/**
	 * With only four arguments Java picks the first constructor over this varargs one, so this
	 * runs only when at least one JoinFindDescriptor or an explicit array is passed. Arrays.asList
	 * returns a fixed-size list backed by that array, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public JoinDescriptor(JoinType joinType, String tableName,
			TableAndFieldDescriptor tableAndFieldDescriptor1,
			TableAndFieldDescriptor tableAndFieldDescriptor2,
			JoinFindDescriptor ... joinFindDescriptors ) {
		super();
		this.joinType = joinType;
		this.tableName = tableName;
		this.tableAndFieldDescriptor1 = tableAndFieldDescriptor1;
		this.tableAndFieldDescriptor2 = tableAndFieldDescriptor2;
		this.joinFindDescriptors = Arrays.asList(joinFindDescriptors);
	}

	public JoinDescriptor(JoinType joinType, String tableName,
			FieldDescriptor fieldDescriptor1,
			FieldDescriptor fieldDescriptor2) {
		super();
		this.joinType = joinType;
		this.tableName = tableName;
		// Wraps each bare FieldDescriptor in a TableAndFieldDescriptor, because both join sides
		// are stored as that type.
		this.tableAndFieldDescriptor1 = new TableAndFieldDescriptor(fieldDescriptor1);
		this.tableAndFieldDescriptor2 = new TableAndFieldDescriptor(fieldDescriptor2);
	}

	public TableAndFieldDescriptor getTableAndFieldDescriptor1() {
		return tableAndFieldDescriptor1;
	}

	public void setTableAndFieldDescriptor1(
			TableAndFieldDescriptor tableAndFieldDescriptor1) {
		this.tableAndFieldDescriptor1 = tableAndFieldDescriptor1;
	}

	public TableAndFieldDescriptor getTableAndFieldDescriptor2() {
		return tableAndFieldDescriptor2;
	}

	public void setTableAndFieldDescriptor2(
			TableAndFieldDescriptor tableAndFieldDescriptor2) {
		this.tableAndFieldDescriptor2 = tableAndFieldDescriptor2;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * True only when an Expression was given through the constructor or setExpression. The
	 * joinFindDescriptors list plays no part in this answer.
	 */
	public boolean hasExpression( ) {
		if ( this.expression != null ) {
			return true;
		}
		return false;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public JoinType getJoinType() {
		return joinType;
	}

	/**
	 * Maps each JoinType to its keyword with a leading and a trailing space; for example,
	 * LEFT_OUTER_JOIN gives " left outer join ". A type with no case here falls to the default and
	 * yields the marker text. A null joinType makes the switch throw NullPointerException before
	 * any case is tested.
	 */
	public String getJoinTypeAsString() {
		switch (joinType) {
		case CROSS_JOIN:
			return " cross join ";
		case INNER_JOIN:
			return " inner join ";
		case LEFT:
			return " left join ";
		case RIGHT:
			return " right join ";
		case LEFT_OUTER_JOIN:
			return " left outer join ";
		case RIGHT_OUTER_JOIN:
			return " right outer join ";
		case FULL_OUTER_JOIN:
			return " full outer join ";
		default:
			break;
		}
		return "<MISSING JOIN TYPE>";
	}

	public void setJoinType(JoinType joinType) {
		this.joinType = joinType;
	}

	public List<JoinFindDescriptor> getJoinFindDescriptors() {
		return joinFindDescriptors;
	}

	/**
	 * Stores the given list reference as is, replacing any earlier list without copying it.
	 */
	public void setJoinFindDescriptors(
			List<JoinFindDescriptor> joinFindDescriptors) {
		this.joinFindDescriptors = joinFindDescriptors;
	}
}
