/*
 * Holds everything a dispatcher search needs: per-table search descriptors, foreign key and
 * explicit joins, unions, an optional wrap, a native statement, a multi-outer descriptor, a result
 * container and two flags. Most lists stay null until a getter, add or set method creates them, so
 * callers can add without null checks. The has methods read the fields directly and never create a
 * list. Connection properties, the base VO, the source, dirty-read and use-connection answers are
 * all derived from the search descriptors, the first one in the case of connection properties and
 * the base VO.
 */
package gov.velvibex.courtscommon.dispatcher.parameters;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.MultiOuterDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchWrapDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.UnionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.util.TextUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameters used to carry data for searches being performed in the dispatcher
 * 
 */
public class SearchDispatcherParameters extends TestingContainer {
	
	/**
	 * Null until getSearchDescriptors, an add or a set call fills it; several methods below
	 * iterate this field directly and need it set first.
	 */
	private List<SearchDescriptor> searchDescriptors = null;
	
	private SearchWrapDescriptor searchWrapDescriptor = null;
	
	private List<ForeignKeyDescriptor> foreignKeyDescriptors = null;
	
	private List<JoinDescriptor> joinDescriptors = null;
	
	private List<UnionDescriptor> unionDescriptors = null;
	
	private Object resultContainer = null;
	
	/**
	 * Starts as an empty list, unlike the descriptor lists, so getResultContainerResults never
	 * returns null unless a caller sets null.
	 */
	private List<Object> resultContainerResults = new ArrayList<Object>();

	private NativeDescriptor nativeDescriptor = null;

	private MultiOuterDescriptor multiOuterDescriptor = null;
	
	/**
	 * Combined with each search descriptor's own setting in isolationDirtyRead(), so false here
	 * does not turn dirty reads off.
	 */
	private boolean isolationDirtyRead = false;

	private boolean allowDuplicateQuestionMarks = false;
	
