/*
 * Pairs a native SQL statement with the values for its '?' placeholders, and expands each array
 * value into one placeholder per element. setQuestionMarks records the raw arguments and appends a
 * FieldType to a QuestionMarkContainer for each scalar and each array element. getStatement
 * rewrites the stored statement on every call from those raw arguments. setQuestionMarks must
 * therefore run before getStatement or getStatementContainer if arrays are to be expanded. When no
 * value is an array, the statement is returned as stored.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMarkContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.ReflectionUtil;
import gov.velvibex.courtscommon.util.TextUtil;

/**
 * holds the statement and question mark values of a native query
 */
public class NativeDescriptor {
	private String statement;
	private QuestionMarkContainer questionMarkContainer;

	/**
	 * Raw arguments of the last setQuestionMarks call; getStatement uses them to decide where each
	 * array's placeholders go.
	 */
	private Object[] originalQuestionMarkValues;

	public NativeDescriptor(String statement) {
		this.statement = statement;
	}

	public String getStatement() {
		return updateQuestionMarks( statement );
	}

	public NativeDescriptor setStatement(String statement) {
		this.statement = statement;
		return this;
	}

	public QuestionMarkContainer getQuestionMarkContainer() {
		return questionMarkContainer;
	}

	public NativeDescriptor setQuestionMarkContainer(QuestionMarkContainer questionMarkContainer) {
		this.questionMarkContainer = questionMarkContainer;
		return this;
	}

	/**
	 * A second call replaces the raw arguments but keeps adding to the same container, so the
	 * values from both calls stay queued.
	 */
	public NativeDescriptor setQuestionMarks( Object ... values ) {
        try {
			originalQuestionMarkValues = values;
            if (questionMarkContainer == null) {
                questionMarkContainer = new QuestionMarkContainer();
                // Each value fills its own '?' in order, so a repeated value is kept.
                questionMarkContainer.setAllowDuplicates(true);
            }
            FieldType rawValue;
			for (Object value : values) {
				// Only IntegerArrayDescriptor and StringArrayDescriptor values reach the
				// container, each as one entry per element in list order.
				if ( value instanceof ArrayDescriptor ) {
					if ( value instanceof IntegerArrayDescriptor ) {
						for ( Integer integerValue : ((IntegerArrayDescriptor)value).getValues() ) {
							rawValue = ReflectionUtil.getFieldTypeFromObject(integerValue);
							questionMarkContainer.addQuestionMark( "dbFieldName", rawValue, rawValue.getValueAsString() );
							rawValue = null;
						}
					} else if ( value instanceof StringArrayDescriptor ) {
						for ( String stringValue : ((StringArrayDescriptor)value).getValues() ) {
							rawValue = ReflectionUtil.getFieldTypeFromObject(stringValue);
							questionMarkContainer.addQuestionMark( "dbFieldName", rawValue, rawValue.getValueAsString() );
							rawValue = null;
						}
					}
				} else {
					rawValue = ReflectionUtil.getFieldTypeFromObject(value);
					questionMarkContainer.addQuestionMark( "dbFieldName", rawValue, rawValue.getValueAsString() );
					rawValue = null;
				}
			}
        } catch (Exception e) {
            // Any failure while converting or adding a value surfaces as an
            // IllegalArgumentException that keeps the original exception as its cause.
            throw new IllegalArgumentException(".setQuestionMarks NativeDescriptor Exception: " + e.getMessage(), e);
        }
        return this;
	}

	/**
	 * @return the statement, each array's '?' expanded, together with its question mark values
	 */
	public StatementContainer getStatementContainer() {
        return new StatementContainer(getStatement(), questionMarkContainer);
    }

	/**
	 * Worked example: the statement "a = ? and b in (?)" with the values 5 and an
	 * IntegerArrayDescriptor of 1,2,3 is first numbered to "a = [0] and b in ([1])". Then [0]
	 * becomes "?" and [1] becomes "?,?,?", giving "a = ? and b in (?,?,?)", which matches the four
	 * container entries 5,1,2,3.
	 */
	private String updateQuestionMarks( String rawStatement ) {
		if ( containsArrays( originalQuestionMarkValues ) ) {
			String numberedQuestionMarkStatement = getNumberedQuestionMarkStatement( originalQuestionMarkValues );
			for ( int i = 0; i < originalQuestionMarkValues.length; i++ ) {
				Object mark = originalQuestionMarkValues[i];
				if (mark instanceof ArrayDescriptor) {
					numberedQuestionMarkStatement = numberedQuestionMarkStatement.replaceFirst( "\\[" + i + "\\]", getReplacementMarks((ArrayDescriptor)mark) );
				} else {
					numberedQuestionMarkStatement = numberedQuestionMarkStatement.replaceFirst( "\\[" + i + "\\]", "?" );
				}
			}
			return numberedQuestionMarkStatement;
		}
		return rawStatement;
	}

	/**
	 * Emits one '?' per array value, separated by commas; an array with no values gives an empty
	 * string.
	 */
	private String getReplacementMarks( ArrayDescriptor arrayDescriptor ) {
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < arrayDescriptor.getValues().size(); i++ ) {
			if ( !TextUtil.isEmpty( sb.toString() )) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * For each index i, replaces the first remaining '?' with [i], so each placeholder is tagged
	 * with the position of its argument. Any '?' beyond the argument count is left as it is.
	 */
	private String getNumberedQuestionMarkStatement( Object[] marks ) {
		String copyOfStatement = this.statement;
		if ( marks != null && marks.length > 0 ) {
			for (int i = 0; i < marks.length; i++) {
				copyOfStatement = copyOfStatement.replaceFirst( "\\?", "[" + i + "]" );
			}
			return copyOfStatement;
		}
		return copyOfStatement;
	}

	/**
	 * Null or empty input counts as having no arrays, which sends updateQuestionMarks down the
	 * unchanged-statement path.
	 */
	private boolean containsArrays( Object[] marks ) {
		boolean containsArrays = false;
		if ( marks != null && marks.length > 0 ) {
			for ( Object mark : marks ) {
				if ( mark instanceof ArrayDescriptor ) {
					containsArrays = true; break;
				}
			}
			return containsArrays;
		}
		return containsArrays;
	}
}
