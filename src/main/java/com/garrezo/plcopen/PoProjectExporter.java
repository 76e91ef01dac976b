/*
 * Fills one PLCopen project from a module scope and keeps a log of what it did. process() adds
 * every POU of the scope first and then every derived data type; save() writes whatever has been
 * added so far, so it belongs after process(). Types are translated recursively by dataType(),
 * initial values by value(), and textual bodies are read again from their source files by
 * bodyText(). One shared DOM Document creates every element placed in the JAXB objects.
 */
package com.garrezo.plcopen;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.dataType.EnumType;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StringType;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.dataType.SubrangeType;
import com.garrezo.iec61131.expression.ArrayExpression;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.StructLiteral;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SourceFile;
import com.garrezo.iec61131.value.EnumValue;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.plcopen.tc6010b.DataType;
import com.garrezo.plcopen.tc6010b.FormattedText;
import com.garrezo.plcopen.tc6010b.ObjectFactory;
import com.garrezo.plcopen.tc6010b.PouType;
import com.garrezo.plcopen.tc6010b.Project;
import com.garrezo.plcopen.tc6010b.RangeSigned;
import com.garrezo.plcopen.tc6010b.Value;
import com.garrezo.plcopen.tc6010b.VarList;
import com.garrezo.plcopen.tc6010b.VarListPlain;
import com.garrezo.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a PLCopen (TC6 1.0b) project of the POUs and data types of a module scope, gathers a
 * progress line for each in msg, and writes it to a file.
 */
public class PoProjectExporter {

	private static final String XHTML = "http://www.w3.org/1999/xhtml";

	/**
	 * The scope supplies the POUs, data types, global variables and source files.
	 */
	private final ModuleScope gst;
	private final POProject project;
	private final ObjectFactory factory;
	/**
	 * Holds one line per exported item, plus a note for each graphical body that is skipped.
	 */
	private final StringBuilder msg = new StringBuilder();
	/** owner of the XHTML elements of texts and of the empty elements of elementary types */
	private final Document doc;
	
	public PoProjectExporter(ModuleScope gst, String name){
		this.gst = gst;
		this.project = POProject.createEmpty(name);
		this.factory = project.getFactory();
		try {
			// A ParserConfigurationException from the DOM setup is rethrown as a GebException.
			this.doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new GebException(e);
		}
	}

	private void addMsg(String s){ msg.append(s).append("\n"); }

	public String getMsg(){ return msg.toString(); }

	/** Writes the project built by process() as PLCopen XML. */
	public void save(File file){
		project.save(file);
	}

	private Project.Types types(){ return ((Project) project.getJaxbObject()).getTypes(); }
	
	public void process(){
		for(Pou x: gst.listPous()){
			addPouToProject(x);}
		// Only derived types are exported; other named types returned here are passed over.
		for(NamedType p: gst.listDataTypes(false)){
			if(p instanceof DerivedType){
				addUserDataTypeToProject((DerivedType) p);}}
	}

	private void addUserDataTypeToProject(DerivedType p) {
		addMsg("Exporting TYPE "+p.getName());
		Project.Types.DataTypes.DataType plc = factory.createProjectTypesDataTypesDataType();
		plc.setName(p.getName());
		plc.setBaseType(dataType(p.getUnderlyingType()));
		if(p.getInitValue()!=null){
			plc.setInitialValue(value(p.getInitValue()));}
		types().getDataTypes().getDataType().add(plc);
	}

