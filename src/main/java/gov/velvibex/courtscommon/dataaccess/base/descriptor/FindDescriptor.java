/*
 * Describes one search condition: a column name, a value kept as text, an optional Exp operator,
 * optional text placed before and after, and optionally the descriptor the condition was built
 * from. Constructors that take a FieldDescriptor first write the value into that descriptor with
 * setValue. They then keep the descriptor as expressionDescriptor when it is an Expression and as
 * fieldDescriptor otherwise, so those constructors fill at most one of the two. The has,
 * isExpression, hasArray and asNull checks tell a consumer which parts are present. The getters
 * for prepend and append turn null into an empty string, and most setters return this so calls can
 * chain.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeByteArray;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.util.TextUtil;

public class FindDescriptor {
	/**
	 * Column name used in the condition; the TableAndFieldDescriptor and Expression-only
	 * constructors leave it null.
	 */
	private String fieldName;
	/**
	 * Comparison value as text; int arguments are converted with Integer.toString, and it stays
	 * null in the array, value-less and Expression-only constructors.
	 */
	private String value;
	private String customSearch;
	private String prepend;
	private String append;
	private FieldDescriptor fieldDescriptor;
	/**
	 * Filled only by the TableAndFieldDescriptor constructor or its setter; no FieldDescriptor
	 * constructor sets it.
	 */
	private TableAndFieldDescriptor tableAndFieldDescriptor;
	/**
	 * No constructor sets this; it is filled only through setConditionalType or set.
	 */
	private ConditionalType conditionalType;
	/**
	 * Operator of the condition, read by asNull; it stays null in every constructor that takes no
	 * Exp.
	 */
	private Exp whereOperationType;
	/**
	 * Filled only by the array constructors or setArrayDescriptor, and tested by hasArray.
	 */
	private ArrayDescriptor arrayDescriptor;
	/**
	 * Holds the passed descriptor when it is an Expression, in place of fieldDescriptor.
	 */
	private Expression expressionDescriptor;

	private int setBy = 1;
 
	public FindDescriptor(String fieldName) {
		super();
		this.fieldName = fieldName;
	}

	public FindDescriptor(String fieldName, String value) {
		super();
		this.fieldName = fieldName;
		this.value = value;
	}

	/**
	 * Prepend and append are kept as given; getPrepend and getAppend turn null into an empty
	 * string.
	 */
	public FindDescriptor(String prepend, String fieldName, String value, String append) {
		super();
		this.prepend = prepend;
		this.fieldName = fieldName;
		this.value = value;
		this.append = append;
	}
	
	
 
	/**
	 * @param fieldDescriptor
	 * @param value
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, String value) {
		super();
		// The value is also written into the caller's descriptor, so that same FieldDescriptor
		// object carries this value wherever else it is used.
		fieldDescriptor.setValue(value);
		// An Expression is filed apart from plain field descriptors, so right after this
		// constructor hasExpressionDescriptor and hasFieldDescriptor are not both true.
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		// The name is read from whichever kind of descriptor was passed, so fieldName is filled
		// for expressions as well as plain fields.
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.value = value;
	}  

 
	/**
	 * @param fieldDescriptor
	 * @param value
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, String value, String append) {
		super();
		fieldDescriptor.setValue(value);
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.value = value;
		this.append = append;
	}
 
	/**
	 * @param fieldDescriptor
	 * @param value
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, int value) {
		super();
		// The descriptor receives the int itself through the int overload of setValue, while this
		// object stores its decimal text, e.g. 42 becomes "42" and -7 becomes "-7".
		fieldDescriptor.setValue(value);
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.value = Integer.toString(value);
	}  

	/**
	 * @param fieldDescriptor
	 * @param value
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, int value, String append) {
		super();
		fieldDescriptor.setValue(value);
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.value = Integer.toString(value);
		this.append = append;
	}

	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param value
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, String value, String append) {
		super();
		fieldDescriptor.setValue(value);
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		// The operator is stored only here; it is not passed on to the descriptor.
		this.whereOperationType = whereOperationType;
		this.value = value;
		this.append = append;
	}
	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param arrayDescriptor
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor, String append) {
		super();
		// The array itself is handed to the descriptor and kept in arrayDescriptor; value stays
		// null, so consumers test hasArray to find the list.
		fieldDescriptor.setValue(arrayDescriptor);
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.arrayDescriptor = arrayDescriptor;
		this.append = append;
	}
 
	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param value
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, int value) {
		super();
		fieldDescriptor.setValue(value);
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.value = Integer.toString(value);
	}

 
	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param arrayDescriptor
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor) {
		super();
		fieldDescriptor.setValue(arrayDescriptor);
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.arrayDescriptor = arrayDescriptor;
	} 
	/**
	 * @param tableAndFieldDescriptor
	 * @param whereOperationType
	 * @param arrayDescriptor
	 */
	public FindDescriptor(TableAndFieldDescriptor tableAndFieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor) {
		// No FieldDescriptor is involved, so fieldName stays null and hasFieldDescriptor is false;
		// only hasTableAndFieldDescriptor and hasArray report what was given.
		super();
		this.tableAndFieldDescriptor = tableAndFieldDescriptor;
		this.whereOperationType = whereOperationType;
		this.arrayDescriptor = arrayDescriptor;
	}

	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param value
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, String value) {
		super();
		fieldDescriptor.setValue(value);
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.value = value;
	}

	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 * @param value
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, int value, String append) {
		super();
		fieldDescriptor.setValue(value);
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.value = Integer.toString(value);
		this.append = append;
	}

	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType) {
		super();
		// Nothing is written into the descriptor and value stays null; asNull returns true when
		// the operator is IS_NULL or IS_NOT_NULL.
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}

		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
	}

	/**
	 * @param fieldDescriptor
	 * @param whereOperationType
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, String append) {
		super();
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.whereOperationType = whereOperationType;
		this.append = append;
	}

	/**
	 * @param fieldDescriptor
	 */
	public FindDescriptor(FieldDescriptor fieldDescriptor) {
		super();
		// Neither value nor operator is set here; they can be added later with setValue and
		// setWhereOperationType.
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
	}

	/**
	 * @param prepend
	 * @param fieldDescriptor
	 * @param append
	 */
	public FindDescriptor(String prepend, FieldDescriptor fieldDescriptor, String append) {
		super();
		this.prepend = prepend;
		if(fieldDescriptor instanceof Expression) {
			this.expressionDescriptor = (Expression) fieldDescriptor;
		} else {
			this.fieldDescriptor = fieldDescriptor;
		}
		this.fieldName = fieldDescriptor.getDbFieldName();
		this.append = append;
	}
	 
 
	/**
	 * @param prepend
	 * @param fieldType
	 * @param append
	 */
	public FindDescriptor(String prepend, FieldType fieldType, String append) {
		// Takes name and value from a typed field instead of a descriptor, so hasFieldDescriptor
		// and hasExpressionDescriptor both stay false.
		super();
		this.prepend = prepend;
		this.fieldName = fieldType.getDbFieldName();
		this.append = append; 
		// The value's text form is chosen by the field's subtype, checked in this order; the first
		// matching instanceof wins.
		if(fieldType instanceof TypeInteger) {
			this.value = Integer.toString(((TypeInteger)fieldType).getValue());
		} else if(fieldType instanceof TypeString) {
			this.value = ((TypeString)fieldType).getValue();
		} else if(fieldType instanceof TypeLong) {
			// A null Long leaves value null, while a null date or decimal below becomes an empty
			// string, so consumers can meet two different empty forms.
			this.value = (((TypeLong)fieldType).getValue() != null) ? Long.toString(((TypeLong)fieldType).getValue()) : null;
		} else if(fieldType instanceof TypeDate) {
			if(((TypeDate)fieldType).getValue() != null) {
				// The date's text form is whatever getFormattedValue produces.
				this.value =((TypeDate)fieldType).getFormattedValue();
			} else {
				this.value = "";
			}
		} else if(fieldType instanceof TypeBigDecimal) {
			if(((TypeBigDecimal)fieldType).getValue() != null) {
				// BigDecimal.toString keeps the scale, e.g. 12.50 gives "12.50"; a large exponent
				// can give scientific notation such as "1E+10".
				this.value =((TypeBigDecimal)fieldType).getValue().toString();
			} else {
				this.value = "";
			}
		} else if(fieldType instanceof TypeByteArray) {
			// byte arrays carry no searchable value
		} else {
			// An unmatched subtype is reported on standard output and leaves value null;
			// fieldName, prepend and append are already set.
			System.out.println("Type not handled in FindDescriptor - " + fieldType.getClass().getName());
		} 
	}  
	
	/**
	 * Only the expression is kept: fieldName, value and operator all stay null.
	 */
	public FindDescriptor(Expression expressionDescriptor) {
		super();
		this.expressionDescriptor = expressionDescriptor;
	}
	
	
	/**
	 * Reports only the plain field slot; a descriptor passed in as an Expression shows up in
	 * hasExpressionDescriptor instead.
	 */
	public boolean hasFieldDescriptor() {
		boolean hasFieldDescriptor = false;
		if(fieldDescriptor != null) {
			hasFieldDescriptor = true;
		}
		return hasFieldDescriptor;
	}
	
	public boolean hasTableAndFieldDescriptor() {
		boolean hasTableAndFieldDescriptor = false;
		if(tableAndFieldDescriptor != null) {
			hasTableAndFieldDescriptor = true;
		}
		return hasTableAndFieldDescriptor;
	}
	
	

	/**
	 * @return the expressionDescriptor
	 */
	public Expression getExpressionDescriptor() {
		return expressionDescriptor;
	}

	/**
	 * @param expressionDescriptor the expressionDescriptor to set
	 */
	public void setExpressionDescriptor(Expression expressionDescriptor) {
		this.expressionDescriptor = expressionDescriptor;
	}

	public boolean hasExpressionDescriptor() {
		boolean hasExpressionDescriptor = false;
		if(expressionDescriptor != null) {
			hasExpressionDescriptor = true;
		}
		return hasExpressionDescriptor;
	}

	/**
	 * @return Returns the fieldName.
	 */
	public String getFieldName() {
		// Falls back to an empty string when TextUtil.isEmpty reports the name empty.
		return !TextUtil.isEmpty(fieldName) ? fieldName : "";
	}

	/**
	 * @param fieldName
	 *            The fieldName to set.
	 */
	public void setFieldName( String fieldName ) {
		this.fieldName = fieldName;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue( String value ) {
		// Changes only this text, not the value written into fieldDescriptor during construction.
		this.value = value;
	}

	/**
	 * @return the customSearch
	 */
	public String getCustomSearch() {
		return customSearch;
	}

	/**
	 * @param customSearch the customSearch to set
	 */
	public FindDescriptor setCustomSearch( String customSearch ) {
		// Stored only; nothing else in this class reads customSearch.
		this.customSearch = customSearch;
		return this;
	}

	public String getPrepend() {
		// Null becomes an empty string so the text can be concatenated without a null check.
		return prepend == null ? "" : prepend;
	}

	public TableAndFieldDescriptor getTableAndFieldDescriptor() {
		return tableAndFieldDescriptor;
	}

	public void setTableAndFieldDescriptor(TableAndFieldDescriptor tableAndFieldDescriptor) {
		this.tableAndFieldDescriptor = tableAndFieldDescriptor;
	}

	public FindDescriptor setPrepend(String prepend) {
		this.prepend = prepend;
		return this;
	}
 
	public String getAppend() {
		return append == null ? "" : append;
	}

	public FindDescriptor setAppend(String append) {
		this.append = append;
		return this;
	}

	public ConditionalType getConditionalType() {
		return conditionalType;
	} 
	public FindDescriptor setConditionalType(ConditionalType conditionalType) {
		this.conditionalType = conditionalType;
		return this;
	}
	/**
	 * Same effect as setConditionalType, under a shorter name.
	 */
	public FindDescriptor set(ConditionalType conditionalType) {
		this.conditionalType = conditionalType;
		return this;
	}

	public FieldDescriptor getFieldDescriptor() {
		return fieldDescriptor;
	}

	/**
	 * Setting this does not clear expressionDescriptor, so both slots can be filled after
	 * construction.
	 */
	public void setFieldDescriptor(FieldDescriptor fieldDescriptor) {
		this.fieldDescriptor = fieldDescriptor;
	}

	public ArrayDescriptor getArrayDescriptor() {
		return arrayDescriptor;
	}

	public FindDescriptor setArrayDescriptor(ArrayDescriptor arrayDescriptor) {
		this.arrayDescriptor = arrayDescriptor;
		return this;
	}

	public Exp getWhereOperationType() {
		return whereOperationType;
	}

	public FindDescriptor setWhereOperationType(Exp whereOperationType) {
		this.whereOperationType = whereOperationType;
		return this;
	} 

	public boolean asNull() {
		boolean asNull = false;
		// True only for IS_NULL and IS_NOT_NULL; a null operator gives false.
		if(this.whereOperationType != null && (this.whereOperationType.equals(Exp.IS_NULL) || this.whereOperationType.equals(Exp.IS_NOT_NULL))) {
			asNull = true;
		}
		return asNull;
	}
	public boolean hasArray() {
		boolean hasArray = false;
		// True whenever an array is held, even if value has also been set.
		if(arrayDescriptor != null) {
			hasArray = true;
		}
		return hasArray;
	}
	
	/**
	 * Returns the same result as hasTableAndFieldDescriptor.
	 */
	public boolean hasTableAndFiedldDescriptor() {
		boolean hasTableAndFieldDescriptor = false;
		if(tableAndFieldDescriptor != null) {
			hasTableAndFieldDescriptor = true;
		}
		return hasTableAndFieldDescriptor;
	} 
	/**
	 * Same test as hasExpressionDescriptor.
	 */
	public boolean isExpression() {
		boolean isExpression = false;
		if(expressionDescriptor != null) {
			isExpression = true;
		}
		return isExpression;
	}
}
