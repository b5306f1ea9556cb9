/*
 * Wraps one database column value with its column name, alias, table, key and nullability
 * metadata, and can render the value as an SQL literal. Subclasses fix the value type and narrow
 * the chaining setters so that calls keep the concrete type. Setters record whether a value was
 * deliberately set to null, empty or zero, and these flags outlast later setValue calls until
 * clear() or a setAs method resets them. setTableName and addForeignKey read the FieldDescriptor,
 * so setFieldDescriptor must be called before either of them.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.DatabaseFieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.formatter.FormatUtil;
import gov.velvibex.courtscommon.util.SqlUtil;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic class representing a field that can be stored via database access object.  This class
 * represents single database fields like dates (TypeDate), strings (TypeString), and so forth.
 * <p>
 * FieldTypes are wrappers for database fields.  There is a FieldType for
 * each database field type (e.g. TypeString).  All FieldType oriented classes contain all of the
 * information regarding specific database field (column).
 * <p>
 *
 * FieldType contains a database field name as well as the value for the field.
 * <p>
 * <b>functions:</b>
 * <pre>
 * getValue()               Get the value of the field
 * getDbFieldName()         Get the name of the field (column name)

 * setValue()               Set the value of the field
 * </pre>
 * This class is the parent class for all field types (date, string, etc.).
 */
@SuppressWarnings("unchecked")
public class FieldType<T, dbFieldName> {
	/**
	 * Raw stored value; getValue passes it through checkNull, while getValueAsString reads it
	 * directly.
	 */
	private T value;

    /**
     * Holds the column name and alias; it stays null after the no-arg and value-only constructors
     * and is created lazily by the setters and getDatabaseFieldDescriptor.
     */
    private DatabaseFieldDescriptor databaseFieldDescriptor;
    /**
     * Created on the first added foreign key, so a non-null list means at least one was added.
     */
    private List<ForeignKeyDescriptor> foreignKeyDescriptors;
    /**
     * Preferred source of the table name; getTableName falls back to the FieldDescriptor's table
     * only when this descriptor or its name is null.
     */
    private TableDescriptor tableDescriptor;

	// VALUE INDICATORS
    private boolean asNull = false;               // set to null
    private boolean asEmpty = false;              // set to blank (but not null)
    private boolean asZero = false;               // indicate value has been set to zero
    private boolean noAlias = false;              // flag to indicate column should not be aliased
    private boolean isNullable = false;           // flag to indicate column can be null
    private int setBy = BaseConstants.SET_BY_SYSTEM; // indicates who set the field
	private boolean primaryKey = false;
	
	/**
	 * Separate descriptor carrying the table link; setTableName and addForeignKey dereference it
	 * without a null check.
	 */
	private FieldDescriptor fieldDescriptor;

	public FieldType(T value, String dbFieldName) {
		this.value = value;	
		this.databaseFieldDescriptor = new DatabaseFieldDescriptor(dbFieldName);
	}
	
	public FieldType() {
	}
	
	/**
	 * Resets only the null, empty and zero indicators; the value, alias, key and descriptors stay
	 * as they are.
	 */
	public FieldType clear() {
	    
	    this.asNull = false;
        this.asEmpty = false;
        this.asZero = false;
	    
	    return this;
	}
	
	public FieldType(T value) {
		this.value = value;	
	}
	
	public FieldType(String dbFieldName) {
		this.databaseFieldDescriptor = new DatabaseFieldDescriptor(dbFieldName);
	}
	
	/**
	 * Through checkNull, a TypeInteger with no value reads as 0, while every other subclass
	 * returns null.
	 */
	public T getValue() {
		return checkNull(this.value);
	}
	
	/**
	 * Picks the branch by runtime subclass and reads the raw field, so a null TypeInteger gives
	 * "null" here rather than 0. Example: a TypeString holding O'Brien that SqlUtil.needsQuotes
	 * flags becomes 'O''Brien', with the inner quote doubled.
	 */
	public String getValueAsString() {
        if (this instanceof TypeBigDecimal) {
            // A missing decimal is written as 0, not null.
            if (value == null)
                return "0";
            else
                return value.toString();
        } else if (this instanceof TypeString) {
            // A null string becomes an empty quoted literal.
            if (value == null)
                return "''";
            else if (SqlUtil.needsQuotes(value.toString())) {
                return "'" + value.toString().replace("'", "''") + "'";
            } else {
                return value.toString();
            }
        } else if (this instanceof TypeDate) {
            if (value == null)
                return "null";
            else
                return FormatUtil.getSqlDate((TypeDate)this);
        } else {
            if (value == null)
                return "null";
            else
                return value.toString();
        }
    }
	
