/*
 * Builds pieces of SQL text. Each constant's toString returns an operator, keyword, function name
 * or punctuation mark, and the static helpers join those pieces with caller values into
 * StringLiteral objects. String arguments are passed through escapeQuotes and placed between
 * single quotes. FieldDescriptor arguments add their getDbFieldName text unquoted. Object
 * arguments add whatever ReflectionUtil.getSql returns for them, wrapped in parentheses. The
 * helpers keep no state, so each result depends only on its arguments and the text those calls
 * return.
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StringArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StringLiteral;
import gov.velvibex.courtscommon.util.ReflectionUtil;
import gov.velvibex.courtscommon.util.TextUtil;

public enum Exp {

    ALL,
    AND,
    OR,
    ABS,
    ANY,
    AVG,
    COMMA,
    COUNT,
    CURRENT,
    SEMICOLON,
    DATE,
    DATEADD,
    DAY,
    DISTINCT,
    GETDATE,
    EQUALS,
    EMPTY_STRING,
    NOT_EQUALS,
    IN,
    NOT_IN,
    NOT,
    BETWEEN,
    EXISTS,
    NOT_EXISTS,
    BITWISE_AND,
    BITWISE_OR,
    BITWISE_EXCLUSIVE_OR,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL_TO,
    LESS_THAN,
    LESS_THAN_OR_EQUAL_TO,
    IS_NULL,
    IS_NOT_NULL,
    LIKE,
    MINUS,
    MIN,
    MATCHES,
    MAX,
    PLUS,
    DIVIDE,
    MULTIPLY,
    MODULO,
    LEFT_PARENTHESIS,
    RIGHT_PARENTHESIS,
    UPPER,
    LOWER,
    TRIM,
    LEFT_BRACKET,
    RIGHT_BRACKET,
    SINGLE_QUOTE,
    SUM;

    /**
     * The padding is part of the text. Infix operators and keywords carry a space on both sides,
     * as in " = " or " like ". Function names carry only a leading space so that "(" can follow
     * directly, as in " abs(". Punctuation carries none, so pieces can be concatenated without
     * adding separators. CURRENT is uppercase and DATE has no leading space. Every constant has
     * its own case, so the default branch is never taken.
     */
    public String toString() {
        String operation = "";
        switch (this) {
            case ALL:
                operation = " all ";
                break;
            case AND:
                operation = " and ";
                break;
            case OR:
                operation = " or ";
                break;
            case ABS:
                operation = " abs";
                break;
            case ANY:
                operation = " any ";
                break;
            case AVG:
                operation = " avg";
                break;
            case COMMA:
                operation = ",";
                break;
            case COUNT:
                operation = " count";
                break;
            case CURRENT:
                operation = "CURRENT";
                break;
            case SEMICOLON:
                operation = ";";
                break;
            case DATE:
                operation = "date";
                break;
            case DATEADD:
                operation = " dateadd";
                break;
            case DAY:
                operation = " day ";
                break;
            case DISTINCT:
                operation = " distinct ";
                break;
            case GETDATE:
                operation = " getdate()";
                break;
            case EQUALS:
                operation = " = ";
                break;
            // Two quote characters, the SQL empty string literal, rather than an empty Java
            // string.
            case EMPTY_STRING:
                operation = "''";
                break;
            case NOT_EQUALS:
                operation = " <> ";
                break;
            case IN:
                operation = " in ";
                break;
            case NOT_IN:
                operation = " not in ";
                break;
            case NOT:
                operation = " not";
                break;
            case BETWEEN:
                operation = " between ";
                break;
            case EXISTS:
                operation = " exists";
                break;
            case NOT_EXISTS:
                operation = " not exists";
                break;
            case BITWISE_AND:
                operation = " & ";
                break;
            case BITWISE_OR:
                operation = " | ";
                break;
            case BITWISE_EXCLUSIVE_OR:
                operation = " ^ ";
                break;
            case GREATER_THAN:
                operation = " > ";
                break;
            case GREATER_THAN_OR_EQUAL_TO:
                operation = " >= ";
                break;
            case LESS_THAN:
                operation = " < ";
                break;
            case LESS_THAN_OR_EQUAL_TO:
                operation = " <= ";
                break;
            case IS_NULL:
                operation = " is null";
                break;
            case IS_NOT_NULL:
                operation = " is not null";
                break;
            case LIKE:
                operation = " like ";
                break;
            case MINUS:
                operation = " - ";
                break;
            case MIN:
                operation = " min";
                break;
            case MATCHES:
                operation = " matches ";
                break;
            case MAX:
                operation = " max";
                break;
            case PLUS:
                operation = " + ";
                break;
            case DIVIDE:
                operation = " / ";
                break;
            case MULTIPLY:
                operation = " * ";
                break;
            case MODULO:
                operation = " % ";
                break;
            case LEFT_PARENTHESIS:
                operation = "(";
                break;
            case RIGHT_PARENTHESIS:
                operation = ")";
                break;
            case UPPER:
                operation = " upper";
                break;
            case LOWER:
                operation = " lower";
                break;
            case TRIM:
                operation = " trim";
                break;
            case LEFT_BRACKET:
                operation = "[";
                break;
            case RIGHT_BRACKET:
                operation = "]";
                break;
            case SINGLE_QUOTE:
                operation = "'";
                break;
            case SUM:
                operation = " sum";
                break;
            default:
                break;
        }
        return operation;
    }

    /**
     * Wraps the text unchanged, with no quoting or escaping, so the caller supplies complete SQL.
     */
    public static StringLiteral literal(String literal) {
        return new StringLiteral(literal);
    }

    /**
     * Doubles each single quote so it stays inside the quoted literal, e.g. it's becomes it''s. A
     * null value returns null, which StringBuilder.append then writes as the four letters null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * LIKE keeps its trailing space, so like("a'b%") gives " like ('a''b%')". The pattern's
     * wildcards pass through untouched.
     */
    public static StringLiteral like(String like) {
        StringLiteral exp = new StringLiteral(new StringBuilder(LIKE.toString()).append(LEFT_PARENTHESIS.toString()).append(SINGLE_QUOTE.toString())
                .append(escapeQuotes(like)).append(SINGLE_QUOTE.toString()).append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * The padding is trimmed from LOWER so the parenthesis touches the function name. SINGLE_QUOTE
     * is appended as an object, which StringBuilder renders through toString. So lower("Ab") gives
     * "lower('Ab')", leaving the case change to the database.
     */
    public static StringLiteral lower(String single) {
        StringLiteral exp = new StringLiteral(new StringBuilder(LOWER.toString().trim()).append(LEFT_PARENTHESIS.toString()).append(SINGLE_QUOTE)
                .append(escapeQuotes(single)).append(SINGLE_QUOTE).append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Builds each element with lower(String) and joins them with commas inside one pair of
     * parentheses, so values a and b give "(lower('a'),lower('b'))". Every element adds non-empty
     * text, so checking whether the builder is still empty puts a comma before each element except
     * the first. An empty value list gives "()".
     */
    public static StringLiteral lower(StringArrayDescriptor multiple) {
        StringBuilder builder = new StringBuilder();
        for (String value : multiple.getValues()) {
            if (!TextUtil.isEmpty(builder.toString())) {
                builder.append(",");
            }
            builder.append(Exp.lower(value).getValue());
        }
        StringLiteral exp = new StringLiteral(new StringBuilder(LEFT_PARENTHESIS.toString()).append(builder.toString())
                .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * The column name goes in unquoted, so a field whose database name is title gives
     * "lower(title)".
     */
    public static StringLiteral lower(FieldDescriptor single) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(LOWER.toString().trim()).append(LEFT_PARENTHESIS.toString()).append(single.getDbFieldName())
                        .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Mirrors lower(String) with the upper function: upper("x'y") gives "upper('x''y')".
     */
    public static StringLiteral upper(String single) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(UPPER.toString().trim()).append(LEFT_PARENTHESIS.toString()).append(SINGLE_QUOTE).append(escapeQuotes(single))
                        .append(SINGLE_QUOTE).append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Same joining as the lower list form, giving e.g. "(upper('a'),upper('b'))".
     */
    public static StringLiteral upper(StringArrayDescriptor single) {
        StringBuilder builder = new StringBuilder();
        for (String value : single.getValues()) {
            if (!TextUtil.isEmpty(builder.toString())) {
                builder.append(",");
            }
            builder.append(Exp.upper(value).getValue());
        }
        StringLiteral exp = new StringLiteral(new StringBuilder(LEFT_PARENTHESIS.toString()).append(builder.toString())
                .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Column name unquoted, as in "upper(title)".
     */
    public static StringLiteral upper(FieldDescriptor single) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(UPPER.toString().trim()).append(LEFT_PARENTHESIS.toString()).append(single.getDbFieldName())
                        .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Quotes the escaped text with no surrounding spaces: quotes("it's") gives "'it''s'", usable
     * directly after an operator that carries its own padding.
     */
    public static StringLiteral quotes(String text) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(SINGLE_QUOTE.toString().trim()).append(escapeQuotes(text)).append(SINGLE_QUOTE.toString().trim()).toString());
        return exp;
    }

    /**
     * Places the text from ReflectionUtil.getSql inside " in (...)". The padding from IN separates
     * it from the preceding column.
     */
    public static StringLiteral in(Object object) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(IN.toString()).append(LEFT_PARENTHESIS.toString()).append(ReflectionUtil.getSql(object))
                        .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * EXISTS has no trailing space, so the result reads " exists(...)" around the subquery text
     * from ReflectionUtil.getSql.
     */
    public static StringLiteral exists(Object object) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(EXISTS.toString()).append(LEFT_PARENTHESIS.toString()).append(ReflectionUtil.getSql(object))
                        .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * DATE carries no padding, so this gives "date(col)" with the column name unquoted and no
     * leading space.
     */
    public static StringLiteral date(FieldDescriptor single) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(DATE.toString().trim()).append(LEFT_PARENTHESIS.toString()).append(single.getDbFieldName())
                        .append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

    /**
     * Puts only parentheses around the ReflectionUtil.getSql text, for a subquery used where no
     * keyword precedes it.
     */
    public static StringLiteral select(Object object) {
        StringLiteral exp = new StringLiteral(
                new StringBuilder(LEFT_PARENTHESIS.toString()).append(ReflectionUtil.getSql(object)).append(RIGHT_PARENTHESIS.toString()).toString());
        return exp;
    }

}
