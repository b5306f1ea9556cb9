/*
 * Carries one search: a business object whose value object supplies the table name, alias,
 * selected properties and find conditions, plus the result lists the search fills. Every accessor
 * that reaches past the stored fields casts the Object to BaseBO and reads through its BaseVO. An
 * object that is not a BaseBO therefore fails with ClassCastException on those calls.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.exception.NotSupportedException;

import java.util.ArrayList;
import java.util.List;

/**
 * holds the information for the searching
 */
public class SearchDescriptor {
	private Object boObject;
	/**
	 * Both lists start empty, so addRawResult works without a prior setRawResults. After
	 * setRawResults(null), addRawResult throws NullPointerException.
	 */
	private List results = new ArrayList();
	private List rawResults = new ArrayList();
	private String tableNickname;

	public SearchDescriptor(Object boObject) {
		this.boObject = boObject;
	}

	public Object getBO() {
		return boObject;
	}

	public SearchDescriptor setBO(BaseBO boObject) {
		this.boObject = boObject;
		return this;
	}

	public List getResults() {
		return results;
	}

	public SearchDescriptor setResults(List results) {
		this.results = results;
		return this;
	}

	public List getRawResults() {
		return rawResults;
	}

	public SearchDescriptor setRawResults(List rawResults) {
		this.rawResults = rawResults;
		return this;
	}

	public SearchDescriptor addRawResult( BaseVO rawResult ) {
		this.rawResults.add( rawResult );
		return this;
	}

	public String getTableName() {
		return ((BaseBO) boObject).getBaseVO().getTableDescriptor().getTableName();
	}

	/**
	 * Returns an empty string when the value object has no linked server. For Informix it returns
	 * the database name, "@", the server name and ":"; for example, database courts on server srv1
	 * gives "courts@srv1:". Any other database type throws NotSupportedException.
	 */
	public String getLinkedServerDescription() throws Exception {
		StringBuilder sb = new StringBuilder();
		BaseVO baseVO = ((BaseBO)boObject).getBaseVO();
		if ( baseVO.hasLinkedServerDescriptor() ) {
			if ( !DatabaseType.INFORMIX.equals( baseVO.getDatabaseType() )) {
				throw new NotSupportedException( "LINKED SERVER queries not supported... add definition" );
			}
			sb.append( baseVO.getLinkedServerDescriptor().getDatabaseName() ).append( "@" )
					.append( baseVO.getLinkedServerDescriptor().getServerName() ).append( ":" );
		}
		return sb.toString();
	}

	public String getTableAlias() {
		return ((BaseBO)boObject).getBaseVO().getTableDescriptor().getTableAlias();
	}

	public List<FieldType> getPropertyList() {
		return ((BaseBO)boObject).getBaseVO().getPropertyList();
	}

	public List<FindDescriptor> getFindBy() {
		return ((BaseBO)boObject).getBaseVO().getFindBy();
	}

	public List<FindDescriptor> getFindByOtherTables() {
		return ((BaseBO)boObject).getBaseVO().getFindByOtherTables();
	}

	public BaseVO getBaseVO( ) {
		return ((BaseBO)boObject).getBaseVO();
	}

	public String getTableNickname() {
		return tableNickname;
	}

	public SearchDescriptor setTableNickname(String tableNickname) {
		this.tableNickname = tableNickname;
		return this;
	}

	/**
	 * Reads the given field from the first result only; with an empty results list, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public Object get( FieldOperationDescriptor fieldOperationDescriptor ) throws Exception {
		return ((BaseBO)getResults().get( 0 )).get(fieldOperationDescriptor);
	}
}