    /**
     * Raises asZero for an Integer 0, asEmpty for an empty String and asNull for null before
     * storing. These flags are only raised here and never lowered, so setValue(0) followed by
     * setValue(5) still reports hasBeenSetToZero.
     */
    public FieldType<T, dbFieldName> setValue(T value) {
        
        if (value instanceof java.lang.Integer) {
            if ((Integer) value == 0)
            this.asZero = true;
        } else if (value instanceof java.lang.String) {
            if (((String) value).equals(""))
            this.asEmpty = true;        
        }
        
        if (value == null)
            this.asNull = true;
        
		this.value = value;
		
		return this;
	}
    
    /**
     * False when there is no column descriptor or when TextUtil.isEmpty finds its alias empty.
     */
    public boolean hasFieldAlias() {
        if (databaseFieldDescriptor == null)
            return false;
        
        if (TextUtil.isEmpty(databaseFieldDescriptor.getFieldAlias()))
            return false;
        else
            return true;
    }
	
	public String getFieldAlias() {
		return databaseFieldDescriptor == null ? "" : databaseFieldDescriptor.getFieldAlias();
	}
    
    /**
     * Without a column descriptor, creates one with an empty column name just to hold the alias.
     */
    public FieldType<T, dbFieldName> setFieldAlias(String fieldAlias) {
		if (databaseFieldDescriptor == null)
			this.databaseFieldDescriptor = new DatabaseFieldDescriptor("").setFieldAlias(fieldAlias);
		else
			this.databaseFieldDescriptor.setFieldAlias(fieldAlias);
		
		return this;
	}
	
	/**
	 * Joins table and column with an underscore, so table CASES and column ID give CASES_ID.
	 */
	public String getKey() {
		return getTableName() + "_" + getDbFieldName();
	}
	
	public String getDbFieldName() {
		return databaseFieldDescriptor == null ? "" : databaseFieldDescriptor.getDbFieldName();
	}
	
