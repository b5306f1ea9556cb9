/*
 * Holds the input parameters and output container for a stored procedure call as one mutable pair.
 * The constructor sets both, and each getter and setter reads or replaces one reference without
 * checks, so either value may be null.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor.storedprocedure;

import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;

public class StoredProcedureInfo {
    private InputParameters inputParameters;
    private OutputContainer outputContainer;

    public StoredProcedureInfo(InputParameters InputParameters, OutputContainer outputContainer) {
        this.inputParameters = InputParameters;
        this.outputContainer = outputContainer;
    }

    /**
     * @return the inputParameters
     */
    public InputParameters getInputParameters() {
        return inputParameters;
    }

    /**
     * @param inputParameters the inputParameters to set
     */
    public void setInputParameters(InputParameters inputParameters) {
        this.inputParameters = inputParameters;
    }

    /**
     * @return the outputContainer
     */
    public OutputContainer getOutputContainer() {
        return outputContainer;
    }

    /**
     * @param outputContainer the outputContainer to set
     */
    public void setOutputContainer(OutputContainer outputContainer) {
        // Only the reference is stored, so later getOutputContainer calls return whatever
        // container was set last.
        this.outputContainer = outputContainer;
    }

}
