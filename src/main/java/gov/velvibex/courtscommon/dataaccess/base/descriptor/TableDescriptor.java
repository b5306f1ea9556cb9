/*
 * Holds a table's name, optional alias and class name; the setters return this so values can be
 * chained onto the constructor.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.util.TextUtil;

public class TableDescriptor {
    private String tableName;
    /**
     * Not set by the constructor; a null here is reported as an empty string by getTableAlias and
     * as no alias by hasTableAlias.
     */
    private String tableAlias;
    private String className; 

	public TableDescriptor(String tableName, String className) {
		this.tableName = tableName;
		this.className = className;
	}

	public String getTableName() {
		return tableName;
	}


	public TableDescriptor setTableName(String tableName) {
		this.tableName = tableName;
        return this;
	}


    public String getTableAlias() {
        return tableAlias == null ? "" : tableAlias;
    }


    public TableDescriptor setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
        return this;
    }


    public boolean hasTableAlias() {
        return !(TextUtil.isEmpty(tableAlias));
    }


    public String getClassName() {
		return className;
	}

	public TableDescriptor setClassName(String className) {
		this.className = className;
        return this;
	}

    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Writes only the parts that are not empty, each with a leading space, for example "
        // tableName:T tableAlias:t" when the class name is empty.
        if(!TextUtil.isEmpty(tableName)) sb.append(" tableName:"+tableName);
        if(!TextUtil.isEmpty(tableAlias)) sb.append(" tableAlias:"+tableAlias);
        if(!TextUtil.isEmpty(className)) sb.append(" className:"+className);

        return sb.toString();
    }

}
