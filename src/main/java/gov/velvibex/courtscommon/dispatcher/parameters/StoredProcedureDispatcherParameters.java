/*
 * Carries the state for a stored procedure call through the dispatcher: the procedure descriptor,
 * raw and mapped outputs collected during the call, an optional result container and its results,
 * an optional native statement, a system descriptor and a dirty-read flag. The two output lists
 * are created on the first add, so getResults and getMappedResults return null, not an empty list,
 * until something is added. The result-container results list starts empty instead. Unlike the
 * search parameters, the dirty-read answer here comes only from this object's own flag.
 */
package gov.velvibex.courtscommon.dispatcher.parameters;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StoredProcedureDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters used to carry data for stored procedure calls being performed in the dispatcher
 * 
 */
public class StoredProcedureDispatcherParameters extends TestingContainer {

	private StoredProcedureDescriptor storedProcedureDescriptor = null;

	/**
	 * Null until addResult first runs; callers of getResults must handle null.
	 */
	private List<OutputContainer> results = null;

	private List<OutputMappingContainer> mappedResults = null;

	private Object resultContainer = null;

	private List<Object> resultContainerResults = new ArrayList<Object>();

	private NativeDescriptor nativeDescriptor;
	
	private SystemDescriptor systemDescriptor;

	private boolean isolationDirtyRead = false;

	public StoredProcedureDescriptor getStoredProcedureDescriptor() {
		return storedProcedureDescriptor;
	}

	public void setStoredProcedureDescriptor(StoredProcedureDescriptor storedProcedureDescriptor) {
		this.storedProcedureDescriptor = storedProcedureDescriptor;
	}

	public List<OutputContainer> getResults() {
		return results;
	}

	/**
	 * Creates the list on the first call, then appends in call order.
	 */
	public void addResult(OutputContainer result) {
		if (results == null) {
			results = new ArrayList<OutputContainer>();
		}
		results.add(result);
	}

	public List<OutputMappingContainer> getMappedResults() {
		return mappedResults;
	}

	/**
	 * Creates the mapped list on the first call and appends in call order, separately from the raw
	 * results.
	 */
	public void addMappedResult(OutputMappingContainer result) {
		if (mappedResults == null) {
			mappedResults = new ArrayList<OutputMappingContainer>();
		}
		mappedResults.add(result);
	}

	public Object getResultContainer() {
		return resultContainer;
	}

	public void setResultContainer(Object resultContainer) {
		this.resultContainer = resultContainer;
	}

	public boolean hasResultContainer() {
		if (resultContainer != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public List<Object> getResultContainerResults() {
		return resultContainerResults;
	}

	public void setResultContainerResults(List<Object> resultContainerResults) {
		this.resultContainerResults = resultContainerResults;
	}
	
	public NativeDescriptor getNativeDescriptor() {
		return nativeDescriptor;
	}

	public void setNativeDescriptor(NativeDescriptor nativeDescriptor) {
		this.nativeDescriptor = nativeDescriptor;
	}

	/**
	 * Reuses an existing native descriptor and changes only its statement; otherwise it creates
	 * one, which makes goNative() return true.
	 */
	public void setNativeDescriptor(String statement) {
		if (nativeDescriptor == null) {
			nativeDescriptor =  new NativeDescriptor(statement);
		} else {
			nativeDescriptor.setStatement(statement);
		}
	}
	
	public boolean goNative() {
		if (nativeDescriptor != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Needs a native descriptor to be set, otherwise the null descriptor makes this throw; a new
	 * container is built on each call.
	 */
	public StatementContainer getNativeStatementContainer() throws Exception {
		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
	}

	public SystemDescriptor getSystemDescriptor() {
		return systemDescriptor;
	}

	public void setSystemDescriptor(SystemDescriptor systemDescriptor) {
		this.systemDescriptor = systemDescriptor;
	}

	/**
	 * Returns only the stored flag; no descriptor is consulted, unlike the search parameters.
	 */
	public boolean isolationDirtyRead() {
		return isolationDirtyRead;
	}
	
	public void setIsolationDirtyRead(boolean isolationDirtyRead) {
		this.isolationDirtyRead = isolationDirtyRead;
	}
}
