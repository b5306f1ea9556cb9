package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

import java.util.List;

/**
 * Holds the business objects for a multiple outer join
 */
public class MultiOuterDescriptor {

    /**
     * Null until setBaseBOs is called. The caller's list is stored as given and this is returned
     * for chaining.
     */
    private List<BaseBO> baseBOs = null;

    public List<BaseBO> getBaseBOs() {
        return baseBOs;
    }

    public MultiOuterDescriptor setBaseBOs(List<BaseBO> baseBOs) {
        this.baseBOs = baseBOs;
        return this;
    }
}