	/**
	 * The POU type defaults to FUNCTION unless the POU is a program or function block. The
	 * interface, actions and body are always created, even when empty, and only a function gets a
	 * return type.
	 */
	private void addPouToProject(Pou x) {
		addMsg("Exporting pou "+x.getName());
		Project.Types.Pous.Pou plc = factory.createProjectTypesPousPou();
		plc.setName(x.getName());
		PouType pt = PouType.FUNCTION;
		if(x.isProgram()){pt=PouType.PROGRAM;}
		else if(x.isFunctionBlock()){pt=PouType.FUNCTION_BLOCK;}
		plc.setPouType(pt);
		plc.setInterface(factory.createProjectTypesPousPouInterface());
		plc.setActions(factory.createProjectTypesPousPouActions());
		plc.setBody(factory.createBody());
		if(x.isFunction()){
			plc.getInterface().setReturnType(dataType(x.getDataType()));}
		addVariables(x, plc.getInterface());
		// When the language flag is set, the body is left empty and only a note goes to the log;
		// otherwise the text becomes IL or ST.
		if(x.hasLanguageFlag()){
			addMsg("  graphical body of "+x.getName()+" not exported");
		}else{
			FormattedText body = text(bodyText(x));
			if(x.isInstructionList()){ plc.getBody().setIL(body); }
			else{ plc.getBody().setST(body); }
		}
		types().getPous().getPou().add(plc);
	}

	/**
	 * One variable list per run of variables of the same kind and attribute, in declaration order.
	 * A VAR_GLOBAL declared in the POU stands in its scope as EXTERNAL, and as GLOBAL (with its
	 * initial value) in the module, at the same source position: it is exported from there.
	 */
	private void addVariables(Pou x, Project.Types.Pous.Pou.Interface itf) {
		// Holds the list for the current run; the kinds INPUT a, INPUT b, OUTPUT c, INPUT d give
		// three lists: inputs (a, b), outputs (c), inputs (d).
		VarList list = null;
		for(Variable v: x){
			if(v.getKind()==VariableKind.RET_FUNCTION || v.isNoStorage()){
				continue;}
			if(v.getKind()==VariableKind.EXTERNAL){
				Variable g = gst.findVariable(v.getName());
				// An external whose global sits at another source position keeps its EXTERNAL kind
				// and is listed by name only.
				if(g!=null && g.getUri().equals(v.getUri()) && g.getLine()==v.getLine() && g.getColumn()==v.getColumn()){ v = g; }}
			if(list==null || !sameList(list, v)){
				list = varList(v.getKind());
				// Each flag is TRUE or null, never FALSE, so an attribute that is not set is left
				// out of the XML.
				list.setConstant(v.getAttribute()==VariableAttribute.CONSTANT ? Boolean.TRUE : null);
				list.setRetain(v.getAttribute()==VariableAttribute.RETAIN ? Boolean.TRUE : null);
				list.setNonretain(v.getAttribute()==VariableAttribute.NON_RETAIN ? Boolean.TRUE : null);
				itf.getLocalVarsOrTempVarsOrInputVars().add(list);}
			VarListPlain.Variable plc = new VarListPlain.Variable();
			plc.setName(v.getName());
			if(v.hasLocation()){
				plc.setAddress(v.getLocationText());}
			plc.setType(dataType(v.getDeclaredType()));
			if(v.getInitValue()!=null){
				plc.setInitialValue(value(v.getInitValue()));}
			list.getVariable().add(plc);
		}
	}

	private static boolean sameList(VarList list, Variable v) {
		// Builds a fresh list of the variable's kind only to compare classes, so it follows the
		// same kind mapping as varList().
		return list.getClass()==varList(v.getKind()).getClass()
				&& list.isConstant()==(v.getAttribute()==VariableAttribute.CONSTANT)
				&& list.isRetain()==(v.getAttribute()==VariableAttribute.RETAIN)
				&& list.isNonretain()==(v.getAttribute()==VariableAttribute.NON_RETAIN);
	}

	private static VarList varList(VariableKind kind) {
		switch(kind){
		case INPUT: return new Project.Types.Pous.Pou.Interface.InputVars();
		case OUTPUT: return new Project.Types.Pous.Pou.Interface.OutputVars();
		case IN_OUT: return new Project.Types.Pous.Pou.Interface.InOutVars();
		case GLOBAL: return new Project.Types.Pous.Pou.Interface.GlobalVars();
		case EXTERNAL: return new Project.Types.Pous.Pou.Interface.ExternalVars();
		case TEMP: return new Project.Types.Pous.Pou.Interface.TempVars();
		// LOCAL and any kind without its own case go to the local variables.
		default: return new Project.Types.Pous.Pou.Interface.LocalVars();
		}
	}

