package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to describe all atomic values needed to complete
 * searches against the database.
 */
public class SearchTransactionDescriptor extends TransactionDescriptor {

    /**
     * The user defined search parameters.
     */
    SearchDispatcherParameters searchDispatcherParameters = null;

    /** The container that contains the results. */
    private List<OutputContainer> results = null;

    /**
     * The OutputContainer describing the columns to be selected.
     */
    private OutputContainer outputContainer = null;


    /**
     * Constructor passing the basic attributes the need to contain the search in order to generate it.
     *
     * @param searchDispatcherParameters
     * @param outputContainer
     */
    public SearchTransactionDescriptor(SearchDispatcherParameters searchDispatcherParameters, OutputContainer outputContainer) {
        // Either argument may be null; nothing is checked here.
        this.searchDispatcherParameters = searchDispatcherParameters;
        this.outputContainer = outputContainer;
    }

    /**
     * Returns the results added so far, or null if none were added.
     * @return the results added so far.
     */
    public List<OutputContainer> getResults() {
        // Null until the first addResult, not an empty list, so callers must check for null. The
        // live list is returned, not a copy.
        return results;
    }

    /**
     * Adds an OutputContainer containing result information.
     * @param result contains parsed result information.
     */
    public void addResult(OutputContainer result) {
        // Created on first add, so a search that adds no results leaves getResults returning null.
        if (this.results == null) {
            this.results = new ArrayList<>();
        }
        // Null results are stored too, and every result keeps its place in insertion order.
        this.results.add(result);
    }

    /**
     * Returns the OutputContainer describing the columns to be selected.
     * @return the OutputContainer describing the columns to be selected.
     */
    public OutputContainer getOutputContainer() {
        return outputContainer;
    }

    /**
     * Sets the OutputContainer describing the columns to be selected.
     * @param outputContainer the OutputContainer describing the columns to be selected.
     * @return instance of this class for chaining.
     */
    public SearchTransactionDescriptor setOutputContainer(OutputContainer outputContainer) {
        this.outputContainer = outputContainer;
        return this;
    }

    /**
     * This method gets the searchDispatcherParameters object which contains information on selecting, joins and where parts of the
     * select statement.
     *
     * @return SearchDispatcherParameters User defined search parameters to retrieve information from
     * the Database.
     */
    public SearchDispatcherParameters getSearchDispatcherParameters() {
        // The field is package-private, so classes in this package can read or replace it without
        // this accessor.
        return this.searchDispatcherParameters;
    }

    /**
     * This method sets the searchDispatcherParameters object that has the search definition information defined in it and is used to
     * pull information in the Database.
     *
     * @param searchDispatcherParameters User defined search parameters to retrieve information from
     * the Database.
     */
    public void setSearchDispatcherParameters(SearchDispatcherParameters searchDispatcherParameters) {
        this.searchDispatcherParameters = searchDispatcherParameters;
    }

}
