/*
 * Exposes the inherited search dispatching, built from either SearchDescriptor or BaseBO arguments
 * handed straight to the parent constructor.
 */
package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;

public class SearchDispatcher extends BaseSearchDispatcher {
	
	public SearchDispatcher(SearchDescriptor... searchDescriptors) {
		super(searchDescriptors);
	}
	
	public SearchDispatcher(BaseBO... baseBOs) {
		super(baseBOs);
	}
}