	/**
	 * The statements of a textual POU as written in its source file, from where the POU starts in
	 * it (its line and column): the text after its last END_VAR (after its first line if it has
	 * none) up to its END_ keyword.
	 */
	private String bodyText(Pou x) {
		SourceFile sf = gst.getSourceFile(x.getUri());
		String src;
		try {
			// The file is decoded with the charset recorded for the source file.
			src = new String(Files.readAllBytes(sf.file.toPath()), sf.getCharset());
		} catch (IOException e) {
			throw new GebException("Cannot read the source of "+x.getName(), e);
		}
		int start = 0;
		// Skips getLine()-1 newlines to reach the POU's line; the column is then added as an
		// offset into that line.
		for(int line=1; line<x.getLine(); line++){
			start = src.indexOf('\n', start)+1;}
		// The POU type's text is used as the keyword, so it has to read as in the source, as in
		// FUNCTION_BLOCK Name ... END_FUNCTION_BLOCK.
		String kw = x.getPouType().toString();
		Matcher m = Pattern.compile("\\b"+kw+"\\s+"+Pattern.quote(x.getName())+"\\b(.*?)\\bEND_"+kw+"\\b",
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(src).region(start+x.getColumn(), src.length());
		if(!m.lookingAt()){
			throw new GebException("Source of "+x.getName()+" not found in "+sf.file);}
		String text = m.group(1);
		int end = text.toUpperCase().lastIndexOf("END_VAR");
		// Without END_VAR, the first line is dropped, since it holds the rest of the header, such
		// as ": INT" after a function name.
		return (end>=0 ? text.substring(end+"END_VAR".length()) : text.substring(text.indexOf('\n')+1)).trim();
	}

	/** text as the content of an XHTML paragraph */
	private FormattedText text(String s) {
		// CDATA keeps characters such as < and & in the code as they are.
		Element p = doc.createElementNS(XHTML, "xhtml:p");
		p.appendChild(doc.createCDATASection(s));
		FormattedText ft = new FormattedText();
		ft.setAny(p);
		return ft;
	}

	/** a literal as a simple value, array and structure literals as array and structured values */
	private Value value(Expression e) {
		Value v = new Value();
		if(e instanceof ArrayExpression){
			ArrayExpression a = (ArrayExpression) e;
			v.setArrayValue(new Value.ArrayValue());
			for(int i=0; i<a.getElements().length; i++){
				Value.ArrayValue.Val1 elem = new Value.ArrayValue.Val1();
				copy(value(a.getElements()[i]), elem);
				// Each element keeps its repeat count, so an initializer of three 0s and one 1
				// gives two entries with repetition values 3 and 1.
				elem.setRepetitionValue(BigInteger.valueOf(a.getRepeatCounts()[i]));
				v.getArrayValue().getValue().add(elem);}
		}else if(e instanceof StructLiteral){
			v.setStructValue(new Value.StructValue());
			for(Map.Entry<String, Expression> f: ((StructLiteral) e).getFields().entrySet()){
				Value.StructValue.Val2 member = new Value.StructValue.Val2();
				// The member's value parts are copied onto the struct entry, which then gets the
				// field name.
				copy(value(f.getValue()), member);
				member.setMember(f.getKey());
				v.getStructValue().getValue().add(member);}
		}else{
			// a literal as IEC literal text, an enumerated value with the name of its type (Color#Red)
			String text = e.toString();
			if(e instanceof Literal){
				com.garrezo.iec61131.value.Value lv = ((Literal) e).getValue();
				text = lv.toLiteral();
				// An enumerated value whose type has an owner is prefixed with the owner's name
				// and "#".
				if(lv instanceof EnumValue && ((EnumType) lv.getDataType()).getOwner()!=null){
					text = ((EnumType) lv.getDataType()).getOwner().getName()+"#"+text;}}
			v.setSimpleValue(new Value.SimpleValue());
			v.getSimpleValue().setValue(text);
		}
		return v;
	}

	/**
	 * Moves the parts of a built value onto an array or struct entry; the nested objects are
	 * shared, not cloned.
	 */
	private static void copy(Value from, Value to) {
		to.setSimpleValue(from.getSimpleValue());
		to.setArrayValue(from.getArrayValue());
		to.setStructValue(from.getStructValue());
	}

	private DataType dataType(com.garrezo.iec61131.dataType.DataType t) {
		DataType plc = factory.createDataType();
		// The type is chosen by which element is set, and all elementary cases share this one
		// placeholder, an empty element. STRING and WSTRING get their own nested objects instead.
		Object empty = doc.createElement("empty");
		// Elementary types return at once, and a kind without a case is only logged, which leaves
		// no type element set.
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
				// A length is set only when the type is a StringType; otherwise the string element
				// has none.
				if(t instanceof StringType){ str.setLength(BigInteger.valueOf(((StringType) t).getLength())); }
				plc.setString(str); break;
			case WSTRING:
				DataType.Wstring wstr = new DataType.Wstring();
				if(t instanceof StringType){ wstr.setLength(BigInteger.valueOf(((StringType) t).getLength())); }
				plc.setWstring(wstr); break;
			default:
				CommonUtils.log("unknown datatype "+dt);
				break;
			}
			return plc;
		}else if(t instanceof NamedType){
			// user types and function blocks by name
			DataType.Derived d = new DataType.Derived();
			d.setName(t.getName());
			plc.setDerived(d);
		}else if(t instanceof ArrayType){
			ArrayType a = (ArrayType) t;
			DataType.Array arr = new DataType.Array();
			// Each dimension becomes one range, so ARRAY[1..3, 0..9] gives the ranges 1..3 and
			// 0..9.
			for(int i=0; i<a.getDimensions(); i++){
				RangeSigned r = new RangeSigned();
				r.setLower(a.getLowerBounds()[i]);
				r.setUpper(a.getUpperBounds()[i]);
				arr.getDimension().add(r);}
			arr.setBaseType(dataType(a.getElementType()));
			plc.setArray(arr);
		}else if(t instanceof StructType){
			StructType s = (StructType) t;
			VarListPlain fields = new VarListPlain();
			// Each field carries its declared type and, when set, its initial value, in the order
			// getFieldNames() gives.
			for(String name: s.getFieldNames()){
				Variable f = s.getField(name);
				VarListPlain.Variable v = new VarListPlain.Variable();
				v.setName(name);
				v.setType(dataType(f.getDeclaredType()));
				if(f.getInitValue()!=null){
					v.setInitialValue(value(f.getInitValue()));}
				fields.getVariable().add(v);}
			plc.setStruct(fields);
		}else if(t instanceof EnumType){
			DataType.Enum en = new DataType.Enum();
			en.setValues(new DataType.Enum.Values());
			for(String name: ((EnumType) t).getValues()){
				DataType.Enum.Values.Value v = new DataType.Enum.Values.Value();
				v.setName(name);
				en.getValues().getValue().add(v);}
			plc.setEnum(en);
		}else if(t instanceof SubrangeType){
			SubrangeType s = (SubrangeType) t;
			DataType.SubrangeSigned sub = new DataType.SubrangeSigned();
			RangeSigned r = new RangeSigned();
			r.setLower(s.getLowerBound());
			r.setUpper(s.getUpperBound());
			sub.setRange(r);
			// The base type is translated recursively, just like array element types.
			sub.setBaseType(dataType(s.getBaseType()));
			plc.setSubrangeSigned(sub);
		}else{
			throw new GebException("not implemented");
		}
		return plc;
	}
}
