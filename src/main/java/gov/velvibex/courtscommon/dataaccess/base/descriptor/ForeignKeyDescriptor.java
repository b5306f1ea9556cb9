/*
 * Pairs two table-and-column references: the first is read back through the Pk getters and the
 * second through the Fk getters. Each side is built from table and column names, used as a given
 * TableAndFieldDescriptor, or wrapped around a FieldDescriptor. The name getters return an empty
 * string for a missing side, and the alias setters skip a missing side and return this for
 * chaining.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

public class ForeignKeyDescriptor {

	private TableAndFieldDescriptor tableAndFieldDescriptor1;
	private TableAndFieldDescriptor tableAndFieldDescriptor2;

	/**
	 * @param pkTableName
	 * @param pkColumnName
	 * @param fkTableName
	 * @param fkColumnName
	 */
	public ForeignKeyDescriptor(String pkTableName, String pkColumnName, String fkTableName,  String fkColumnName, boolean isNullable ) {
		super();
		this.tableAndFieldDescriptor1 = new TableAndFieldDescriptor(pkTableName, pkColumnName);
		this.tableAndFieldDescriptor2 = new TableAndFieldDescriptor(fkTableName, fkColumnName);
		// Only this constructor marks nullability, and only on the second side's field descriptor.
		if(isNullable) {
			tableAndFieldDescriptor2.getFieldDescriptor().setNullable();
		}
	}
	public ForeignKeyDescriptor(TableAndFieldDescriptor tableAndFieldDescriptor1,
			TableAndFieldDescriptor tableAndFieldDescriptor2) {
		super();
		this.tableAndFieldDescriptor1 = tableAndFieldDescriptor1;
		this.tableAndFieldDescriptor2 = tableAndFieldDescriptor2;
	}
	
	public ForeignKeyDescriptor(FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2) { 
		super();
		this.tableAndFieldDescriptor1 = new TableAndFieldDescriptor( fieldDescriptor1);
		this.tableAndFieldDescriptor2 = new TableAndFieldDescriptor( fieldDescriptor2);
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

	public String getPkTableName() {
		// Reads getTableNameOrAlias, so a value set through setPkTableAlias can change what this
		// returns.
		return tableAndFieldDescriptor1 != null ? tableAndFieldDescriptor1.getTableNameOrAlias() : "";
	} 

	public ForeignKeyDescriptor setPkTableAlias(String tableAlias) {
		if(tableAndFieldDescriptor1 != null) {
			tableAndFieldDescriptor1.setTableAlias(tableAlias);
		}
		return this;
	}
	
	
	public String getPkColumnName() {
		return tableAndFieldDescriptor1 != null ? tableAndFieldDescriptor1.getColumnName() : "";
	}
	public String getFkTableName() {
		// Reads getTableNameOrAlias, so a value set through setFkTableAlias can change what this
		// returns.
		return tableAndFieldDescriptor2 != null ? tableAndFieldDescriptor2.getTableNameOrAlias() : "";
	}
	
	public ForeignKeyDescriptor setFkTableAlias(String tableAlias) {
		if(tableAndFieldDescriptor2 != null) {
			tableAndFieldDescriptor2.setTableAlias(tableAlias);
		}
		return this;
	}
	
	public String getFkColumnName() {
		return tableAndFieldDescriptor2 != null ? tableAndFieldDescriptor2.getColumnName() : "";
	}
	
	
	@Override
	public String toString() {
		// Both sides must be set; the output is the first side's text, then " fk ", then the
		// second side's text.
		return tableAndFieldDescriptor1.toString() +  " fk " + tableAndFieldDescriptor2.toString() ;
	}
}