	/**
	 * Treats a null list and an empty list alike as having no foreign keys.
	 */
	public boolean hasForeignKeyDescriptors() {
		if (foreignKeyDescriptors != null && foreignKeyDescriptors.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public List<ForeignKeyDescriptor> getForeignKeyDescriptors() {
		if (foreignKeyDescriptors == null) {
			foreignKeyDescriptors = new ArrayList<ForeignKeyDescriptor>();
		}
		return foreignKeyDescriptors;
	}

	/**
	 * Intended to discover Foreign Keys from the meta-data of the searched tables.
	 * Currently only prints whether the first field of each table has an alias.
	 * 
	 * @return the foreign key descriptors
	 */
	public List<ForeignKeyDescriptor> getForeignKeyDescriptorsFromMetadata() {
		//only initialize this list if there is no preconfigured list
		if (foreignKeyDescriptors == null) {
			foreignKeyDescriptors = new ArrayList<ForeignKeyDescriptor>();
		}
		// Iterates the field directly, so search descriptors must be set before this call.
		for (SearchDescriptor searchDescriptor : searchDescriptors) {
			FieldDescriptor[] fields = searchDescriptor.getBaseVO().getAllFields();
			// Reads index 0, so every table's field array must have at least one entry.
			System.out.println(fields[0].hasFieldAlias());
			
		}
		return foreignKeyDescriptors;
	}
	
	public void setForeignKeyDescriptors(List<ForeignKeyDescriptor> foreignKeyDescriptors) {
		this.foreignKeyDescriptors = foreignKeyDescriptors;
	}
	
	public void addForeignKeyDescriptor(ForeignKeyDescriptor foreignKeyDescriptor) {
		if (foreignKeyDescriptors == null) {
			foreignKeyDescriptors = new ArrayList<ForeignKeyDescriptor>();
		}
		foreignKeyDescriptors.add(foreignKeyDescriptor);
	}
	
	public boolean hasJoinDescriptors() {
		if (joinDescriptors != null && joinDescriptors.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public List<JoinDescriptor> getJoinDescriptors() {
		if (joinDescriptors == null) {			
			joinDescriptors = new ArrayList<JoinDescriptor>();
		}
		return joinDescriptors;
	}
	
	public void setJoinDescriptors(List<JoinDescriptor> joinDescriptors) {
		this.joinDescriptors = joinDescriptors;
	}
	
	public void addJoinDescriptor(JoinDescriptor joinDescriptor) {
		if (joinDescriptors == null) {
			joinDescriptors = new ArrayList<JoinDescriptor>();
		}
		joinDescriptors.add(joinDescriptor);
	}

	public List<SearchDescriptor> getSearchDescriptors() {
		if (searchDescriptors == null) {
			searchDescriptors = new ArrayList<SearchDescriptor>();
		}		
		return searchDescriptors;
	}
	
	public SearchWrapDescriptor getSearchWrapDescriptor() {
		return searchWrapDescriptor;
	}

	public void setSearchWrapDescriptor(SearchWrapDescriptor searchWrapDescriptor) {
		this.searchWrapDescriptor = searchWrapDescriptor;
	}
	
	/**
	 * Despite the name, this replaces any wrap descriptor already set rather than adding a second
	 * one.
	 */
	public void addSearchWrapDescriptor(String before, String after, FieldDescriptor... specifiedFields) {
		this.searchWrapDescriptor =  new SearchWrapDescriptor(before, after, specifiedFields);
	}
	
	public boolean hasSearchWrap() {
		if (this.searchWrapDescriptor != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A descriptor is skipped when one with the same table name and alias is already held; each
	 * add is visible to the next check, so repeats within the same array are also dropped. For
	 * example, the same table under aliases a and b gives two descriptors, and the same pair twice
	 * gives one.
	 */
	public void addSearchDescriptors(BaseBO[] baseBOs) {
		for (BaseBO baseBO : baseBOs) {
			
			//lets ensure that we don't already have this table name and alias added to this list
			if (doesntHaveSearchDescriptor(baseBO)) {
				getSearchDescriptors().add(new SearchDescriptor(baseBO));
			}
		}
	}
	
	/**
	 * Returns true only when no held descriptor matches both the table name and the alias of the
	 * BO's table descriptor.
	 */
	private boolean doesntHaveSearchDescriptor(BaseBO baseBO) {
		boolean hasDescriptor = false;
		for (SearchDescriptor searchDescriptor : getSearchDescriptors()) {
			if (searchDescriptor.getTableName().equals(baseBO.getBaseVO().getTableDescriptor().getTableName())
				&&
				searchDescriptor.getTableAlias().equals(baseBO.getBaseVO().getTableDescriptor().getTableAlias())) {
				hasDescriptor = true;
				break;
			}
		}
		return !hasDescriptor;
	}
	
	/**
	 * A null or empty name returns false, the same answer as a match. Matching is on table name
	 * alone, ignoring alias, and the field is iterated directly, so it must already be set.
	 */
	public boolean doesntHaveSearchDescriptor(String tableName) {
		if (TextUtil.isEmpty(tableName)) {
			return false;
		}
		boolean hasDescriptor = false;
		for (SearchDescriptor searchDescriptor : searchDescriptors) {
			if (searchDescriptor.getTableName().equals(tableName)) {
				hasDescriptor = true;
				break;
			}
		}		
		return !hasDescriptor;
	}
	
	public void setSearchDescriptors(List<SearchDescriptor> searchDescriptors) {
		this.searchDescriptors = searchDescriptors;
	}
	
	/**
	 * Unlike addSearchDescriptors, this discards the current list and adds every BO with no
	 * duplicate check.
	 */
	public void setSearchDescriptors(BaseBO[] baseBOs) {
		searchDescriptors = new ArrayList<SearchDescriptor>();
		for (BaseBO baseBO : baseBOs) {
			searchDescriptors.add(new SearchDescriptor(baseBO));
		}
	}
	
	public List<UnionDescriptor> getUnionDescriptors() {
		if (unionDescriptors == null) {
			unionDescriptors = new ArrayList<UnionDescriptor>();
		}
		return unionDescriptors;
	}
	
	public void setUnionDescriptors(List<UnionDescriptor> unionDescriptors) {
		this.unionDescriptors = unionDescriptors;
	}
	
	public void addUnionDescriptor(UnionDescriptor unionDescriptor) {
		if (unionDescriptors == null) {
			unionDescriptors = new ArrayList<UnionDescriptor>();
		}
		unionDescriptors.add(unionDescriptor);
	}

	/**
	 * True when either the foreign key list or the join list holds at least one entry.
	 */
	public boolean hasSearchJoins() {
		if ((foreignKeyDescriptors != null && foreignKeyDescriptors.size() > 0) ||
			(joinDescriptors != null && joinDescriptors.size() > 0)) {
			return true;
		}
		return false;
	}
	
	public ConnectionProperties getConnectionProperties() {
		// Uses the first search descriptor only; with no descriptors, get(0) on the empty list
		// throws IndexOutOfBoundsException.
		return ((BaseBO)getSearchDescriptors().get(0).getBO()).getBaseVO().getConnectionProperties();
	}
	
	public BaseVO getBaseVO() {
		return ((BaseBO)getSearchDescriptors().get(0).getBO()).getBaseVO();
	}
	
	public Object getResultContainer() {
		return resultContainer;
	}

	public void setResultContainer(Object resultContainer) {
		this.resultContainer = resultContainer;
	}

	public List<Object> getResultContainerResults() {
		return resultContainerResults;
	}

	public void setResultContainerResults(List<Object> resultContainerResults) {
		this.resultContainerResults = resultContainerResults;
	}
	
	public MultiOuterDescriptor getMultiOuterDescriptor() {
		return multiOuterDescriptor;
	}
	
	public SearchDispatcherParameters addMultiOuterDescriptor(BaseBO[] baseBOs) {
		// Replaces any earlier multi-outer descriptor; Arrays.asList gives a fixed-size list
		// backed by the passed array.
		this.multiOuterDescriptor = new MultiOuterDescriptor().setBaseBOs(Arrays.asList(baseBOs));
		return this;
	}

	public NativeDescriptor getNativeDescriptor() {
		return nativeDescriptor;
	}

	public void setNativeDescriptor(NativeDescriptor nativeDescriptor) {
		this.nativeDescriptor = nativeDescriptor;
	}

	/**
	 * Keeps an existing descriptor object and changes only its statement, so anything else already
	 * set on it stays.
	 */
	public void setNativeDescriptor(String statement) {
		if (nativeDescriptor == null) {
			nativeDescriptor =  new NativeDescriptor(statement);
		} else {
			nativeDescriptor.setStatement(statement);
		}
	}
	
	/**
	 * True once a native descriptor is set, whether from an object or from a statement string.
	 */
	public boolean goNative() {
		if (nativeDescriptor != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds a new container on each call from the descriptor's statement and question mark
	 * container; goNative() must be true first, as a null descriptor makes this throw.
	 */
	public StatementContainer getNativeStatementContainer() throws Exception {
		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
	}

	// returns the first non-empty source of the search descriptors
	public String getSource() {
		// Stays empty when there are no descriptors. If every source is empty, the loop ends
		// holding the last descriptor's value.
		String source = "";
		try {
			if (searchDescriptors != null && searchDescriptors.size() > 0) {
				for (SearchDescriptor searchDescriptor : searchDescriptors) {
					source = searchDescriptor.getBaseVO().getSource();
					if (!TextUtil.isEmpty(source)) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// A failure while reading a source is printed and swallowed, and whatever source was
			// last read is returned.
			System.out.println(".getCourt SearchDispatcherParameters Exception: " + e.getMessage());
		}
		
		return source;
	}
	
	public boolean hasResultContainer() {
		if (resultContainer != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike hasJoinDescriptors, this is true for a list that exists but is empty.
	 */
	public boolean hasJoinDesscriptor() {
		if (joinDescriptors != null) {
			return true;
		} else {
			return false;
			
		}
	}

	/**
	 * True if this object's flag is set or any search descriptor's VO asks for a dirty read. For
	 * example, flag false with two descriptors where only the second VO returns true gives true.
	 * getSearchDescriptors creates an empty list if none exists.
	 */
	public boolean isolationDirtyRead() {
		boolean hasIsolationDirtyReadOnADescriptor = false;
		for (SearchDescriptor searchDescriptor: getSearchDescriptors()) {
			if (searchDescriptor.getBaseVO().isolationDirtyRead()) {
				hasIsolationDirtyReadOnADescriptor = true;
				break;
			}
		}
		if (hasIsolationDirtyReadOnADescriptor || isolationDirtyRead) {
			return true;
		}
		return false;
	}
	
	public void setIsolationDirtyRead(boolean isolationDirtyRead) {
		this.isolationDirtyRead = isolationDirtyRead;
	}
	
	public boolean allowDuplicateQuestionMarks() {
		return allowDuplicateQuestionMarks;
	}
	
	public void setAllowDuplicateQuestionMarks(boolean allowDuplicateQuestionMarks) {
		this.allowDuplicateQuestionMarks = allowDuplicateQuestionMarks;
	}
	
	/**
	 * True when at least one search descriptor's VO reports useConnection; a null or empty list
	 * gives false.
	 */
	public boolean hasUseConnection() {
		boolean hasUseConnection = false;
		if (searchDescriptors != null && searchDescriptors.size() > 0) {
			for (SearchDescriptor searchDescriptor : searchDescriptors) {
				if (searchDescriptor.getBaseVO().useConnection()) {
					hasUseConnection = true;
					break;
				}
			}
		}
		return hasUseConnection;
	}
	
	/**
	 * Returns the connection of the first descriptor whose VO reports useConnection, or null when
	 * none does.
	 */
	public Connection getUseConnection() {
		if (searchDescriptors != null && searchDescriptors.size() > 0) {
			for (SearchDescriptor searchDescriptor : searchDescriptors) {
				if (searchDescriptor.getBaseVO().useConnection()) {
					return searchDescriptor.getBaseVO().getConnection();
				}
			}
		}
		return null;
	}

	/**
	 * Needs both a wrap descriptor and specified fields on it; a wrap with no fields gives false.
	 */
	public boolean hasSearchWrapFields() {
		if (searchWrapDescriptor != null && searchWrapDescriptor.hasSpecifiedFields()) {
			return true;
		}
		return false;
	}
}
