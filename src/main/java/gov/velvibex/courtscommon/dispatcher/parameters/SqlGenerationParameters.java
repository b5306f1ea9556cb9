/*
 * Carries the inputs for generating SQL: the value object, an optional list of specified fields,
 * the builder and the statement container. Each setter returns this so the object can be filled in
 * one chained expression. Nothing is defaulted or checked here, so every field stays null until it
 * is set, and each getter returns the stored reference unchanged.
 */
package gov.velvibex.courtscommon.dispatcher.parameters;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dispatcher.worker.SqlBuilder;

import java.util.List;

public class SqlGenerationParameters {
	
	private BaseVO baseVO;
	
	private List<FieldType> specifiedFields;
	
	private SqlBuilder sqlBuilder;
	
	private StatementContainer statementContainer;

	public BaseVO getBaseVO() {
		return baseVO;
	}

	public SqlGenerationParameters setBaseVO(BaseVO baseVO) {
		this.baseVO = baseVO;
		return this;
	}

	public List<FieldType> getSpecifiedFields() {
		return specifiedFields;
	}

	public SqlGenerationParameters setSpecifiedFields(List<FieldType> specifiedFields) {
		this.specifiedFields = specifiedFields;
		return this;
	}

	public SqlBuilder getSqlBuilder() {
		return sqlBuilder;
	}

	public SqlGenerationParameters setSqlBuilder(SqlBuilder sqlBuilder) {
		this.sqlBuilder = sqlBuilder;
		return this;
	}

	public StatementContainer getStatementContainer() {
		return statementContainer;
	}

	public SqlGenerationParameters setStatementContainer(StatementContainer statementContainer) {
		this.statementContainer = statementContainer;
		return this;
	}
}
