/*
 * Pairs a column's FieldDescriptor with the alias or table name used to qualify it in SQL, and
 * toString renders the qualified column. The alias is either given directly or copied from the
 * field's TableDescriptor. The table name is always read through the field descriptor.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.util.TextUtil;

public class TableAndFieldDescriptor {

    // Table alias as would appear in a SQL SELECT. Example: "cp"
    private String tableAlias;

    // FieldDescriptor to use along with the current table/alias descriptor
    private FieldDescriptor fieldDescriptor;

    public TableAndFieldDescriptor( String tableAlias, FieldDescriptor fieldDescriptor ){
        this.tableAlias = tableAlias;
        this.fieldDescriptor = fieldDescriptor;
    }

    public TableAndFieldDescriptor( String tableAlias, String dbFieldName ){
        this.tableAlias = tableAlias;
        this.fieldDescriptor = new FieldDescriptor(dbFieldName);
    }

    public TableAndFieldDescriptor( FieldDescriptor fieldDescriptor ){
        // Copies the alias once, as an empty string when it is unset; later alias changes on the
        // table descriptor are not seen here.
        this.tableAlias = fieldDescriptor.getTableDescriptor().getTableAlias();
        this.fieldDescriptor = fieldDescriptor;
    }

    public String getTableName() {
       return fieldDescriptor.getTableDescriptor().getTableName();
    }

    public void setTableName(String tableName) {
       fieldDescriptor.getTableDescriptor().setTableName(tableName);
    }

    public String getColumnName() {
        return fieldDescriptor != null ? fieldDescriptor.getDbFieldName() : "";
    }

    /**
     * @return the fieldDescriptor
     */
    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }

    /**
     * @param fieldDescriptor the fieldDescriptor to set
     */
    public void setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        this.fieldDescriptor = fieldDescriptor;
    }

    public String getTableNameOrAlias(){
        // Prefers the alias, so alias "cp" yields "cp". With no alias the table name is used,
        // which needs a non-null field descriptor and table descriptor.
        if(!TextUtil.isEmpty(this.tableAlias)){
            return tableAlias;
        }
        return fieldDescriptor.getTableDescriptor().getTableName();
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();
        // For alias "cp" this writes "cp." followed by the field descriptor's own text; when
        // neither an alias nor a table name is present, no prefix or dot is written.
        if(!TextUtil.isEmpty(getTableNameOrAlias())) sb.append(getTableNameOrAlias()).append(".");
        sb.append(fieldDescriptor.toString());

        return sb.toString();
    }
}
