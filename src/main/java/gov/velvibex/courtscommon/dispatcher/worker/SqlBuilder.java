package gov.velvibex.courtscommon.dispatcher.worker;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Operation;
import gov.velvibex.courtscommon.util.SqlUtil;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.regex.Pattern;

/**
 * Builds one SQL string from separate clause fragments, always emitted in a fixed clause order by
 * getSql.
 */
public class SqlBuilder
{
	Operation operationType = Operation.SELECT; // used for string builder logic
	DatabaseType databaseType = null; // used for retrieving database type specific functions like "limit" and "offset"

	private StringBuilder operation = new StringBuilder();// select, update, insert, etc...
	private StringBuilder limit = new StringBuilder(); // for Informix and SQLite only
	private StringBuilder offset = new StringBuilder(); // for Informix and SQLite only
	private StringBuilder distinct = new StringBuilder();
	private StringBuilder unique = new StringBuilder();
	private StringBuilder fields = new StringBuilder();
	private StringBuilder into = new StringBuilder();
	private StringBuilder tables = new StringBuilder();
	private StringBuilder joins = new StringBuilder();
	private StringBuilder where = new StringBuilder();
	private StringBuilder groupBy = new StringBuilder();
	private StringBuilder having = new StringBuilder();
	private StringBuilder orderBy = new StringBuilder();
	private boolean allowNoFields = false;
	/**
	 * Stays true until a non-wildcard field is added, and while true the field list renders as
	 * "*".
	 */
	private boolean allFields = true;
	private boolean putParenthesesAroundFields = false;

	public SqlBuilder(DatabaseType databaseType)
	{
		this.databaseType = databaseType;
	}

	public StringBuilder getOperation()
	{
		return operation;
	}

	/**
	 * Appends, so a second call concatenates onto the earlier operation text.
	 */
	public void setOperation(String operation)
	{
		this.operation.append(operation);
	}

	public StringBuilder getLimit()
	{
		return limit;
	}

	public void setLimit(StringBuilder limit)
	{
		this.limit = limit;
	}

	public StringBuilder getOffset()
	{
		return offset;
	}

	public void setOffset(StringBuilder offset)
	{
		this.offset = offset;
	}

	public StringBuilder getDistinct()
	{
		return distinct;
	}

	public void setDistinct(StringBuilder distinct)
	{
		this.distinct = distinct;
	}

	public StringBuilder getUnique()
	{
		return unique;
	}

	public void setUnique(StringBuilder unique)
	{
		this.unique = unique;
	}

	public StringBuilder getFields()
	{
		return fields;
	}

	public String getFieldsValue()
	{
		return allFields ? "*" : fields.toString();
	}

	/**
	 * @param fields may include "." char and will be included with field name. example: table.*
	 */
	public SqlBuilder addFields(String fields)
	{
		//as long as only table wildcards (table.*) are added, the fields sql stays '*'
		if (!TextUtil.isEmpty(fields))
		{
			// Table wildcards keep allFields. For example, after addFields("a.*") the field list
			// still renders as "*".
			if (!fields.contains(".*"))// if wildcard also read as 'allFields'
			{
				allFields = false;
			}
			// The duplicate check matches whole entries, so "id" is still added after "case_id".
			if (!listed(this.fields, fields))
			{
				if (!TextUtil.isEmpty(this.fields.toString()) && !this.fields.toString().endsWith(","))
				{
					this.fields.append(",");
				}
				this.fields.append(fields);
			}
		}
		return this;
	}

	/**
	 * True when the comma-separated list already holds the entry (or run of entries) whole; a
	 * table entry may be followed by its alias.
	 */
	private static boolean listed(StringBuilder list, String entry)
	{
		return Pattern.compile("(^|,)\\s*" + Pattern.quote(entry.trim()) + "(\\s|,|$)").matcher(list).find();
	}

	public StringBuilder getTables()
	{
		return tables;
	}

	public void setTables(StringBuilder tables)
	{
		this.tables = tables;
	}

	public SqlBuilder addTable(String table, String tableAlias)
	{
		if (!TextUtil.isEmpty(table))
		{
			// Same whole-entry rule: table "case" is still added after "case_party".
			if (!listed(tables, table))
			{
				if (!TextUtil.isEmpty(tables.toString()))
				{
					tables.append(",");
				}
				if (!TextUtil.isEmpty(tableAlias))
				{
					tables.append(table).append(" ").append(tableAlias);
				}
				else
				{
					tables.append(table);
				}
			}
		}
		return this;
	}

	public StringBuilder getJoins()
	{
		return joins;
	}

	public void setJoins(StringBuilder joins)
	{
		this.joins = joins;
	}

	public StringBuilder getWhere()
	{
		return where;
	}

	public StringBuilder getGroupBy()
	{
		return groupBy;
	}

	public void setGroupBy(StringBuilder groupBy)
	{
		this.groupBy = groupBy;
	}


	public SqlBuilder addGroupBy(String groupBy)
	{
		if (!TextUtil.isEmpty(groupBy))
		{
			if (!this.groupBy.toString().contains(groupBy))
			{
				if (!TextUtil.isEmpty(this.groupBy.toString()))
				{
					this.groupBy.append(",");
				}
				this.groupBy.append(groupBy);
			}
		}
		return this;
	}

	public String getInto()
	{
		return into.toString();
	}

	public void setInto(String into)
	{
		this.into.append(into);
	}

	public StringBuilder getHaving()
	{
		return having;
	}

	public void setHaving(StringBuilder having)
	{
		this.having = having;
	}

