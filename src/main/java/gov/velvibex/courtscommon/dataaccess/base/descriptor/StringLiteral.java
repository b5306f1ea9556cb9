/*
 * Wraps one string value, possibly null, which getValue returns unchanged.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

public class StringLiteral {

    private String string = null;

    public StringLiteral(String stringLiteral){
        this.string = stringLiteral;
    }

    public String getValue() {
        return this.string;
    }

}