	public FieldType<T, dbFieldName> setDbFieldName(String dbFieldName) {
		if (databaseFieldDescriptor == null)
			this.databaseFieldDescriptor = new DatabaseFieldDescriptor(dbFieldName);
		else
			this.databaseFieldDescriptor.setDbFieldName(dbFieldName);
		
		return this;
	}
	
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public FieldType<T, dbFieldName> setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }
    
    /**
     * Substitutes 0 for null only when this is a TypeInteger; for every other type the argument
     * comes back unchanged.
     */
    public T checkNull(T checkValue) {
        
        if (checkValue == null) {
            if (this instanceof TypeInteger)
                checkValue = (T) new TypeInteger(0).getValue();
        }
        
        return checkValue;
    }
    
    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }
    
    /**
     * Overwrites the descriptor's column name with this field's name, which is empty if none was
     * set.
     */
    public FieldType<T, dbFieldName> setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        fieldDescriptor.setDbFieldName(getDbFieldName());
        this.fieldDescriptor = fieldDescriptor;
        return this;
    }
    
    /**
     * Prefers the own TableDescriptor's name, then the FieldDescriptor's table name, and returns
     * an empty string when neither is available.
     */
    public String getTableName() {
        String tableNameFromFieldDescriptor = "";
        if (fieldDescriptor != null && fieldDescriptor.getTableDescriptor() != null) {
            tableNameFromFieldDescriptor = fieldDescriptor.getTableName();
        }
        return tableDescriptor != null && tableDescriptor.getTableName() != null ? tableDescriptor.getTableName() : tableNameFromFieldDescriptor;
    }
    
    /**
     * Writes the name into the own TableDescriptor, creating it if absent, and into the
     * FieldDescriptor, so a FieldDescriptor must already be set.
     */
    public FieldType<T, dbFieldName> setTableName(String tableName) {
        if (tableDescriptor == null)
            tableDescriptor = new TableDescriptor(tableName, null);
        else
            tableDescriptor.setTableName(tableName);

        fieldDescriptor.setTableName(tableName);
        
        return this;
    }
    
    public boolean hasBeenSetToNull() {
        return asNull;
    }
    
    public boolean aliasRemoved() {
        return noAlias;
    }
    
    public FieldType removeAlias() {
        noAlias = true;
        return this;
    }
    
    public boolean hasBeenSetToEmpty() {
        return asEmpty;
    }
    
    public boolean hasBeenSetToZero() {
        return asZero;
    }
    
    /**
     * setValue(null) raises asNull first; the flags are assigned after it so that only asEmpty
     * stays true. In TypeBoolean the overridden setValue stores false here instead of null.
     */
    public FieldType<T, dbFieldName> setAsEmpty() {
        this.setValue(null);
        this.asEmpty = true;
        this.asZero = false;
        this.asNull = false;
        return this;
	}
    
    public FieldType<T, dbFieldName> setAsNull() {
        this.setValue(null);
        this.asNull = true;
        this.asEmpty = false;
        this.asZero = false;
        return this;
	}
    
    /**
     * Unlike setAsEmpty, this leaves the stored value untouched and changes only the indicators.
     */
    public FieldType<T, dbFieldName> setAsBlankString() {
        this.asEmpty = true;
        this.asZero = false;
        this.asNull = false;
        return this;
	}
    
    /**
     * Stores Integer 0 through setValue, which raises asZero, then lowers the other two
     * indicators.
     */
    public FieldType<T, dbFieldName> setAsZero() {
        this.setValue((T) new TypeInteger(0).getValue());
        this.asZero = true;
        this.asEmpty = false;
        this.asNull = false;
        return this;
	}

    /**
     * @return Returns the setBy.
     */
    public int getSetBy() {
        return setBy;
    }

    /**
     * @param setBy The setBy to set.
     */
    public void setBy(int setBy) {
        this.setBy = setBy;
    }
    
    /**
     * Lazily creates a descriptor with an empty name, so callers never receive null.
     */
    public TableDescriptor getTableDescriptor() {
        if (tableDescriptor == null)
            tableDescriptor = new TableDescriptor("", null);
        return tableDescriptor;
    }
    
    public void setTableDescriptor(TableDescriptor tableDescriptor) {
        this.tableDescriptor = tableDescriptor;
    }

    public DatabaseFieldDescriptor getDatabaseFieldDescriptor() {
        if (databaseFieldDescriptor == null) {
            databaseFieldDescriptor = new DatabaseFieldDescriptor("");
        }
        return databaseFieldDescriptor;
    }

    public void setDatabaseFieldDescriptor(DatabaseFieldDescriptor databaseFieldDescriptor) {
        this.databaseFieldDescriptor = databaseFieldDescriptor;
    }
    
    /**
     * True once any foreign key has been added, because the list exists only after the first add.
     */
    public boolean hasForeignKeys() {
        
        if (foreignKeyDescriptors != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Links this column's table and name to the given target table and column; this needs a
     * FieldDescriptor that already has a TableDescriptor.
     */
    public FieldType addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        addForeignKeyDescriptor(new ForeignKeyDescriptor(
                fieldDescriptor.getTableDescriptor().getTableName(), 
                fieldDescriptor.getDbFieldName(), 
                fkTableName, fkColumnName, isNullable));
        return this;
    }
    
    public List<ForeignKeyDescriptor> getForeignKeyDescriptors() {
        return foreignKeyDescriptors;
    }

    /**
     * Each call appends, with no duplicate check.
     */
    public void addForeignKeyDescriptor(ForeignKeyDescriptor foreignKeyDescriptor) {
        
        if (this.foreignKeyDescriptors == null)
            this.foreignKeyDescriptors = new ArrayList<ForeignKeyDescriptor>();
        
        this.foreignKeyDescriptors.add(foreignKeyDescriptor);
    }
    
    public boolean isNullable() {
        return isNullable;
    }
    
    public FieldType setNullable() {
        this.isNullable = true;
        return this;
    }
    
    /**
     * Prints through getValue, so an unset TypeInteger shows value 0.
     */
    public void print() {
       
        System.out.println(this.getClass().getName());
        System.out.println("   dbFieldName: " + getDbFieldName());
        System.out.println("   value: " + getValue());
        System.out.println("   primary key: " + isPrimaryKey());

    }
}