	public SqlBuilder addHaving(String having)
	{
		if (!TextUtil.isEmpty(having))
		{
			if (!this.having.toString().contains(having))
			{
				if (!TextUtil.isEmpty(this.having.toString()))
				{
					this.having.append(" and ");
				}
				this.having.append(having);
			}
		}
		return this;
	}

	public void setWhere(StringBuilder where)
	{
		this.where = where;
	}

	public StringBuilder getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(StringBuilder orderBy)
	{
		this.orderBy = orderBy;
	}

	public SqlBuilder addOrderBy(String orderBy)
	{
		if (!TextUtil.isEmpty(orderBy))
		{
			if (!listed(this.orderBy, orderBy))
			{
				if (!TextUtil.isEmpty(this.orderBy.toString()))
				{
					this.orderBy.append(",");
				}
				this.orderBy.append(orderBy);
			}
		}
		return this;
	}

	public boolean allowNoFields()
	{
		return allowNoFields;
	}

	public void setAllowNoFields(boolean allowNoFields)
	{
		this.allowNoFields = allowNoFields;
	}

	public boolean putParenthesesAroundFields()
	{
		return putParenthesesAroundFields;
	}

	public void setPutParenthesesAroundFields(boolean putParenthesesAroundFields)
	{
		this.putParenthesesAroundFields = putParenthesesAroundFields;
	}

	public Operation getOperationType()
	{
		return operationType;
	}

	public void setOperationType(Operation operationType)
	{
		// This appends to the operation text, so calling it twice duplicates the keyword.
		setOperation(operationType.toString()); // operation must be set also
		this.operationType = operationType;
	}

	public String getSql()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getOperation().toString());

		//Add limit and offset for Informix here
		if (DatabaseType.INFORMIX.equals(databaseType))
		{
			// Informix takes offset, then limit, directly after the operation. SQLite takes limit,
			// then offset, at the end.
			if (!TextUtil.isEmpty(getOffset().toString()))
			{
				sb.append(" ").append(getOffset().toString());
			}
			if (!TextUtil.isEmpty(getLimit().toString()))
			{
				sb.append(" ").append(getLimit().toString());
			}
		}
		if (!TextUtil.isEmpty(getDistinct().toString()))
		{
			sb.append(" ").append(getDistinct().toString());
		}
		// Insert and update put the table right after the keyword, and these operations never get
		// a from clause.
		if (Operation.INSERT.equals(operationType) || Operation.UPDATE.equals(operationType)) // add table immediately for update and insert
		{
			sb.append(" ").append(getTables().toString());
		}
		// A trailing comma is removed, e.g. "a,b," becomes "a,b".
		String fieldsString = SqlUtil.removeTrailingComma(getFieldsValue());
		if (!TextUtil.isEmpty(fieldsString))
		{
			// With allowNoFields, a bare "*" field list is left out entirely.
			if ((allowNoFields() && "*".equals(fieldsString.trim())))
			{
				// do nothing when allow no fields and the value is star '*'
			}
			else if (putParenthesesAroundFields()) // may not use an asterisk within parentheses!
			{
				sb.append(" ").append("(").append(fieldsString).append(") ");
			}
			else if (Operation.UPDATE.equals(operationType))
			{
				// Renders e.g. "update t set col = ", or "update t set (a,b) = " for several
				// columns, so the value must come from a fragment appended later.
				sb.append(" set ").append(fieldsString.contains(",") ? "(" + fieldsString + ")" : fieldsString).append(" = ");
			}
			else
			{
				sb.append(" ").append(fieldsString.trim());
			}
		}
		else if (!allowNoFields())
		{
			sb.append(" ").append("*");
		}
		if (!TextUtil.isEmpty(into.toString()))
		{
			sb.append(" into ").append(into.toString());
		}
		// only a select gets a from clause; update and insert already have their table after the operation
		if (Operation.SELECT.equals(operationType))
		{
			if (!TextUtil.isEmpty(getTables().toString()))
			{
				sb.append(" from ").append(getTables().toString());
			}
		}
		// Joins are appended raw, so each join fragment must carry its own leading space.
		sb.append(getJoins().toString());
		if (!TextUtil.isEmpty(getWhere().toString()))
		{
			// Avoids a doubled keyword when the fragment already starts with "where". The check is
			// case-sensitive.
			String where = getWhere().toString().trim().startsWith("where") ? " " : " where ";
			sb.append(where).append(getWhere().toString());
		}
		if (!TextUtil.isEmpty(getGroupBy().toString()))
		{
			sb.append(" group by ").append(getGroupBy().toString());
		}
		if (!TextUtil.isEmpty(getHaving().toString()))
		{
			sb.append(" having ").append(getHaving().toString());
		}
		if (!TextUtil.isEmpty(getOrderBy().toString()))
		{
			sb.append(" order by ").append(getOrderBy().toString());
		}
		//Add limit and offset for SQLite here
		if (DatabaseType.SQ_LITE.equals(databaseType))
		{
			if (!TextUtil.isEmpty(getLimit().toString()))
			{
				sb.append(" ").append(getLimit().toString());
			}
			if (!TextUtil.isEmpty(getOffset().toString()))
			{
				sb.append(" ").append(getOffset().toString());
			}
		}
		return sb.toString();
	}

	public String getWhereSql()
	{
		StringBuilder sb = new StringBuilder();
		if (!TextUtil.isEmpty(getWhere().toString()))
		{
			// As in getSql, the keyword is not doubled when the fragment already starts with it.
			String where = getWhere().toString().trim().startsWith("where") ? " " : " where ";
			sb.append(where).append(getWhere().toString());
		}
		return sb.toString();
	}
}
