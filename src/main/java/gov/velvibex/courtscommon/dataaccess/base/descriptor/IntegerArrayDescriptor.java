/*
 * Specializes ArrayDescriptor for lists of integers. Each constructor replaces a null or empty
 * input with the single value 0, so right after construction the list holds at least one element.
 * getNonEmptyList applies the same guard to values set later, and toString joins the values with
 * commas.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntegerArrayDescriptor extends ArrayDescriptor<Integer> {

	public IntegerArrayDescriptor(Integer... value) {
		// The superclass first gets an empty array, then receives the real list through setValues.
		super(new Integer[0]);
		if(value == null || value.length == 0) {
			value = new Integer[1];
			// E.g. new IntegerArrayDescriptor() stores [0].
			value[0] = 0;
		}
		super.setValues(Arrays.asList(value));
	}

	public IntegerArrayDescriptor(List<Integer> value) {
		super(new Integer[0]);
		if(value == null || value.size() == 0) {
			value = new ArrayList<Integer>();
			value.add(0);
		}
		super.setValues(value);
	}
	public IntegerArrayDescriptor(FieldDescriptor fieldDescriptor, List baseBOs) {
		super(new Integer[0]);
		List<Integer> value = new ArrayList<Integer>();
		for(int i = 0; i < baseBOs.size(); i++) {
			// Each element must be a BaseBO whose property at fieldDescriptor.getPosition() holds
			// an Integer, or the casts throw ClassCastException; an empty baseBOs list gives [0].
			BaseVO baseVO = (((BaseBO)baseBOs.get(i))).getBaseVO();
			 
			value.add((Integer)baseVO.getPropertyList().get(fieldDescriptor.getPosition()).getValue());
		}
		if(value == null || value.size() == 0) {
			value = new ArrayList<Integer>();
			value.add(0);
		}
		super.setValues(value);
	}

	public List<Integer> getNonEmptyList() {
		List<Integer> nonEmptyList;
		if(super.getValues() != null && super.getValues().size() != 0) {
			nonEmptyList = super.getValues();
		} else {
			nonEmptyList = new ArrayList<Integer>();
			nonEmptyList.add(0);
		}
		return nonEmptyList;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(this.getValues() != null) {

			for(Integer value : this.getValues()) {
				// A comma goes before every value but the first, e.g. [3, 5, 8] gives "3,5,8".
				if(!TextUtil.isEmpty(sb.toString())) {
					sb.append(",");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
