/*
 * Holds, as plain strings, how one field of one table is named: the table and its alias, the field
 * and its alias, and the names of two setter methods. Nothing here looks up or calls those
 * setters; callers read the values back through the getters.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor.container;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.util.TextUtil;

public class AliasMapContainer
{
	
	private String tableName;
	private String tableAlias;
	private String fieldName;
	private String fieldAlias;
	private String setterMethod;
	private String aliasSetterMethod;
	
	public AliasMapContainer(String tableName, String tableAlias, String fieldName, String fieldAlias, String setterMethod)
	{
		super();
		this.tableName = tableName;
		this.tableAlias = tableAlias;
		this.fieldName = fieldName;
		this.fieldAlias = fieldAlias;
		this.setterMethod = setterMethod;
	}
	
	/**
	 * Fills only the table name and alias from the value object; the field names and both setter
	 * names stay null until their setters run.
	 */
	public AliasMapContainer(BaseVO baseVO)
	{
		tableName = baseVO.getTableName();
		tableAlias = baseVO.getTableAlias();
	}
	
	public String getTableName()
	{
		return tableName;
	}
	
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
	
	public String getFieldName()
	{
		return fieldName;
	}
	
	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}
	
	public String getSetterMethod()
	{
		return setterMethod;
	}
	
	public void setSetterMethod(String setterMethod)
	{
		this.setterMethod = setterMethod;
	}
	
	public String getFieldAlias()
	{
		return fieldAlias;
	}
	
	public void setFieldAlias(String fieldAlias)
	{
		this.fieldAlias = fieldAlias;
	}
	
	public String getTableAlias()
	{
		// A null alias reads back as an empty string, so callers can concatenate it into SQL text
		// without a null check.
		return tableAlias == null ? "" : tableAlias;
	}
	
	public void setTableAlias(String tableAlias)
	{
		this.tableAlias = tableAlias;
	}
	
	public boolean hasTableAlias()
	{
		// Goes through the null-safe getter, so TextUtil.isEmpty is never handed a null alias
		// here.
		return !TextUtil.isEmpty(getTableAlias());
	}
	
	public String getAliasSetterMethod()
	{
		return aliasSetterMethod;
	}
	
	public void setAliasSetterMethod(String aliasSetterMethod)
	{
		this.aliasSetterMethod = aliasSetterMethod;
	}
	
}
