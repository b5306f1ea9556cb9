/*
 * Runs one stored procedure, described by a StoredProcedureDescriptor, through BaseFacade. Every
 * setting and result lives in one lazily created StoredProcedureDispatcherParameters object, which
 * all methods reach through getDispatcherParameters. Setters return the dispatcher so calls chain
 * before execute or executeQuery. When a result container object has been set, executeQuery copies
 * each mapped output row into a fresh instance of that container. getResults then returns those
 * objects instead of the raw results, so setResultContainer must come before executeQuery for the
 * mapping to happen.
 */
package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.BaseFacade;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StoredProcedureDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dispatcher.parameters.StoredProcedureDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;
import gov.velvibex.courtscommon.util.ReflectionUtil;

import java.sql.Connection;
import java.util.List;

public class BaseStoredProcedureDispatcher {
    private StoredProcedureDispatcherParameters dispatcherParameters = null;

    public BaseStoredProcedureDispatcher(StoredProcedureDescriptor storedProcedureDescriptor) {
        // Stores the descriptor on the parameters; setUseConnection and setConnectionProperties
        // later reach it through that same object, so a replacement passed to
        // setDispatcherParameters must carry its own descriptor.
        getDispatcherParameters().setStoredProcedureDescriptor(storedProcedureDescriptor);
    }

    public BaseStoredProcedureDispatcher execute() throws Exception {
        BaseFacade.executeStoredProcedure(getDispatcherParameters());
        return this;
    }

    public BaseStoredProcedureDispatcher executeQuery() throws Exception {
        BaseFacade.executeQueryStoredProcedure(getDispatcherParameters());

        // Mapping reads getMappedResults, so it has to follow the facade call that runs the query.
        if (hasResultContainer()) {
            putResultsIntoResultContainer();
        }
        return this;
    }

    private void putResultsIntoResultContainer() throws Exception {
        try {
            Object resultContainer = getDispatcherParameters().getResultContainer();
            if (resultContainer != null) {
                List<OutputMappingContainer> mappedResults = getMappedResults();
                // No rows leave no mapped results.
                for (int i = 0; mappedResults != null && i < mappedResults.size(); i++) {
                    addToResultContainer(mappedResults.get(i), resultContainer);
                }
            }

        } catch (Exception e) {
            // Prints the message to standard output and rethrows the same exception, so
            // executeQuery fails with it; containers already added to the results are left in
            // place.
            System.out.println(new StringBuilder(".putResultsIntoResultContainer BaseStoredProcedureDispatcher Exception: ").append(e.getMessage()).toString());
            throw(e);
        }
    }

    /**
     * Builds one new container object per mapped row and appends it to the container results in
     * row order, so three mapped rows yield three new objects; checkSource is worked out from the
     * template object and handed to getNewInstance.
     */
    private void addToResultContainer(OutputMappingContainer mappedResult, Object resultContainer) throws Exception {
        boolean checkSource = ReflectionUtil.checkSource(resultContainer);
        Object container = ReflectionUtil.getNewInstance(resultContainer, checkSource);

        ReflectionUtil.setContainerValues(container, mappedResult);

        getDispatcherParameters().getResultContainerResults().add(container);
    }

    public StoredProcedureDispatcherParameters getDispatcherParameters() {
        if (dispatcherParameters == null) {
            dispatcherParameters = new StoredProcedureDispatcherParameters();
        }
        return dispatcherParameters;
    }

    public BaseStoredProcedureDispatcher setDispatcherParameters(StoredProcedureDispatcherParameters dispatcherParameters) {
        this.dispatcherParameters = dispatcherParameters;
        return this;
    }

    public BaseStoredProcedureDispatcher setUseConnection(Connection connection) throws Exception {
        getDispatcherParameters().getStoredProcedureDescriptor().setUseConnection(connection);
        return this;
    }

    public BaseStoredProcedureDispatcher setResultContainer(Object object) {
        getDispatcherParameters().setResultContainer(object);
        return this;
    }

    public boolean hasResultContainer() {
        if (getDispatcherParameters().getResultContainer() != null) {
            return true;
        }
        return false;
    }

    // applies any testing override before storing the toString setting
    public BaseStoredProcedureDispatcher toString(int toString) {
        toString = TestingContainer.getToStringOverride(toString, getDispatcherParameters().getSystemDescriptor());
        getDispatcherParameters().setToString(toString);
        return this;
    }

    public List<OutputMappingContainer> getMappedResults() {
        return getDispatcherParameters().getMappedResults();
    }

    public BaseStoredProcedureDispatcher goNaked(String sql) {
        getDispatcherParameters().setNativeDescriptor(sql);
        return this;
    }

    public BaseStoredProcedureDispatcher goNative(String fileName, String key) {
        // getProperty returns null for an empty name, an extension other than .properties or .xml,
        // a file that fails to load or a missing key, and that null is passed on as the SQL.
        getDispatcherParameters().setNativeDescriptor(PropertyFileHelper.getProperty(fileName, key));
        return this;
    }

    /**
     * The values go on the native descriptor that goNaked or goNative sets, so one of those should
     * be called first.
     */
    public BaseStoredProcedureDispatcher setQuestionMarks(Object... questionMarks) {
        getDispatcherParameters().getNativeDescriptor().setQuestionMarks(questionMarks);
        return this;
    }

    public BaseStoredProcedureDispatcher setConnectionProperties(ConnectionProperties connectionProperties) {
        getDispatcherParameters().getStoredProcedureDescriptor().setConnectionProperties(connectionProperties);
        return this;
    }

    /**
     * Returns the container objects built by executeQuery when a result container is set,
     * otherwise the plain results list held by the parameters.
     */
    public List getResults() throws Exception {
        if (hasResultContainer()) {
            return getDispatcherParameters().getResultContainerResults();
        } else {
            return getDispatcherParameters().getResults();
        }
    }

    public BaseStoredProcedureDispatcher setIsolationDirtyRead(boolean isolationDirtyRead) {
        getDispatcherParameters().setIsolationDirtyRead(isolationDirtyRead);
        return this;
    }
}
