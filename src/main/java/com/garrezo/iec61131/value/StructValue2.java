/*
 * Holds a structure instance as a map from field name to member value, built in declaration order
 * from the struct type. Copying, conversion and argument evaluation recurse into the members, and
 * formatting walks the same map.
 */
package com.garrezo.iec61131.value;

import java.util.HashMap;
import java.util.LinkedHashMap;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;

public class StructValue2 extends Value {
	/**
	 * Insertion order follows the field names used when the value is built or reloaded, which
	 * fixes the order of formatMembers output.
	 */
	private final LinkedHashMap<String, Value> members = new LinkedHashMap<String, Value>();
	private DataType dataType;
	private StructType structType;

	public StructValue2() {
	}

	public StructValue2(DataType k) {
		dataType = k;
		this.structType = (StructType) k.unwrapDerived();
		for (String n : structType.getFieldNames()) {
			Variable member = structType.getField(n);
			Value v = Value.create(member.getDataType());
			members.put(n, v);
		}
	}

	public Value getMember(String name) {
		return members.get(name);
	}

	StructType getStructType() {
		return structType;
	}

	@Override
	public void convertFrom(Value c) {
		if (c instanceof StructValue2) {
			StructValue2 sv = (StructValue2) c;
			// Only fields this value holds are visited; a field absent in the source is skipped
			// and keeps its current value.
			for (String name : members.keySet()) {
				if (sv.getMember(name) == null)
					continue;
				getMember(name).convertFrom(sv.getMember(name));
			}
		} else {
			CommonUtils.log("setting struct not from struct " + c);
			super.convertFrom(c);
		}
	}

	/**
	 * Rebuilds the map from init, keeping only declared fields that init supplies, so a field
	 * missing there has no entry afterwards.
	 */
	public void loadMembers(HashMap<String, Value> init) {
		members.clear();
		for (String name : structType.getFieldNames()) {
			Value val = init.get(name);
			if (val != null)
				members.put(name, val);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (String name : structType.getFieldNames())
			sb.append(name + ":=" + members.get(name) + "; ");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String parseString(String prefix) {
		StringBuilder sb = new StringBuilder();
		for (String name : structType.getFieldNames())
			sb.append(members.get(name).parseString(prefix + "." + name));
		return sb.toString();
	}

	@Override
	public void evaluateArguments(IecRunnerThread runnerThread,
			IecInstance enclosing_instance, DataType datatype,
			Variable context) {
		// Field types come from the type passed in, not the stored one, and each member gets its
		// own field Variable as context before the struct itself is handled.
		StructType st = (StructType) datatype.unwrapDerived();
		for (String sn : st.getFieldNames()) {
			Variable v = st.getField(sn);
			members.get(sn).evaluateArguments(runnerThread, enclosing_instance,
					v.getDataType(), v);
		}
		super.evaluateArguments(runnerThread, enclosing_instance, datatype,
				context);
	}

	@Override
	public void assign(Value p) {
		StructValue2 ps = (StructValue2) p;
		this.structType = ps.structType;
		// Adopts the source's struct type, then refills the map in that type's field order with
		// Value.copyOf of each source member.
		members.clear();
		for (String key : structType.getFieldNames()) {
			Value v = ps.getMember(key);
			members.put(key, Value.copyOf(v));
		}
	}

	@Override
	public DataType getDataType() {
		return structType;
	}

	public static String formatMembers(LinkedHashMap<String, Value> members,
			int indentation) {
		StringBuilder sb = new StringBuilder();
		// A negative indentation gives one line such as {a:x,b:y}, its trailing comma removed by
		// setLength; otherwise each member starts a new line indented by indent(indentation), and
		// nested values get one more level.
		boolean isSingleLine = indentation < 0;
		String indent = isSingleLine ? "" : ("\n" + indent(indentation));

		if (isSingleLine)
			sb.append("{");

		int indentation1 = isSingleLine ? -1 : indentation + 1;
		for (String key : members.keySet()) {
			if (!isSingleLine)
				sb.append(indent);
			sb.append(key + ":"
					+ members.get(key).formatIndented(indentation1));
			if (isSingleLine)
				sb.append(",");
		}
		if (isSingleLine) {
			sb.setLength(sb.length() - 1);
			sb.append("}");
		}
		return sb.toString();
	}

	/**
	 * Returns the live map, so changes made through it change this value.
	 */
	public LinkedHashMap<String, Value> getMembers() {
		return members;
	}

	@Override
	public String formatIndented(int indentation) {
		return formatMembers(members, indentation);
	}

}
