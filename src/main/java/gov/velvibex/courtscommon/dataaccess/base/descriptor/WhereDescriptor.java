/*
 * Abstract base for WHERE clause parts that holds a ConditionalType, null until set; the setter
 * returns this, typed as WhereDescriptor, for chaining.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;

public abstract class WhereDescriptor {

    private ConditionalType conditionalType;

    public ConditionalType getConditionalType() {
        return conditionalType;
    }

    public WhereDescriptor setConditionalType(ConditionalType conditionalType) {
        this.conditionalType = conditionalType;
        return this;
    }
}
