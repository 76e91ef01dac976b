package com.garrezo.plcopen;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.IecDataType;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.PouDeclaration;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.plcopen.tc6010b.DataType;
import com.garrezo.plcopen.tc6010b.ObjectFactory;
import com.garrezo.plcopen.tc6010b.PouType;
import com.garrezo.plcopen.tc6010b.Project;
import com.garrezo.util.CommonUtils;

/**
 * Builds PLCopen objects for the POUs and data types of a module scope and gathers a progress line
 * for each in msg.
 */
public class PoProjectExporter {

	private final ModuleScope gst;
	private final ObjectFactory factory;
	private final StringBuilder msg = new StringBuilder();
	
	public PoProjectExporter(ModuleScope gst, String name){
		this.gst = gst;
		// Only the factory of a fresh empty project is kept.
		this.factory = POProject.createEmpty(name).getFactory();
	}

	private void addMsg(String s){ msg.append(s).append("\n"); }
	
	/**
	 * POUs are handled before data types, and only DerivedType entries among the data types are
	 * passed on.
	 */
	public void process(){
		for(PouDeclaration x: gst.listPous()){
			addPouToProject(x);}
		for(NamedType p: gst.listDataTypes(false)){
			if(p instanceof DerivedType){
				addUserDataTypeToProject((DerivedType) p);}}
	}

	private void addUserDataTypeToProject(DerivedType p) {
		addMsg("Exporting TYPE "+p.getName());
	}

	private void addPouToProject(PouDeclaration x) {
		addMsg("Exporting pou "+x.getName());
		Project.Types.Pous.Pou plc = factory.createProjectTypesPousPou();
		plc.setName(x.getName());
		// FUNCTION applies whenever the declaration is neither a program nor a function block.
		PouType pt = PouType.FUNCTION;
		if(x.isProgram()){pt=PouType.PROGRAM;}
		else if(x.isFunctionBlock()){pt=PouType.FUNCTION_BLOCK;}
		plc.setPouType(pt);
		// The interface must exist before the return type is set, because setReturnType goes
		// through getInterface().
		plc.setInterface(factory.createProjectTypesPousPouInterface());
		plc.setActions(factory.createProjectTypesPousPouActions());
		plc.setBody(factory.createBody());
		if(x.hasReturnType()){
			plc.getInterface().setReturnType(dataType(x.getDataType()));}
		throw new GebException("not implemented");
	}

	private DataType dataType(IecDataType t) {
		DataType plc = factory.createDataType();
		// The type is chosen by which element is set, and all elementary cases share this one
		// placeholder. STRING and WSTRING get their own nested objects instead.
		Object empty = new Object();
		if(t instanceof ElementaryType){
			EnumIecDataTypePrimitive dt = ((ElementaryType) t).getKind();
			switch(dt){
			case BOOL:
				plc.setBOOL(empty); break;
			case SINT:
				plc.setSINT(empty); break;
			case INT:
				plc.setINT(empty); break;
			case DINT:
				plc.setDINT(empty); break;
			case LINT:
				plc.setLINT(empty); break;
			case USINT:
				plc.setUSINT(empty); break;
			case UINT:
				plc.setUINT(empty); break;
			case UDINT:
				plc.setUDINT(empty); break;
			case ULINT:
				plc.setULINT(empty); break;
			case REAL:
				plc.setREAL(empty); break;
			case LREAL:
				plc.setLREAL(empty); break;
			case BYTE:
				plc.setBYTE(empty); break;
			case WORD:
				plc.setWORD(empty); break;
			case DWORD:
				plc.setDWORD(empty); break;
			case LWORD:
				plc.setLWORD(empty); break;
			case DATE:
				plc.setDATE(empty); break;
			case DATE_AND_TIME:
				plc.setDT(empty); break;
			case TIME:
				plc.setTIME(empty); break;
			case TIME_OF_DAY:
				plc.setTOD(empty); break;
			case STRING:
				DataType.String str = new DataType.String();
				plc.setString(str); break;
			case WSTRING:
				DataType.Wstring wstr = new DataType.Wstring();
				plc.setWstring(wstr); break;
			// Kinds without a matching element are only logged, so plc is left with no type set.
			default:
				CommonUtils.log("unknown datatype "+dt);
				break;
			}
			return null;
		}else{
			throw new GebException("not implemented");
		}
	}
}
