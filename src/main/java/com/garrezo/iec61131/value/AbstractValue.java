/*
 * Lets value classes load a plain Java object. When the receiver is a NumericValue, setObject
 * picks the matching setter from the object's runtime type, and formatIndented ignores indent and
 * falls back to toString.
 */
package com.garrezo.iec61131.value;

import com.garrezo.runtime.IecDate;
import com.garrezo.runtime.IecDateAndTime;
import com.garrezo.runtime.IecTime;
import com.garrezo.runtime.IecTimeOfDay;

public abstract class AbstractValue extends Value {
	public void setObject(Object o) {
		// Receivers that are not NumericValue, and objects of any type not listed below, are left
		// unchanged.
		if (this instanceof NumericValue){
			NumericValue n = (NumericValue)this;
			if (o instanceof Long){
				n.setLong((long)o);
			}
			else if (o instanceof Double){
				n.setDouble((double)o);
			}
			else if (o instanceof Boolean){
				// Booleans are stored as 1 for true and 0 for false.
				n.setLong((long) (((boolean)o)?1l:0l));
			}
			else if (o instanceof Float){
				n.setDouble((float)o);
			}
			else if (o instanceof Integer){
				n.setLong((int)o);
			}
			else if (o instanceof String){
				n.setString((String)o);
			}
			else if (o instanceof IecTime){
				n.setLong(((IecTime)o).getInt());
			}
			else if (o instanceof IecTimeOfDay){
				n.setLong(((IecTimeOfDay)o).getInt());
			}
			else if (o instanceof IecDate){
				n.setLong(((IecDate)o).getInt());
			}
			else if (o instanceof IecDateAndTime){
				n.setLong(((IecDateAndTime)o).getAsLong());
			}
		}
	}
	
	@Override
	public void assign(Value value) {
	}
	
	@Override
	public String formatIndented(int indent) {
		return toString();
	}

}
