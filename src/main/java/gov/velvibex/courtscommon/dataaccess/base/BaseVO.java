/*
 * Holds everything needed to describe one read or write against a table: the table and system
 * descriptors, the connection properties to pick from, a property list with one typed slot per
 * column, and the query shape (selected fields, aggregate operations, aliases, sort, group, find,
 * where and having clauses, limit and offset, linked server and native SQL). Every position-based
 * call indexes the property list by a FieldDescriptor's position, so that list must be filled
 * before values are set or fields included. setPropertyListValue turns null, empty and zero input
 * into stored values, writes each one both into its slot and into the attribute map inherited from
 * BaseAttributes, and appends the descriptor to the selected fields. getInsertableValues,
 * getUpdatableValues and getDeletableValues filter the slots through addNonBlankObject for writes.
 * get reads results back from the attribute map by resolving a descriptor or string to a key in
 * getResult.
 */
package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldOperationDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FromDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.HavingDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.IntoDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.LinkedServerDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.FieldOperationType;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBlob;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeByteArray;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeShort;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.util.TextUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The Base class for selecting object data from the database.
 * 
 */
public class BaseVO extends BaseAttributes
{
	private List<ConnectionProperties> connectionProperties;
	private List<FieldType> propertyList;
	private TableDescriptor tableDescriptor;
	private FieldDescriptor[] fields;
	private SystemDescriptor systemDescriptor;
	private HashMap<Integer, AliasMapContainer> aliasMap;
	private List<SortDescriptor> orderBy;
	private List<SortOrdinalDescriptor> ordinalOrderBy;
	private List<SortCustomDescriptor> customOrderBy;
	private List<GroupByDescriptor> groupBy;
	private List<GroupByOrdinalDescriptor> ordinalGroupBy;
	private List<GroupByCustomDescriptor> customGroupBy;
	private List<FindDescriptor> findBy;
	private List<FindDescriptor> findByOtherTables;
	private List<FieldOperationDescriptor> fieldOperations;
	private List<WhereDescriptor> whereDescriptors;
	private HavingDescriptor havingDescriptor;
	private LinkedServerDescriptor linkedServerDescriptor;
	private String source;
	private boolean distinct;
	private boolean unique;
	private boolean outer;
	private int limit;
	private int offset;
	private Connection connection = null;
	private boolean returnNull = false;
	private NativeDescriptor nativeDescriptor;
	private FromDescriptor from;
	private IntoDescriptor into;
	private boolean isolationDirtyRead = false;
	private List<FieldDescriptor> overridePrimaryKeys;


