package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convert an array of Strings to a string array used as a bound-by
 * parameter for Prepared Statements. Example:
 *     IN('res-ch20-cr-ed1637a0-d490-4d90-b373-91f65fb5c5f3:1','res-ch20-cr-ed1637a0-d490-4d90-b373-91f65fb5c5f3:1')
 */
public class StringArrayDescriptor extends ArrayDescriptor<String>  {

    /* Public constructor for an array of String values */
    public StringArrayDescriptor(String ... values){
        // Starts from an empty array; the real values are set below, after the blank substitution.
        super(new String[0]);

        /* An empty list is replaced by a single "blank" value so IN(?) is never empty */
        if (values == null || values.length == 0) {
            values = new String[] {"blank"};
        }
        // Arrays.asList is a fixed-size view over the caller's array. Later changes to that array
        // show through, and add or remove throws UnsupportedOperationException.
        super.setValues(Arrays.asList(values));
    }

    /* Public constructor for a list of String values */
    public StringArrayDescriptor(List<String> values) {
        super(new String[0]);

        /* An empty list is replaced by a single "blank" value so IN(?) is never empty */
        if (values == null || values.size() == 0) {
             values = new ArrayList<String>();
            values.add("blank");
        }
        super.setValues(values);
    }

    /* Public constructor that extracts a list of String values from the given BOs */
    public StringArrayDescriptor(FieldDescriptor fieldDescriptor, List baseBOs) {
        // baseBOs must not be null. Each entry must be a BaseBO whose property at the field's
        // position holds a String, or a ClassCastException follows. A null value is kept as a null
        // entry.
        super(new String[0]);
        List<String> values = new ArrayList<String>();
        BaseVO baseVO;
        for (int i = 0; i < baseBOs.size(); i++) {
            baseVO = ((BaseBO) baseBOs.get(i)).getBaseVO();
            values.add((String) baseVO.getPropertyList().get(fieldDescriptor.getPosition()).getValue());
        }

        /* An empty list is replaced by a single "blank" value so IN(?) is never empty */
        if (values == null || values.size() == 0) {
            values = new ArrayList<String>();
            values.add("blank");
        }
        super.setValues(values);
    }


    /* Build string by adding quotes */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        if(getValues()!=null) {
            for (String value : this.getValues()) {
                if (!TextUtil.isEmpty(sb.toString())) sb.append(",");
                sb.append("\"").append(value).append("\"");
            }
        }

        return sb.toString();
    }

}
