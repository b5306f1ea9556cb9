/*
 * Holds a list of values together with a ConditionalType, as a FieldType whose second type
 * parameter is String. Values passed as varargs end up in a fixed-size list. add and remove fall
 * back to copying into an ArrayList when the list rejects the change. getValues swaps a null or
 * empty list for a new ArrayList, so later changes go straight to the list.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ArrayDescriptor<T> extends FieldType<T,String>{
	
	private List<T> values;
	private ConditionalType conditionalType;
	
	/**
	 * Arrays.asList gives a fixed-size list, so add() and remove() below copy it before changing it.
	 */
	public ArrayDescriptor(T... values){
		this.values = Arrays.asList(values);
	}

	public ArrayDescriptor(List<T> values){
		this.values = values;
	}

	/**
	 * Replacing an empty list also drops an empty fixed-size list, so the next add succeeds
	 * directly.
	 */
	public List<T> getValues(){
		if(values==null || values.size()==0){
			values = new ArrayList<T>();
		}
		return values;
	}
	
	public void setValues(List<T> values){
		this.values = values;
	}
	
	/**
	 * Any exception from the list triggers the copy. For example, new ("a","b").add("c") fails on
	 * the fixed list, so [a,b] is copied, "c" is appended, and later adds go to that ArrayList.
	 */
	public ArrayDescriptor<T> add(T value){
		try{
			getValues().add(value);
		}catch(Exception e){
			List<T> newValues = new ArrayList<T>();
			if(getValues().size()>0){
				for(int i=0;i<getValues().size();i++){
					newValues.add(getValues().get(i));
				}
			}
			newValues.add(value);
			
			setValues(newValues);
		}	
		return this;
	}
	
	/**
	 * Only the upper bound is checked here; a negative location reaches List.get, which throws
	 * IndexOutOfBoundsException.
	 */
	public T get(int location) throws Exception{
		if(location > size()-1) throw new Exception(".get ArrayDescriptor Exception: retrieving location "+location+" there are only "+size()+" elements.");
		return getValues().get(location);
	}
	
	public ArrayDescriptor<T> remove(int location){
		// As in add(), a fixed-size list is copied into an ArrayList and the value removed there.
		try{
			getValues().remove(location);
		}catch(UnsupportedOperationException e){
			List<T> newValues = new ArrayList<T>(getValues());
			newValues.remove(location);
			setValues(newValues);
		}
		return this;
	}
	
	public int size(){
		return getValues().size();
	}
	
	/**
	 * Reads the field directly, so unlike size() it never swaps in a new list.
	 */
	public boolean hasValues(){
		if(values!=null && values.size()>0){
			return true;
		}else
			return false;
	}

	public ConditionalType getConditionalType() {
		return conditionalType;
	}

	public ArrayDescriptor<T> setConditionalType(ConditionalType conditionalType) {
		this.conditionalType = conditionalType;
		return this;
	}
	
	public ArrayDescriptor<T> set(ConditionalType conditionalType){
		this.conditionalType = conditionalType;
		return this;
	}
}