	/**
	 * Lists taken through the setters (connection properties, property list, sort, group-by, find and where
	 * descriptors) are shared with the source, so adding to one object's list shows in the other.
	 * The attribute map is a new empty map, and field operations are appended into a new list.
	 */
	public BaseVO(BaseVO baseVO)
	{
		// These two lists are replaced at once by the setters below, so the copy ends up holding
		// the source's own list objects.
		connectionProperties = new ArrayList<ConnectionProperties>();
		propertyList = new ArrayList<FieldType>();

		setConnectionProperties(baseVO.getAllConnectionProperties());
		// The property list has to be in place before includeFields runs, because
		// addFieldOperation looks up the type at each field's position in it.
		setPropertyList(baseVO.getPropertyList());
		setTableDescriptor(baseVO.getTableDescriptor());
		setSystemDescriptor(baseVO.getSystemDescriptor());
		setLimit(baseVO.getLimit());
		setOffset(baseVO.getOffset());
		setOrderBy(baseVO.getOrderBy());
		setOrdinalOrderBy(baseVO.getOrdinalOrderBy());
		setCustomOrderBy(baseVO.getCustomOrderBy());
		setFindBy(baseVO.getFindBy());
		// setFieldOperations appends into this object's own list, so the source's operations are
		// copied one by one rather than shared.
		setFieldOperations(baseVO.getFieldOperations());
		setWhereDescriptors(baseVO.getWhereDescriptors());
		setHavingDescriptor(baseVO.getHavingDescriptor());
		setGroupBy(baseVO.getGroupBy());
		setOrdinalGroupBy(baseVO.getOrdinalGroupBy());
		setCustomGroupBy(baseVO.getCustomGroupBy());
		// There is no setter for the native descriptor, so the field is assigned directly.
		nativeDescriptor = baseVO.getNativeDescriptor();
		setLinkedServerDescriptor(baseVO.getLinkedServerDescriptor());
		setSource(baseVO.getSource());
		setToString(baseVO.getToString());
		// Not carried over: the alias map, findByOtherTables, the Connection, returnNull and the
		// override primary keys all keep their defaults.
		setAttributes(new HashMap<String, Object>());
		// Runs after the operations were copied, so any aggregate operations derived from the
		// fields' expressions are appended after them.
		includeFields(baseVO.getFields());
		setFrom(baseVO.getFrom());
		setInto(baseVO.getInto());
		setIsolationDirtyRead(baseVO.isolationDirtyRead());

		// The distinct, outer and unique setters can only turn a flag on, so each one is called
		// only when the source has it set.
		if (baseVO.getDistinct())
		{
			setDistinct();
		}

		if (baseVO.getOuter())
		{
			setOuter();
		}

		if (baseVO.getUnique())
		{
			setUnique();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param tableDescriptor primary table descriptor
	 * @param systemDescriptor system descriptor
	 * @param connectionProperties connection properties
	 */
	public BaseVO(TableDescriptor tableDescriptor, SystemDescriptor systemDescriptor, ConnectionProperties ... connectionProperties)
	{
		this.connectionProperties = new ArrayList<ConnectionProperties>();
		propertyList = new ArrayList<FieldType>();

		this.tableDescriptor = tableDescriptor;
		this.systemDescriptor = systemDescriptor;

		// A varargs call with no arguments gives an empty array, not null; the check only matters
		// when null is passed explicitly. Each element must be non-null, since it is dereferenced
		// in the loop.
		if (connectionProperties != null)
		{
			for (ConnectionProperties connectionProp : connectionProperties)
			{
				connectionProp.setPropertyFilename(connectionProp.getPropertyFilename());
				this.connectionProperties.add(connectionProp);
			}
		}
	}

	/**
	 * Only the first element is used, and an empty array throws ArrayIndexOutOfBoundsException.
	 * The attribute map is taken as returned by the source's getAttributes, and the property
	 * objects are put into this object's slots rather than having their values copied.
	 */
	public void baseInitialize(BaseVO ... baseVO)
	{
		if (baseVO != null)
		{
			setSource(baseVO[0].getSource());
			setAttributes(baseVO[0].getAttributes());
			setPropertyListValues(baseVO[0].getPropertyList());
		}
	}

	/**
	 * Each property replaces the slot at its own descriptor's position. Every position must be
	 * within the current list size, or List.set throws IndexOutOfBoundsException.
	 */
	public void setPropertyListValues(List<FieldType> properties)
	{
		for (FieldType property : properties)
		{
			getPropertyList().set(property.getFieldDescriptor().getPosition(), property);
		}
	}

	/**
	 * setFieldAlias with a null alias clears the descriptor's alias and maps its position to null.
	 * The alias map itself is created if missing and kept, so hasAliases still returns true
	 * afterwards.
	 */
	public void reset()
	{
		for (FieldType property : getPropertyList())
		{
			setFieldAlias(property.getFieldDescriptor(), null, null);
		}
	}

	/**
	 * Picks the properties whose source matches getSource() ignoring case, but only when more than
	 * one is attached and a source is set. For example, with sources "A" and "B" and a source of
	 * "b", the second entry is returned. With several entries and no match the result is null.
	 * Otherwise the first entry is used, and an empty list throws IndexOutOfBoundsException.
	 */
	public ConnectionProperties getConnectionProperties()
	{
		ConnectionProperties connection = null;

		if (connectionProperties.size() > 1 && !TextUtil.isEmpty(getSource()))
		{
			for (ConnectionProperties props : connectionProperties)
			{
				if (getSource().equalsIgnoreCase(props.getSource()))
				{
					connection = props;
					break;
				}
			}
		}
		else
		{
			connection = connectionProperties.get(0);
		}

		return connection;
	}

	public DatabaseType getDatabaseType()
	{
		// Throws NullPointerException when getConnectionProperties finds no source match and
		// returns null.
		return getConnectionProperties().getDatabaseType();
	}

	/**
	 * Sets the value of a field in the property list and in the attribute map.
	 * 
	 * @param setBy Set by enumeration
	 * @param field Unique field descriptor
	 * @param valueObject Object containing the value
	 */
	public BaseVO setPropertyListValue(int setBy, FieldDescriptor field, Object valueObject)
	{
		// The cast picks the SET_AS overload over the DateFormat one, which would otherwise be
		// equally applicable to a null argument.
		return setPropertyListValue(setBy, field, valueObject, (BaseConstants.SET_AS) null);
	}

	/**
	 * Sets the value of a field in the property list and in the attribute map.
	 * 
	 * @param setBy Set by enumeration
	 * @param field Unique field descriptor
	 * @param valueObject Object containing the value
	 * @param override Enum to override a zero or blank string
	 */
	public BaseVO setPropertyListValue(int setBy, FieldDescriptor field, Object valueObject, BaseConstants.SET_AS override)
	{
		// Clearing first drops any marker left by an earlier call, so exactly one of the null,
		// blank, empty or zero markers set below applies.
		field.clear();

		boolean allowsNull = getPropertyList().get(field.getPosition()).isNullable();

		// Null input: nullable columns store null; non-nullable string and text columns store "";
		// non-nullable Integer, BigDecimal, Float, Long and Double columns store a zero of their
		// own type. Any other non-nullable type, such as a date, keeps null with no marker.
		if (valueObject == null)
		{
			if (allowsNull)
			{
				field.setAsNull();
				valueObject = null;
			}
			else if (getPropertyList().get(field.getPosition()) instanceof TypeString || getPropertyList().get(field.getPosition()) instanceof TypeText)
			{
				field.setAsBlankString();
				valueObject = "";
			}
			else if (getPropertyList().get(field.getPosition()) instanceof TypeInteger || getPropertyList().get(field.getPosition()) instanceof TypeBigDecimal
					|| getPropertyList().get(field.getPosition()) instanceof TypeFloat || getPropertyList().get(field.getPosition()) instanceof TypeLong
					|| getPropertyList().get(field.getPosition()) instanceof TypeDouble)
			{
				field.setAsZero();
				// The zero takes the column's own number type.
				FieldType property = getPropertyList().get(field.getPosition());
				valueObject = property instanceof TypeLong ? (Object) 0L : property instanceof TypeDouble ? (Object) 0d
						: property instanceof TypeFloat ? (Object) 0f : property instanceof TypeBigDecimal ? (Object) new BigDecimal(0) : (Object) 0;
			}

			// Every branch appends the descriptor to the selected fields, so calling this twice
			// for the same field puts it in the array twice.
			addFields(field);
		}
		else if (valueObject instanceof String && "".equals(valueObject))
		{
			// For an empty string, SET_AS.EMPTY keeps "" with the empty marker. Without it, a
			// nullable column stores null and a non-nullable one stores "" as a blank string.
			if (override != null && override.equals(BaseConstants.SET_AS.EMPTY))
			{
				field.setAsEmpty();
				valueObject = "";
			}
			else if (allowsNull)
			{
				field.setAsNull();
				valueObject = null;
			}
			else
			{
				field.setAsBlankString();
				valueObject = "";
			}

			addFields(field);
		}
		else if (valueObject instanceof Integer && ((Integer)valueObject).intValue() == 0)
		{
			// For an Integer 0, a nullable column stores null unless SET_AS.ZERO is passed. For
			// example, 0 into a nullable count column is stored as null, while 0 with SET_AS.ZERO
			// stays 0. A non-nullable column always keeps 0.
			if (override != null && override.equals(BaseConstants.SET_AS.ZERO))
			{
				field.setAsZero();
				valueObject = 0;
			}
			else if (allowsNull)
			{
				field.setAsNull();
				valueObject = null;
			}
			else
			{
				field.setAsZero();
				valueObject = 0;
			}

			addFields(field);
		}
		else if (valueObject instanceof Long && ((Long)valueObject).longValue() == 0)
		{
			// Same rule as the Integer case, applied to a Long 0.
			if (override != null && override.equals(BaseConstants.SET_AS.ZERO))
			{
				field.setAsZero();
				valueObject = 0L;
			}
			else if (allowsNull)
			{
				field.setAsNull();
				valueObject = null;
			}
			else
			{
				field.setAsZero();
				valueObject = 0L;
			}

			addFields(field);
		}
		else if (valueObject instanceof BigDecimal && ((BigDecimal)valueObject).compareTo(BigDecimal.ZERO) == 0)
		{
			// compareTo ignores scale, so 0.00 counts as zero and, when kept, is replaced by new
			// BigDecimal(0) with scale 0. Double and Float zeros have no branch of their own and
			// are stored as given in the final branch.
			if (override != null && override.equals(BaseConstants.SET_AS.ZERO))
			{
				field.setAsZero();
				valueObject = new BigDecimal(0);
			}
			else if (allowsNull)
			{
				field.setAsNull();
				valueObject = null;
			}
			else
			{
				field.setAsZero();
				valueObject = new BigDecimal(0);
			}

			addFields(field);
		}
		else
		{
			addFields(field);
		}

		// The stored value is written both into the typed slot and into the attribute map under
		// the field's key, so get can read it back by that key.
		getPropertyList().get(field.getPosition()).setValue(valueObject);
		getPropertyList().get(field.getPosition()).setBy(setBy);

		setAttribute(field.getKey(), valueObject);

		return this;
	}

	/**
	 * Sets the value of a date field in the property list.
	 * 
	 * @param setBy Set by enumeration
	 * @param field Unique field descriptor
	 * @param valueObject Object containing the value
	 * @param dateFormat Optional DateFormat to manipulate string output of date
	 */
	public BaseVO setPropertyListValue(int setBy, FieldDescriptor field, Object valueObject, DateFormat dateFormat)
	{
		// Unlike the other overloads, this one applies no null or zero handling, does not add the
		// field to the selected fields and does not write the attribute map. The slot must be a
		// TypeDate, or the cast throws ClassCastException.
		getPropertyList().get(field.getPosition()).setValue(valueObject);
		getPropertyList().get(field.getPosition()).setBy(setBy);
		((TypeDate)getPropertyList().get(field.getPosition())).setDateFormat(dateFormat);

		return this;
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeBigDecimal getTypeBigDecimal(FieldDescriptor field)
	{
		// Like each typed accessor below, this returns the slot object itself, so changes to it
		// change the property list, and the cast throws ClassCastException if the slot holds
		// another type.
		return (TypeBigDecimal)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeBlob getTypeBlob(FieldDescriptor field)
	{
		return (TypeBlob)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeBoolean getTypeBoolean(FieldDescriptor field)
	{
		return (TypeBoolean)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeByteArray getTypeByteArray(FieldDescriptor field)
	{
		return (TypeByteArray)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeDate getTypeDate(FieldDescriptor field)
	{
		return (TypeDate)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeInteger getTypeInteger(FieldDescriptor field)
	{
		return (TypeInteger)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeLong getTypeLong(FieldDescriptor field)
	{
		return (TypeLong)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeString getTypeString(FieldDescriptor field)
	{
		return (TypeString)getPropertyList().get(field.getPosition());
	}

	/**
	 * Gets a 'Type' specific object for manipulation.
	 * 
	 * @param field Descriptor of the field in the property list.
	 * @return Type object.
	 */
	public TypeText getTypeText(FieldDescriptor field)
	{
		return (TypeText)getPropertyList().get(field.getPosition());
	}

	public String getTableAlias()
	{
		return getTableDescriptor().getTableAlias();
	}

	public String getTableName()
	{
		return getTableDescriptor().getTableName();
	}

	public void setTableAlias(String tableAlias)
	{
		getTableDescriptor().setTableAlias(tableAlias);
	}

	public TableDescriptor getTableDescriptor()
	{
		// Lazily creates a descriptor built from two empty strings, so the table alias and name
		// helpers never see null.
		if (tableDescriptor == null)
		{
			tableDescriptor = new TableDescriptor("", "");
		}

		return tableDescriptor;
	}

	public void setTableDescriptor(TableDescriptor tableDescriptor)
	{
		this.tableDescriptor = tableDescriptor;
	}

	public SystemDescriptor getSystemDescriptor()
	{
		return systemDescriptor;
	}

	public void setSystemDescriptor(SystemDescriptor systemDescriptor)
	{
		this.systemDescriptor = systemDescriptor;
	}

	public List<ConnectionProperties> getAllConnectionProperties()
	{
		return connectionProperties;
	}

	/**
	 * The list is stored by reference, not copied, and must not be left empty, since
	 * getConnectionProperties reads element 0 when it has no source to match.
	 */
	public void setConnectionProperties(List<ConnectionProperties> connectionProperties)
	{
		this.connectionProperties = connectionProperties;
	}

	public List<FieldType> getPropertyList()
	{
		return propertyList;
	}

	public void setPropertyList(List<FieldType> propertyList)
	{
		this.propertyList = propertyList;
	}

	/**
	 * Only values are cleared. The slot objects, their setBy codes, nullability and markers stay
	 * as they were.
	 */
	public void clearPropertyList()
	{
		for (FieldType field : propertyList)
		{
			field.setValue(null);
		}
	}

	/**
	 * Every slot passes through the same non-blank filter with no setBy check, so values loaded
	 * from a read are included as well.
	 */
	public List<FieldType> getInsertableValues() throws Exception
	{
		List<FieldType> fields = new ArrayList<FieldType>();

		if (propertyList != null && propertyList.size() > 0)
		{
			for (FieldType field : propertyList)
			{
				fields = addNonBlankObject(field, fields);
			}
		}

		return fields;
	}

	public List<FieldType> getUpdatableValues() throws Exception
	{
		List<FieldType> fields = new ArrayList<FieldType>();

		if (propertyList != null && propertyList.size() > 0)
		{
			for (FieldType field : propertyList)
			{
				// Only properties set by the user go into an update, so a value stored with
				// another setBy code is left out even if it is set.
				if (SET_BY_USER == field.getSetBy())
				{
					fields = addNonBlankObject(field, fields);
				}
			}
		}

		if (overridePrimaryKey())
		{
			for (FieldDescriptor field : overridePrimaryKeys)
			{
				// Each override key is a FieldDescriptor, so it goes through the primary-key
				// branch of addNonBlankObject and is added as a new wrapper carrying its value and
				// database field name.
				fields = addNonBlankObject(field, fields);
			}
		}
		return fields;
	}

	/**
	 * Uses the same filter as getInsertableValues, so every non-blank slot, not only a key, goes
	 * into the list.
	 */
	public List<FieldType> getDeletableValues() throws Exception
	{
		List<FieldType> fields = new ArrayList<FieldType>();

		if (propertyList != null && propertyList.size() > 0)
		{
			for (FieldType field : propertyList)
			{
				fields = addNonBlankObject(field, fields);
			}
		}

		return fields;
	}
	
	/**
	 * Validates the individual field type prior to adding to the fields list
	 * 
	 * @param field Field to be inspected.
	 * @param fields List the field is added to.
	 * @return The fields list.
	 * @throws Exception Unmapped field type.
	 */
	private static List<FieldType> addNonBlankObject(FieldType field, List<FieldType> fields) throws Exception
	{
		// The checks run in this order and stop at the first type that matches. Most types are
		// kept when non-null, strings and text when TextUtil.isEmpty says no, Float only when
		// above 0, and Integer only when above 0. So a Float or Integer of 0 or below is always
		// left out.
		if (field instanceof TypeBlob)
		{
			if (((TypeBlob)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeBoolean)
		{
			if (((TypeBoolean)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeDate)
		{
			if (((TypeDate)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeDouble)
		{
			if (((TypeDouble)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeFloat)
		{
			if (((TypeFloat)field).getValue() != null && ((TypeFloat)field).getValue() > 0)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeInteger)
		{
			// An integer slot holding a String is converted in place: "42" becomes 42 and is added
			// without the above-zero test, while non-numeric text throws NumberFormatException.
			if (field.getValue() instanceof String)
			{
				field.setValue(Integer.parseInt((String)field.getValue()));
				fields.add(field);
			}
			else if (((TypeInteger)field).getValue() > 0)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeLong)
		{
			if (((TypeLong)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeShort)
		{
			if (((TypeShort)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeString)
		{
			if (!TextUtil.isEmpty(((TypeString)field).getValue()))
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeText)
		{
			if (!TextUtil.isEmpty(((TypeText)field).getValue()))
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeBigDecimal)
		{
			if (((TypeBigDecimal)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof TypeByteArray)
		{
			if (((TypeByteArray)field).getValue() != null)
			{
				fields.add(field);
			}
		}
		else if (field instanceof FieldDescriptor)
		{
			// Descriptors (the override primary keys) are wrapped in a new FieldType carrying
			// their value and database field name. Only Integer, String and Date values are
			// accepted; any other value, including null, throws.
			if (field.getValue() instanceof Integer)
			{
				FieldType primaryKey = new FieldType<Integer, String>();
				primaryKey.setValue((Integer)field.getValue());
				primaryKey.setDbFieldName(((FieldDescriptor)field).getDbFieldName());

				fields.add(primaryKey);
			}
			else if (field.getValue() instanceof String)
			{
				FieldType primaryKey = new FieldType<String, String>();
				primaryKey.setValue((String)field.getValue());
				primaryKey.setDbFieldName(((FieldDescriptor)field).getDbFieldName());

				fields.add(primaryKey);
			}
			else if (field.getValue() instanceof Date)
			{
				FieldType primaryKey = new FieldType<Date, String>();
				primaryKey.setValue((Date)field.getValue());
				primaryKey.setDbFieldName(((FieldDescriptor)field).getDbFieldName());

				fields.add(primaryKey);
			}
			else
			{
				throw new Exception("Exception: Type not handled in BaseVO.addNonBlankObject (primaryKeys) - " + field.getClass().getName());
			}
		}
		else
		{
			// Any FieldType subclass not listed above makes the whole insert, update or delete
			// list fail.
			throw new Exception("Exception: Type not handled in BaseVO.addNonBlankObject - " + field.getClass().getName());
		}

		return fields;
	}

	public int getIdentityValue() throws Exception
	{
		// Only the first slot is checked, while the setters below search the whole list for the
		// first matching key.
		FieldType fld = getPropertyList().get(0);

		if (fld instanceof TypeInteger && fld.isPrimaryKey())
		{
			return ((TypeInteger)fld).getValue();
		}
		else
		{
			throw new Exception("Primary Key is not an integer type or is not defined");
		}
	}

	public BaseVO setIdentityValue(int value)
	{
		if (propertyList != null && propertyList.size() > 0)
		{
			// Sets only the first integer primary-key slot in list order; with none present,
			// nothing changes.
			for (int i = 0; i < propertyList.size(); i++)
			{
				FieldType fld = propertyList.get(i);

				if (fld instanceof TypeInteger && fld.isPrimaryKey())
				{
					((TypeInteger)getPropertyList().get(i)).setValue(value);
					break;
				}

				fld = null;
			}
		}
		
		return this;
	}

	public BaseVO setIdentityValue(String value)
	{
		if (propertyList != null && propertyList.size() > 0)
		{
			// Sets only the first string primary-key slot in list order; with none present,
			// nothing changes.
			for (int i = 0; i < propertyList.size(); i++)
			{
				FieldType fld = propertyList.get(i);

				if (fld instanceof TypeString && fld.isPrimaryKey())
				{
					((TypeString)getPropertyList().get(i)).setValue(value);
					break;
				}

				fld = null;
			}
		}
		
		return this;
	}

	public BaseVO setIdentityValue(Date value)
	{
		if (propertyList != null && propertyList.size() > 0)
		{
			// Sets only the first date primary-key slot in list order; with none present, nothing
			// changes.
			for (int i = 0; i < propertyList.size(); i++)
			{
				FieldType fld = propertyList.get(i);

				if (fld instanceof TypeDate && fld.isPrimaryKey())
				{
					((TypeDate)getPropertyList().get(i)).setValue(value);
					break;
				}

				fld = null;
			}
		}
		
		return this;
	}

	/**
	 * Starts at 0 until set; the copy constructor passes it on unchanged.
	 */
	public int getLimit()
	{
		return limit;
	}

	public BaseVO setLimit(int limit)
	{
		this.limit = limit;
		return this;
	}

	public int getOffset()
	{
		return offset;
	}

	public BaseVO setOffset(int offset)
	{
		this.offset = offset;
		return this;
	}

	/**
	 * The group-by setters and the sort, find and where setters below store the caller's list by
	 * reference. The add methods create a list only when none is present.
	 */
	public void setGroupBy(List<GroupByDescriptor> groupBy)
	{
		this.groupBy = groupBy;
	}

	public List<GroupByDescriptor> getGroupBy()
	{
		return groupBy;
	}

	public void setOrdinalGroupBy(List<GroupByOrdinalDescriptor> ordinalGroupBy)
	{
		this.ordinalGroupBy = ordinalGroupBy;
	}

	public List<GroupByOrdinalDescriptor> getOrdinalGroupBy()
	{
		return ordinalGroupBy;
	}

	public void setCustomGroupBy(List<GroupByCustomDescriptor> customGroupBy)
	{
		this.customGroupBy = customGroupBy;
	}

	public List<GroupByCustomDescriptor> getCustomGroupBy()
	{
		return customGroupBy;
	}

	public List<SortDescriptor> getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(List<SortDescriptor> orderBy)
	{
		this.orderBy = orderBy;
	}

	public BaseVO addOrderBy(SortDescriptor orderBy)
	{
		if (this.orderBy == null)
		{
			this.orderBy = new ArrayList<SortDescriptor>();
		}

		this.orderBy.add(orderBy);
		return this;
	}

	public List<SortOrdinalDescriptor> getOrdinalOrderBy()
	{
		return ordinalOrderBy;
	}

	public void setOrdinalOrderBy(List<SortOrdinalDescriptor> ordinalOrderBy)
	{
		this.ordinalOrderBy = ordinalOrderBy;
	}

	public BaseVO addOrdinalOrderBy(SortOrdinalDescriptor ordinalOrderBy)
	{
		if (this.ordinalOrderBy == null)
		{
			this.ordinalOrderBy = new ArrayList<SortOrdinalDescriptor>();
		}

		this.ordinalOrderBy.add(ordinalOrderBy);
		return this;
	}

	public List<SortCustomDescriptor> getCustomOrderBy()
	{
		return customOrderBy;
	}

	public void setCustomOrderBy(List<SortCustomDescriptor> customOrderBy)
	{
		this.customOrderBy = customOrderBy;
	}

	public BaseVO addCustomOrderBy(SortCustomDescriptor customOrderBy)
	{
		if (this.customOrderBy == null)
		{
			this.customOrderBy = new ArrayList<SortCustomDescriptor>();
		}

		this.customOrderBy.add(customOrderBy);
		return this;
	}

	public List<FindDescriptor> getFindBy()
	{
		return findBy;
	}

	public void setFindBy(List<FindDescriptor> findBy)
	{
		this.findBy = findBy;
	}

	public BaseVO addFindBy(FindDescriptor findBy)
	{
		if (this.findBy == null)
		{
			this.findBy = new ArrayList<FindDescriptor>();
		}

		this.findBy.add(findBy);
		return this;
	}

	public List<FindDescriptor> getFindByOtherTables()
	{
		return findByOtherTables;
	}

	public void setFindByOtherTables(List<FindDescriptor> findByOtherTables)
	{
		this.findByOtherTables = findByOtherTables;
	}

	public BaseVO addFindByOtherTables(FindDescriptor findByOtherTables)
	{
		if (this.findByOtherTables == null)
		{
			this.findByOtherTables = new ArrayList<FindDescriptor>();
		}

		this.findByOtherTables.add(findByOtherTables);
		return this;
	}

	public List<WhereDescriptor> getWhereDescriptors()
	{
		return whereDescriptors;
	}

	public void setWhereDescriptors(List<WhereDescriptor> whereDescriptors)
	{
		this.whereDescriptors = whereDescriptors;
	}

	public void addWhereDescriptor(WhereDescriptor whereDescriptor)
	{
		if (whereDescriptors == null)
		{
			whereDescriptors = new ArrayList<WhereDescriptor>();
		}

		whereDescriptors.add(whereDescriptor);
	}

	public String getSource()
	{
		return source;
	}

	/**
	 * Identifies the data source to use when several connection properties are attached.
	 * 
	 * @param source ID of the data source
	 */
	public BaseVO setSource(String source)
	{
		this.source = source;
		return this;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * True only once an explicit Connection has been set with setConnection.
	 */
	public boolean useConnection()
	{
		if (connection != null)
		{
			return true;
		}

		return false;
	}

	public boolean getDistinct()
	{
		return distinct;
	}

	/**
	 * No method here sets distinct, unique or outer back to false.
	 */
	public BaseVO setDistinct()
	{
		distinct = true;
		return this;
	}

	public boolean getUnique()
	{
		return unique;
	}

	public void setUnique()
	{
		unique = true;
	}

	public boolean getOuter()
	{
		return outer;
	}

	public BaseVO setOuter()
	{
		outer = true;
		return this;
	}

	/**
	 * Keeps one having clause: the first call creates the descriptor and later calls overwrite its
	 * value.
	 */
	public BaseVO setHaving(String value)
	{
		if (havingDescriptor == null)
		{
			havingDescriptor = new HavingDescriptor(value);
		}
		else
		{
			havingDescriptor.setValue(value);
		}

		return this;
	}

	/**
	 * Builds the attribute key from the descriptor type. An operation uses its alias, or else the
	 * database field name, "_" and the operation type text. A constant uses its alias in lower
	 * case. A plain descriptor uses table name, "_" and field name, so table "cases" with field
	 * "id" gives "cases_id". A string is used as is. A null argument falls through to getClass and
	 * throws NullPointerException.
	 */
	private Object getResult(Object returnBy) throws Exception
	{
		String resolvedKey = "";

		if (returnBy instanceof FieldOperationDescriptor)
		{
			String alias = ((FieldOperationDescriptor)returnBy).getAlias();

			if (!TextUtil.isEmpty(alias))
			{
				resolvedKey = alias;
			}
			else
			{
				resolvedKey = ((FieldOperationDescriptor)returnBy).getFieldDescriptor().getDbFieldName() + "_" + ((FieldOperationDescriptor)returnBy).getFieldOperationType().toString();
			}
		}
		else if (returnBy instanceof FieldConstant)
		{
			resolvedKey = ((FieldConstant)returnBy).getFieldAlias().toLowerCase();
		}
		else if (returnBy instanceof FieldDescriptor)
		{
			resolvedKey = ((FieldDescriptor)returnBy).getTableName() + "_" + ((FieldDescriptor)returnBy).getDbFieldName();
		}
		else if (returnBy instanceof String)
		{
			resolvedKey = (String)returnBy;
		}
		else
		{
			throw new Exception(".getResult BaseVO Exception: Type not handled : " + returnBy.getClass().getName());
		}

		Object returnValue = getAttribute(resolvedKey);

		// When nothing is stored, an operation or constant falls back to its own FieldType,
		// replaced by a new zero-valued instance for BigDecimal and Double, and a string key gets
		// a new TypeString. A plain descriptor has no fallback, so null is returned.
		if (returnValue == null)
		{
			FieldType type = null;

			if (returnBy instanceof FieldOperationDescriptor)
			{
				type = ((FieldOperationDescriptor)returnBy).getFieldType();

			}
			else if (returnBy instanceof FieldConstant)
			{
				type = ((FieldConstant)returnBy).getFieldType();

			}
			else if (returnBy instanceof String)
			{
				type = new TypeString();
			}

			if (type instanceof TypeBigDecimal)
			{
				type = new TypeBigDecimal().setValue(new BigDecimal(0));
			}
			else if (type instanceof TypeDouble)
			{
				type = new TypeDouble().setValue(new Double(0));
			}

			returnValue = type;
		}

		return returnValue;
	}

	/**
	 * Retrieves the field value stored in the attribute map
	 * 
	 * @param alias key of the value
	 */
	public Object get(String alias) throws Exception
	{
		// A String argument resolves to this overload. The result is not unwrapped, so a missing
		// key returns the TypeString placeholder object rather than a value, and any exception
		// gives Integer 0.
		Object value = null;

		try
		{
			value = getResult(alias);
		}
		catch (Exception e)
		{
			value = 0;
		}

		return value;
	}

	/**
	 * Retrieves the field value stored in the attribute map
	 * 
	 * @param returnBy descriptor or key of the value
	 */
	public Object get(Object returnBy) throws Exception
	{
		Object returnValue = null;

		try
		{
			// For a date operation, the result is either the fallback TypeDate or a stored value
			// cast to Date. A stored value of another type throws ClassCastException, which the
			// catch turns into "". The value comes back as formatted text only when the
			// operation's type carries a DateFormat.
			if (returnBy instanceof FieldOperationDescriptor && ((FieldOperationDescriptor)returnBy).getFieldType() instanceof TypeDate)
			{
				Object obj = getResult(returnBy);
				TypeDate returnDate = new TypeDate();

				if (obj instanceof TypeDate)
				{
					returnDate = (TypeDate)obj;
				}
				else
				{
					returnDate.setValue((Date)obj);
				}

				DateFormat df = ((TypeDate)((FieldOperationDescriptor)returnBy).getFieldType()).getDateFormat();

				if (df != null)
				{
					returnDate.setDateFormat(df);
					returnValue = returnDate.getFormattedValue();
				}
				else
				{
					returnValue = returnDate.getValue();
				}
			}
			else
			{
				Object obj = getResult(returnBy);

				// FieldType results, including the zero fallbacks from getResult, are unwrapped to
				// their raw value; anything else is returned as stored.
				if (obj instanceof FieldType)
				{
					returnValue = ((FieldType)obj).getValue();
				}
				else
				{
					returnValue = obj;
				}
			}
		}
		catch (Exception e)
		{
			returnValue = "";
		}

		return returnValue;
	}

	public List<FieldOperationDescriptor> getFieldOperations()
	{
		return fieldOperations;
	}

	/**
	 * Appends instead of replacing, and creates the list even for a null argument. After any call,
	 * hasFieldOperations returns true even if the list is empty.
	 */
	public void setFieldOperations(List<FieldOperationDescriptor> fieldOperations)
	{
		if (this.fieldOperations == null)
		{
			this.fieldOperations = new ArrayList<FieldOperationDescriptor>();
		}

		if (fieldOperations != null)
		{
			for (FieldOperationDescriptor fieldOperation : fieldOperations)
			{
				this.fieldOperations.add(fieldOperation);
			}
		}
	}

	public HavingDescriptor getHavingDescriptor()
	{
		return havingDescriptor;
	}

	public void setHavingDescriptor(HavingDescriptor havingDescriptor)
	{
		this.havingDescriptor = havingDescriptor;
	}

	public FieldDescriptor[] getFields()
	{
		return fields;
	}

	/**
	 * Rebuilds the array on each call and keeps both order and duplicates, so adding one field to
	 * n copies n+1 entries.
	 */
	public void addFields(FieldDescriptor ... addFields)
	{
		List<FieldDescriptor> fieldList = null;

		if (fields != null)
		{
			fieldList = new ArrayList(Arrays.asList(fields));
		}
		else
		{
			fieldList = new ArrayList<FieldDescriptor>();
		}

		for (FieldDescriptor field : addFields)
		{
			fieldList.add(field);
		}

		fields = fieldList.toArray(new FieldDescriptor[fieldList.size()]);
	}

	/**
	 * Unlike addFields, this replaces the array with the one passed in, kept by reference, and a
	 * null argument clears it. Each field with an expression of MAX, MIN, AVG, SUM or COUNT also
	 * registers a matching operation; other expressions register nothing.
	 */
	public void includeFields(FieldDescriptor[] fields)
	{
		if (fields != null)
		{
			for (FieldDescriptor fieldDescriptor : fields)
			{
				if (fieldDescriptor.hasExpressions())
				{
					if (fieldDescriptor.getExp() == Exp.MAX)
					{
						addFieldOperation(FieldOperationType.MAX.toString(), fieldDescriptor, null);
					}
					else if (fieldDescriptor.getExp() == Exp.MIN)
					{
						addFieldOperation(FieldOperationType.MIN.toString(), fieldDescriptor, null);
					}
					else if (fieldDescriptor.getExp() == Exp.AVG)
					{
						addFieldOperation(FieldOperationType.AVG.toString(), fieldDescriptor, null);
					}
					else if (fieldDescriptor.getExp() == Exp.SUM)
					{
						addFieldOperation(FieldOperationType.SUM.toString(), fieldDescriptor, null);
					}
					else if (fieldDescriptor.getExp() == Exp.COUNT)
					{
						addFieldOperation(FieldOperationType.COUNT.toString(), fieldDescriptor, null);
					}
				}
			}
		}

		this.fields = fields;
	}

	public void includeFields(FieldType[] fieldsType)
	{
		// The array has one slot per argument, so Expression entries and unhandled types leave
		// null entries in the stored fields.
		FieldDescriptor[] inclFields = new FieldDescriptor[fieldsType.length];

		List<FieldType> properties = getPropertyList();

		for (int i = 0; i < fieldsType.length; i++)
		{
			FieldType fieldType = fieldsType[i];

			if (fieldType instanceof FieldDescriptor)
			{
				if (((FieldDescriptor)fieldType).hasExpressions())
				{
					if (((FieldDescriptor)fieldType).getExp() == Exp.MAX)
					{
						addFieldOperation(FieldOperationType.MAX.toString(), (FieldDescriptor)fieldType, (Expression[])null);
					}
					else if (((FieldDescriptor)fieldType).getExp() == Exp.MIN)
					{
						addFieldOperation(FieldOperationType.MIN.toString(), (FieldDescriptor)fieldType, (Expression[])null);
					}
					else if (((FieldDescriptor)fieldType).getExp() == Exp.AVG)
					{
						addFieldOperation(FieldOperationType.AVG.toString(), (FieldDescriptor)fieldType, (Expression[])null);
					}
					else if (((FieldDescriptor)fieldType).getExp() == Exp.SUM)
					{
						addFieldOperation(FieldOperationType.SUM.toString(), (FieldDescriptor)fieldType, (Expression[])null);
					}
					else if (((FieldDescriptor)fieldType).getExp() == Exp.COUNT)
					{
						addFieldOperation(FieldOperationType.COUNT.toString(), (FieldDescriptor)fieldType, (Expression[])null);
					}
				}

				inclFields[i] = (FieldDescriptor)fieldType;

				// Copies each included descriptor's value into the property at its position; a
				// null value marks the property as null rather than clearing it.
				if (((FieldDescriptor)fieldType).getValue() == null)
				{
					properties.get(((FieldDescriptor)fieldType).getPosition()).setAsNull();
				}
				else
				{
					properties.get(((FieldDescriptor)fieldType).getPosition()).setValue(((FieldDescriptor)fieldType).getValue());
				}
			}
			else if (fieldType instanceof Expression)
			{
				// expressions are skipped
			}
			else
			{
				// An unhandled type is only reported on standard output; the loop goes on and does
				// not throw.
				System.out.println(".includeFields BaseVO Exception: Type not handled: " + fieldType.getClass().getName());
			}
		}

		this.fields = inclFields;
	}

	public HashMap<Integer, AliasMapContainer> getAliasMap()
	{
		return aliasMap;
	}

	public void setAliasMap(HashMap<Integer, AliasMapContainer> aliasMap)
	{
		this.aliasMap = aliasMap;
	}

	/**
	 * Returns null both when no alias map exists and when the position was never given an alias or
	 * was cleared by reset.
	 */
	public AliasMapContainer getFieldAlias(int position)
	{
		if (aliasMap == null)
		{
			return null;
		}

		return aliasMap.get(position);
	}

	public AliasMapContainer getFieldAlias(FieldDescriptor fieldDescriptor)
	{
		if (aliasMap == null)
		{
			return null;
		}

		return aliasMap.get(fieldDescriptor.getPosition());
	}

	/**
	 * Adds the field descriptor and alias that will be used during data retrieval.
	 * 
	 * @param fieldDescriptor Object describing field
	 * @param alias Desired alias name in result
	 * @param tableAlias Alias of the table
	 */
	public BaseVO setFieldAlias(FieldDescriptor fieldDescriptor, String alias, String tableAlias)
	{
		if (aliasMap == null)
		{
			aliasMap = new HashMap<Integer, AliasMapContainer>();
		}

		AliasMapContainer container = null;

		// With a blank alias, the position is still put in the map, but mapped to null, and the
		// descriptor's own alias is cleared.
		if (!TextUtil.isEmpty(alias))
		{
			container = new AliasMapContainer(fieldDescriptor.getTableName(), tableAlias, fieldDescriptor.getDbFieldName(), alias, fieldDescriptor.getSetterMethod());
		}
		else
		{
			fieldDescriptor.setFieldAlias(null);
		}

		aliasMap.put(fieldDescriptor.getPosition(), container);

		return this;
	}

	/**
	 * Creates a field operation that will be performed during processing
	 * 
	 * @param operation Name of the FieldOperationType for math operation
	 * @param field FieldDescriptor of field
	 * @param expressions Optional expressions; only the first one is used
	 */
	public BaseVO addFieldOperation(String operation, FieldDescriptor field, Expression ... expressions)
	{
		FieldType type = null;

		// ALL_FIELDS marks a field with no slot in this property list. COUNT then yields an
		// integer and every other operation a double.
		if (field.getPosition() == FieldConstant.ALL_FIELDS)
		{
			// Any operation other than COUNT on such a field, such as SUM, is typed as a double.
			type = (FieldOperationType.COUNT.toString().equals(operation)) ? new TypeInteger() : new TypeDouble();
		}
		else
		{
			// The operation shares the property's slot object instead of a copy, so the slot's
			// later changes are seen through the operation.
			type = getPropertyList().get(field.getPosition());
		}

		Expression exp = (expressions != null && expressions.length > 0) ? expressions[0] : null;

		// A blank alias on the shared descriptor is set to the operation text, so the descriptor
		// keeps that alias in later calls too.
		if (TextUtil.isEmpty(field.getFieldAlias()))
		{
			field.setFieldAlias(operation);
		}

		// The operation text must be a name FieldOperationType.resolveFromName accepts. The new
		// descriptor is appended to any operations already present.
		setFieldOperations(Arrays.asList(new FieldOperationDescriptor(FieldOperationType.resolveFromName(operation), field, exp, type)));

		return this;
	}

	public boolean hasAliases()
	{
		// True once the alias map exists, even if reset left every entry null.
		if (aliasMap != null)
		{
			return true;
		}

		return false;
	}

	public boolean hasFieldOperations()
	{
		if (fieldOperations != null)
		{
			return true;
		}

		return false;
	}

	public boolean returnNull()
	{
		return returnNull;
	}

	public void setReturnNull(boolean returnNull)
	{
		this.returnNull = returnNull;
	}

	/**
	 * Once set, isNative stays true, since no method here clears the native descriptor.
	 */
	public void goNative(String nativeSQL)
	{
		nativeDescriptor = new NativeDescriptor(nativeSQL);
	}

	public boolean isNative()
	{
		if (nativeDescriptor != null)
		{
			return true;
		}

		return false;
	}

	public NativeDescriptor getNativeDescriptor()
	{
		return nativeDescriptor;
	}

	public FromDescriptor getFrom()
	{
		return from;
	}

	public void setFrom(FromDescriptor from)
	{
		this.from = from;
	}

	public IntoDescriptor getInto()
	{
		return into;
	}

	public void setInto(IntoDescriptor into)
	{
		this.into = into;
	}

	/**
	 * Returns the descriptor of every slot in property-list order, unlike getFields, which holds
	 * only the selected or added fields.
	 */
	public FieldDescriptor[] getAllFields()
	{
		List<FieldDescriptor> descriptorList = new ArrayList<FieldDescriptor>();

		List<FieldType> properties = getPropertyList();

		for (FieldType field : properties)
		{
			descriptorList.add(field.getFieldDescriptor());
		}

		return descriptorList.toArray(new FieldDescriptor[descriptorList.size()]);
	}

	public boolean isolationDirtyRead()
	{
		return isolationDirtyRead;
	}

	public void setIsolationDirtyRead(boolean isolationDirtyRead)
	{
		this.isolationDirtyRead = isolationDirtyRead;
	}

	public boolean overridePrimaryKey()
	{
		if (overridePrimaryKeys != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * field.setValue returns the descriptor, which is stored with the value on it, so reusing the
	 * same descriptor object changes the value already kept here. These keys are appended only by
	 * getUpdatableValues.
	 */
	public void setOverridePrimaryKey(FieldDescriptor field, Object value)
	{
		if (overridePrimaryKeys == null)
		{
			overridePrimaryKeys = new ArrayList<FieldDescriptor>();
		}

		overridePrimaryKeys.add(field.setValue(value));
	}

	public boolean hasLinkedServerDescriptor()
	{
		if (linkedServerDescriptor != null)
		{
			return true;
		}

		return false;
	}

	public LinkedServerDescriptor getLinkedServerDescriptor()
	{
		return linkedServerDescriptor;
	}

	public void setLinkedServerDescriptor(LinkedServerDescriptor linkedServerDescriptor)
	{
		this.linkedServerDescriptor = linkedServerDescriptor;
	}

	public BaseVO useServerName(String serverName)
	{
		// The first call creates the descriptor with an empty database name; a later
		// useDatabaseName call fills it in, and the reverse holds for useDatabaseName.
		if (linkedServerDescriptor == null)
		{
			linkedServerDescriptor = new LinkedServerDescriptor(serverName, "");
		}
		else
		{
			linkedServerDescriptor.setServerName(serverName);
		}
		
		return this;
	}

	public BaseVO useDatabaseName(String databaseName)
	{
		if (linkedServerDescriptor == null)
		{
			linkedServerDescriptor = new LinkedServerDescriptor("", databaseName);
		}
		else
		{
			linkedServerDescriptor.setDatabaseName(databaseName);
		}
		
		return this;
	}

	@Override
	public String toString()
	{
		// Prints the property list, or "null" when it has been set to null.
		return (getPropertyList() != null) ? getPropertyList().toString() : "null";
	}
}
