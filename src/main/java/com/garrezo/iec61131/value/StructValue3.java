package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.variable.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StructValue3 extends StructValue {
	
	Pou structType;

	
	public StructValue3() {
		super();
	}
	
	public StructValue3(Pou facet) {
		setStructType(facet);
	}

	
	public Pou getStructType() {
		return structType;
	}

	
	public void setStructType(Pou aFacet) {
		this.structType = aFacet;
	}
	
	/**
	 * The argument must be a StructValue3, or the cast throws. Members are copied first, then the
	 * type.
	 */
	@Override
	public void assign(Value value) {		
		super.assign(value);
		setStructType(((StructValue3)value).getStructType());
	}

	
	/**
	 * Lists members sorted by name and skips names the struct type does not declare. Area 0 is
	 * never shown, and area 2 only with inout. Requires structType to be set.
	 */
	@Override
	public String toIndentedString(int indent, boolean inout) {
		
		LinkedHashMap<String, Value> _map = new LinkedHashMap<String, Value>();
		
		List<String> _names = new ArrayList<String>(entries.keySet());
		
		Collections.sort(_names);
		
		for (String _name: _names){
			
			Variable var = getStructType().getPouScope().findVariable(_name);
			
			if (var == null){
				continue;
			}
			
			int memArea = var.getMemoryArea();
			
			// area 0 is never listed, area 2 only when inout is set
			if (memArea != 0){
				
				if (memArea != 2 || inout){
					
					Value value = entries.get(_name).getValue();
					
					_map.put(_name, value);
				}
			}
		}
				
		return StructValue2.formatMembers(_map, indent);
	}
	
	@Override
	public DataType getDataType() {
		return structType;
	}
}
