/*
 * Bundles what is needed to call one stored procedure: its name, connection properties, input
 * parameters and a description of where output goes. Each constructor fills only one of an
 * OutputContainer or an OutputMappingContainer, and callers test hasMappingContainer to see which
 * one applies. Result containers are appended through addResult. setUseConnection attaches an
 * already open JDBC connection, which useThisConnection then reports.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.storedprocedure.StoredProcedureInfo;
import gov.velvibex.courtscommon.dataaccess.base.helper.StoredProcedureHelper;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class StoredProcedureDescriptor {

    private String storedProcedureName;
    private InputParameters inputParameters;
    private ConnectionProperties connectionProperties;

    // Use pre-established connection, not one from the connection pool
    private Connection connection=null;
    private OutputContainer outputContainer=null;
    private OutputMappingContainer outputMappingContainer=null;
    /**
     * Stays null until the first addResult call, so getResults returns null, not an empty list,
     * when nothing was added; results keep the order in which they were added.
     */
    private List<OutputContainer> results=null;

    /**
     * Leaves outputMappingContainer null, so hasMappingContainer returns false for instances built
     * this way.
     */
    public StoredProcedureDescriptor(String storedProcedureName, ConnectionProperties connectionProperties, InputParameters inputParameters, OutputContainer outputContainer) {
        this.storedProcedureName = storedProcedureName;
        this.connectionProperties = connectionProperties;
        this.inputParameters = inputParameters;
        this.outputContainer = outputContainer;
    }

    /**
     * Leaves outputContainer null; hasMappingContainer returns true as long as the given mapping
     * container is non-null.
     */
    public StoredProcedureDescriptor(String storedProcedureName, ConnectionProperties connectionProperties, InputParameters inputParameters, OutputMappingContainer outputMappingContainer){
        this.storedProcedureName = storedProcedureName;
        this.connectionProperties = connectionProperties;
        this.inputParameters = inputParameters;
        this.outputMappingContainer = outputMappingContainer;
    }

    /**
     * Alternate method for instantiating a StoredProcedureDescriptor.
     * The input parameters and output container are looked up from the
     * procedure name and the given parameter values.
     */
    public StoredProcedureDescriptor(String storedProcedureName, ConnectionProperties connectionProperties, Object... parameters) throws Exception {
        this.storedProcedureName = storedProcedureName;
        this.connectionProperties = connectionProperties;

        // Derives the input parameters and output container from the procedure name, the
        // connection properties and the given values. Any exception from the lookup propagates out
        // of the constructor, and no mapping container is set.
        StoredProcedureInfo storedProcInfo = StoredProcedureHelper.getProcedureInfo(storedProcedureName, connectionProperties, parameters);

        inputParameters = storedProcInfo.getInputParameters();
        outputContainer = storedProcInfo.getOutputContainer();

        storedProcInfo = null;
    }


    public String getStoredProcedureName() {
        return storedProcedureName;
    }

    public void setStoredProcedureName(String storedProcedureName) {
        this.storedProcedureName = storedProcedureName;
    }

    public ConnectionProperties getConnectionProperties() {
        return connectionProperties;
    }

    public void setConnectionProperties(ConnectionProperties connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    public OutputContainer getOutputContainer() {
        return outputContainer;
    }

    public void setOutputContainer(OutputContainer outputContainer) {
        this.outputContainer = outputContainer;
    }

    public OutputMappingContainer getOutputMappingContainer(){
        return outputMappingContainer;
    }

    public void setOutputMappingContainer(OutputMappingContainer outputMappingContainer){
        this.outputMappingContainer = outputMappingContainer;
    }

    public boolean hasMappingContainer(){
        if(outputMappingContainer!=null) return true;

        return false;
    }

    public List<OutputContainer> getResults(){
        return results;
    }

    public void addResult(OutputContainer result){
        if(results==null) results = new ArrayList<>();
        results.add(result);
    }


    public InputParameters getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(InputParameters inputParameters) {
        this.inputParameters = inputParameters;
    }


    public Connection getConnection(){
        return connection;
    }

    /**
     * Returns this so the connection can be attached in the same expression that builds the
     * descriptor; passing null clears it and makes useThisConnection false again.
     */
    public StoredProcedureDescriptor setUseConnection(Connection connection){
        this.connection = connection;
        return this;
    }

    public boolean useThisConnection(){
        if(connection!=null) return true;
        return false;
    }

}
