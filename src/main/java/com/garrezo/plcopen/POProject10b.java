/*
 * Converts a parsed PLCopen TC6 XML project (tc6010b classes) into IEC 61131-3 text and graphical
 * POU models held by the POProject base class. Building it from a URL and a Project runs
 * process(), which records header properties and reads the coordinate info. It then appends each
 * user data type as a TYPE line to dataTypes, and renders each POU: graphical languages go to
 * GraphPouImporter10b and the rest become text through getTxtPou. Last, it writes the
 * configurations' global variables into globalVars. serializeDt, serializeValue, serializeVarList
 * and serializeVarDef call one another recursively to render types, initial values and VAR blocks.
 * The name constructor instead builds an empty project skeleton with ObjectFactory and does not
 * call process().
 */
package com.garrezo.plcopen;

import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.PouType;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.plcopen.tc6010b.Body;
import com.garrezo.plcopen.tc6010b.DataType;
import com.garrezo.plcopen.tc6010b.FormattedText;
import com.garrezo.plcopen.tc6010b.ObjectFactory;
import com.garrezo.plcopen.tc6010b.Project;
import com.garrezo.plcopen.tc6010b.RangeSigned;
import com.garrezo.plcopen.tc6010b.Value;
import com.garrezo.plcopen.tc6010b.VarList;
import com.garrezo.plcopen.tc6010b.VarListPlain;
import com.garrezo.util.Pair;
import com.garrezo.util.StringUtils;

import java.math.BigInteger;
import java.net.URL;
import java.util.List;

public class POProject10b extends POProject {

    /**
     * The XML root object, returned as is by getJaxbObject.
     */
    public final Project project;
    /**
     * Set only by the name constructor, so getFactory returns null for a project loaded from a
     * URL.
     */
    private ObjectFactory factory;

    /**
     * Read from the content header in process(), or created by the name constructor without being
     * attached to the header.
     */
    private Project.ContentHeader.CoordinateInfo coordinateInfo;

    /**
     * Converts the given project at once, because process() runs inside the constructor; an
     * exception thrown there aborts construction.
     */
    public POProject10b(URL url, Project project) {
        super(url);
        this.project = project;
        process();
    }

    /**
     * Builds an empty project named projectName, with headers, instances and empty POU and data
     * type containers, so later code can add to these levels without null checks. No URL is
     * recorded and process() is not called.
     */
    public POProject10b(String projectName) {
        super(null);
        factory = new ObjectFactory();
        project = factory.createProject();
        project.setContentHeader(factory.createProjectContentHeader());
        project.setFileHeader(factory.createProjectFileHeader());
        project.setInstances(factory.createProjectInstances());
        project.setTypes(factory.createProjectTypes());
        project.getTypes().setPous(factory.createProjectTypesPous());
        project.getTypes().setDataTypes(factory.createProjectTypesDataTypes());
        coordinateInfo = factory.createProjectContentHeaderCoordinateInfo();
        project.getContentHeader().setName(projectName);
    }

    private void process() {
        //init miscProperties
        miscProperties.setProperty("projectName", project.getContentHeader().getName());
        miscProperties.setProperty("projectVersion", project.getContentHeader().getVersion());
        miscProperties.setProperty("companyName", project.getFileHeader().getCompanyName());
        miscProperties.setProperty("productName", project.getFileHeader().getProductName());
        miscProperties.setProperty("productVersion", project.getFileHeader().getProductVersion());
        // All five header values are logged together as one info line through toString().
        addInfo(miscProperties.toString());
        //end init miscprops

        //read coordinate info
        coordinateInfo = project.getContentHeader().getCoordinateInfo();

        //read all user defined data types
        if (project.getTypes() != null && project.getTypes().getDataTypes() != null) {
            // Data types are rendered before any POU, each appended as one line to the shared
            // dataTypes builder.
            for (Project.Types.DataTypes.DataType dt : project.getTypes().getDataTypes().getDataType()) {
                processDataTypeUserDef(dt);
            }
        }

        // Unlike types and instances, the POU container is not null-checked, so the loop expects
        // project.getTypes().getPous() to be present.
        for (Project.Types.Pous.Pou pou : project.getTypes().getPous().getPou()) {
            PouLanguage lang = getLangFromPou(pou);
            // A null language means getLangFromPou has already warned about a missing body or
            // language; SFC POUs are skipped with a warning too.
            if (lang == null || lang == PouLanguage.SFC) {
                addWarning("Pou '" + pou.getName() + "' not processed, language not supported: " + lang);
                continue;
            }
            if (lang.isGraphical()) {
                processGraphPou(pou, lang);
            } else {
                processTxtPou(pou, lang);
            }
        }

        // process configurations: resources are ignored, global vars are serialized
        if (project.getInstances() != null && project.getInstances().getConfigurations() != null) {
            for (Project.Instances.Configurations.Configuration conf : project.getInstances().getConfigurations().getConfiguration()) {
                List<VarList> globalVars = conf.getGlobalVars();
                List<?> resources = conf.getResource();
                // ignore resources
                if (resources.size() > 0) {
                    // Resources are only counted in a warning; nothing inside them is read.
                    addWarning(resources.size() + " resources ommited from instances configuration");
                }
                // process global vars
                if (globalVars.size() > 0) {
                    processGlobalVars(globalVars);
                }
            }
        }
    }//process

    //-----------------process variables and global vars ----------------------

    protected void processGlobalVars(List<VarList> varLists) {
        // Every list is appended to the inherited globalVars builder with the kind forced to
        // GLOBAL, whatever its list class.
        addInfo("Processing " + varLists.size() + " global variables");
        for (VarList vi : varLists) {
            serializeVarList(vi, globalVars, VariableKind.GLOBAL);
        }
    }

    /**
     * Serialize a variable list as a VAR ... END_VAR block
     *
     * @param varList variable list
     * @param vertdo stringbuilder output
     * @param overrideVarkind kind to use instead of deriving it from the list class (may be null)
     */
    protected void serializeVarList(VarList varList, StringBuilder vertdo, VariableKind overrideVarkind) {
        // A non-null override wins; otherwise the kind follows the list's subclass, with VAR for
        // any other class.
        VariableKind varkindSerialize = overrideVarkind != null ? overrideVarkind : null;
        if (varkindSerialize == null) {
            if (varList instanceof Project.Types.Pous.Pou.Interface.InputVars) {
                varkindSerialize = VariableKind.INPUT;
            } else if (varList instanceof Project.Types.Pous.Pou.Interface.OutputVars) {
                varkindSerialize = VariableKind.OUTPUT;
            } else if (varList instanceof Project.Types.Pous.Pou.Interface.InOutVars) {
                varkindSerialize = VariableKind.IN_OUT;
            } else if (varList instanceof Project.Types.Pous.Pou.Interface.GlobalVars) {
                varkindSerialize = VariableKind.GLOBAL;
            } else if (varList instanceof Project.Types.Pous.Pou.Interface.TempVars) {
                varkindSerialize = VariableKind.TEMP;
            } else if (varList instanceof Project.Types.Pous.Pou.Interface.ExternalVars) {
                varkindSerialize = VariableKind.EXTERNAL;
            } else {
                varkindSerialize = VariableKind.VAR;
            }
        }

        // A named list gets its name as a trailing line comment on the keyword line, e.g. a list
        // named io adds " // varlist: io" after the keyword.
        String comment = (varList.getName() != null) ? " // varlist: " + varList.getName() : "";
        vertdo.append("\t").append(varkindSerialize.getDeclKeyword()).append(comment).append(StringUtils.lineSeparator);
        //now walk and serialize all variables
        for (VarListPlain.Variable var : varList.getVariable()) {
            serializeVarDef(var, vertdo);
        }
        vertdo.append("\t").append("END_VAR").append(StringUtils.lineSeparator);
    }

    /**
     * Writes one declaration line of the form name [AT address]: type [:= init]; indented by two
     * tabs, e.g. "\t\tstart AT %IX0.0: BOOL := TRUE;".
     */
    protected void serializeVarDef(VarListPlain.Variable var, StringBuilder vertdo) {

//name : dataType [:= initialValue]
        vertdo.append("\t\t").append(var.getName());
        if (StringUtils.isNotEmpty(var.getAddress())) {
            vertdo.append(" AT " + var.getAddress()); //VAR   %Q0 AT %QD0 : DWORD; END_VAR
        }
        vertdo.append(": ");
        // declaringVar is true here, so an inline ARRAY or STRUCT type only logs an error and
        // appends nothing, leaving e.g. "name: ;".
        serializeDt(var.getType(), vertdo, true);
        if (var.getInitialValue() != null) {
            // Only the first non-null of the three value kinds is written, preceded by " := ".
            serializeValue(var.getInitialValue().getSimpleValue(),
                    var.getInitialValue().getArrayValue(),
                    var.getInitialValue().getStructValue(), vertdo, true);
        }
        vertdo.append(";").append(StringUtils.lineSeparator);
    }

    /**
     * Serialize datatype to stringbuilder
     *
     * @param dt datatype, built-in or derived
     * @param vertdo stringbuilder output
     * @param declaringVar if is declaring a variable; arrays/structures are
     * then rejected (only accepted in datatype definitions)
     */
    public void serializeDt(DataType dt, StringBuilder vertdo, boolean declaringVar) {
        // The first non-null element of dt decides the type. EnumIecDataTypePrimitive.POINTER is then rewritten
        // to INT with a warning, so pointer declarations come out as INT.
        Pair<Object, EnumIecDataTypePrimitive> dtpair = dt != null ? getDataTypePair2(dt) : null;
        //pair is dtObject
        if (dtpair == null) {
            // A null dt, or one with no recognized child element, logs an error and appends
            // nothing.
            addError("Unknown or missing data type");
            return;
        }

        EnumIecDataTypePrimitive type = dtpair.second;
        if (type == EnumIecDataTypePrimitive.POINTER) {
            addWarning("Pointer not implemented: changed to INT");
            type = EnumIecDataTypePrimitive.INT;
        }
        // special cases
        if (type == EnumIecDataTypePrimitive.ARRAY) {
            // Arrays are refused inside a variable declaration and written only when declaringVar
            // is false, as in a TYPE definition.
            if (!declaringVar) {
                //get type
                DataType.Array arrdec = (DataType.Array) dtpair.first;
                List<RangeSigned> rangeElems = arrdec.getDimension();
                //each dimension as lower..upper
                vertdo.append("ARRAY [");
                // Dimensions are joined by commas, e.g. ranges 3..5 and 0..1 over BOOL give "ARRAY
                // [3..5,0..1] OF BOOL".
                for (int i = 0; i < rangeElems.size(); i++) {
                    //ex: var xxAr1: ARRAY [3..5] OF BOOL := [3(FALSE)];
                    vertdo.append(String.valueOf(rangeElems.get(i).getLower())).append("..").append(String.valueOf(rangeElems.get(i).getUpper()));
                    if (i < rangeElems.size() - 1) {
                        vertdo.append(",");
                    }
                }
                vertdo.append("] OF ");
                // The base type is rendered with declaringVar false, so an array of arrays or of
                // an inline struct is accepted.
                serializeDt(arrdec.getBaseType(), vertdo, false);
            } else {
                addError("ARRAY/STRUCT definitions only accepted as DataType definitions (derived types)");
            }
        } else if (type == EnumIecDataTypePrimitive.STRUCT) {
            if (!declaringVar) {
                //get type
                VarListPlain strdesc = (VarListPlain) dtpair.first;
                vertdo.append("STRUCT").append(StringUtils.lineSeparator);
                // Members go through serializeVarDef, which renders their types with declaringVar
                // true, so a member cannot itself be an inline ARRAY or STRUCT.
                for (VarListPlain.Variable var : strdesc.getVariable()) {
                    serializeVarDef(var, vertdo);
                }
                // No line separator follows, so the caller's initial value and "; END_TYPE"
                // continue on the END_STRUCT line.
                vertdo.append("END_STRUCT");
            } else {
                addError("ARRAY/STRUCT definitions only accepted as DataType definitions (derived types)");
            }
        } else if (type == EnumIecDataTypePrimitive.ENUM) {
            //get type
            List<DataType.Enum.Values.Value> elems = ((DataType.Enum) dtpair.first).getValues().getValue();
            //(p1,p2,p3)
            vertdo.append("(");
            for (int i = 0; i < elems.size(); i++) {
                vertdo.append(String.valueOf(elems.get(i).getName()));
                if (i < elems.size() - 1) {
                    vertdo.append(",");
                }
            }
            vertdo.append(")");
        } else if (type == EnumIecDataTypePrimitive.SUBRANGESIGNED || type == EnumIecDataTypePrimitive.SUBRANGEUNSIGNED) {
            DataType baseType;
            String upper, lower;
            if (type == EnumIecDataTypePrimitive.SUBRANGESIGNED) {
                DataType.SubrangeSigned sbdesc = (DataType.SubrangeSigned) dtpair.first;
                baseType = sbdesc.getBaseType();
                lower = String.valueOf(sbdesc.getRange().getLower());
                upper = String.valueOf(sbdesc.getRange().getUpper());
            } else {
                DataType.SubrangeUnsigned sbdesc = (DataType.SubrangeUnsigned) dtpair.first;
                baseType = sbdesc.getBaseType();
                lower = String.valueOf(sbdesc.getRange().getLower());
                upper = String.valueOf(sbdesc.getRange().getUpper());
            }
            // The base type comes first and the range follows in parentheses, e.g. INT with range
            // -10..10 gives "INT (-10..10)"; declaringVar is passed on unchanged.
            serializeDt(baseType, vertdo, declaringVar);
            vertdo.append(" (").append(lower).append("..").append(upper).append(")");

        } else if (type == EnumIecDataTypePrimitive.DERIVED) {
            //get type -> use name
            vertdo.append(((DataType.Derived) dtpair.first).getName());
        } else {
            // Elementary types and strings are written as the EnumIecDataTypePrimitive constant name, strings
            // with their length if given, e.g. "STRING(20)".
            vertdo.append(type.toString());
            // The casts hold because getDataTypePair pairs the names "String" and "Wstring" with
            // DataType.String and DataType.Wstring objects.
            BigInteger len = type == EnumIecDataTypePrimitive.STRING ? ((DataType.String) dtpair.first).getLength()
                    : type == EnumIecDataTypePrimitive.WSTRING ? ((DataType.Wstring) dtpair.first).getLength() : null;
            if (len != null) {
                vertdo.append("(").append(len).append(")");
            }
        }
    }

    /**
     * Renders an initial value and recurses into nested array elements and struct members;
     * printAssignation is true only at the top level, so nested values get no " := " prefix.
     */
    protected void serializeValue(Value.SimpleValue simpleValue, Value.ArrayValue arrayValue, Value.StructValue structValue, StringBuilder vertdo, boolean printAssignation) {
        if (simpleValue != null) {
            if (printAssignation) {
                vertdo.append(" := ");
            }
            vertdo.append(simpleValue.getValue());
        } else if (arrayValue != null) {
            if (printAssignation) {
                vertdo.append(" := ");
            }
            vertdo.append("[");
            // Each element is written as repetition(value), e.g. two elements give
            // "[3(FALSE),2(TRUE)]".
            for (int i = 0; i < arrayValue.getValue().size(); i++) {
                Value.ArrayValue.Val1 elem = arrayValue.getValue().get(i);
                vertdo.append(elem.getRepetitionValue().toString());
                vertdo.append("(");
                serializeValue(elem.getSimpleValue(),
                        elem.getArrayValue(),
                        elem.getStructValue(), vertdo, false);
                vertdo.append(")");
                if (i < arrayValue.getValue().size() - 1) {
                    vertdo.append(",");
                }
            }
            vertdo.append("]");
        } else if (structValue != null) {
            if (printAssignation) {
                vertdo.append(" := ");
            }
            vertdo.append("(");
            // Members are written as "name := value" separated by commas, e.g. "(a := 1, b := 2)".
            // If all three value kinds are null, nothing at all is appended.
            for (int i = 0; i < structValue.getValue().size(); i++) {
                Value.StructValue.Val2 v2 = structValue.getValue().get(i);
                vertdo.append(v2.getMember());
                vertdo.append(" := ");
                serializeValue(v2.getSimpleValue(),
                        v2.getArrayValue(),
                        v2.getStructValue(), vertdo, false);
                if (i < structValue.getValue().size() - 1) {
                    vertdo.append(", ");
                }
            }
            vertdo.append(")");
        }
    }

    //-----------------process POUs ----------------------
    private void processTxtPou(Project.Types.Pous.Pou pou, PouLanguage lang) {
        // Enum.valueOf requires the XML POU type's toString to match a PouType constant name
        // exactly, otherwise it throws IllegalArgumentException.
        PouType pt = PouType.valueOf(pou.getPouType().toString());
        // pt comes from the XML type through valueOf, so an unknown type name stops processing
        // here with an exception.
        addInfo("Processing textual pou '" + pou.getName() + "' lang=" + lang + " type=" + pt);

        // Transitions are only counted in a warning, never serialized.
        if (pou.getTransitions() != null) {
            if (pou.getTransitions().getTransition().size() > 0) {
                addWarning("Textual pou '" + pou.getName() + "' lang=" + lang + " has " + pou.getTransitions().getTransition().size() + " transitions. IGNORED");
            }
        }

        // Output goes into the builder getTxtPou returns for this name and language: header info,
        // documentation comment, declaration, VAR blocks, body and the END_ line are appended in
        // that order.
        StringBuilder vertdo = getTxtPou(pou.getName(), lang);
        vertdo.append(gralCommentInfo());

        //doc
        serializeTxt(pou.getDocumentation(), vertdo, true);

        //add declaration 'PROGRAM typeName', 'FUNCTION_BLOCK typeName'
        vertdo.append(pt.toString()).append(" ").append(pou.getName());

        // Only functions get a return type; a missing interface passes null to serializeDt, which
        // logs an error and leaves the line ending in " : ".
        if (pt == PouType.FUNCTION) {
            //add ': returnType'
            vertdo.append(" : ");
            serializeDt(pou.getInterface() != null ? pou.getInterface().getReturnType() : null, vertdo, false);
        }
        vertdo.append(StringUtils.lineSeparator);

        //write variables
        if (pou.getInterface() != null) { // the interface is optional
            // Lists are written in document order, each kind decided by its subclass because no
            // override is given.
            for (VarList varlist : pou.getInterface().getLocalVarsOrTempVarsOrInputVars()) {
                serializeVarList(varlist, vertdo, null);
            }
        }
        vertdo.append(StringUtils.lineSeparator);

        //add body decl
        if (lang == PouLanguage.ST) {
            serializeTxt(pou.getBody().getST(), vertdo, false);
        } else if (lang == PouLanguage.IL) {
            serializeTxt(pou.getBody().getIL(), vertdo, false);
        } else {
            addError("Lang not implemented for textual POU: " + lang);
        }
        // Closes with END_ plus the POU type, e.g. a PROGRAM ends with "END_PROGRAM".
        vertdo.append(StringUtils.lineSeparator).append("END_").append(pt.toString()).append(StringUtils.lineSeparator);
    }

    private void processGraphPou(Project.Types.Pous.Pou pou, PouLanguage lang) {
        // The importer is given this object; a null result registers nothing.
        GraphPouImporter10b importer = new GraphPouImporter10b(pou, lang, this);
        Pou gpou = importer.process();
        if (gpou != null) {
            // A true result from setGraphPou is logged as a duplicated POU name.
            if (setGraphPou(pou.getName(), lang, gpou)) {
                addError("Duplicated POU :" + pou.getName());
            }
        }
    }

    //---- txt pou serialization helpers
    // addComment wraps the text in (* *)
    public void serializeTxt(FormattedText ft, StringBuilder vertdo, boolean addComment) {
        // Null text, or text that is blank after toString, appends nothing; otherwise the text is
        // written, wrapped in "(* ... *)" if asked, and followed by one line separator.
        if (ft == null) {
            return; //nothing to do
        }
        String cont = ft.getContentString().toString();
        if (StringUtils.isBlank(cont)) {
            return; //nothing to do
        }
        if (addComment) {
            vertdo.append("(* ");
        }
        vertdo.append(cont);
        if (addComment) {
            vertdo.append(" *)");
        }
        vertdo.append(StringUtils.lineSeparator);
    }

    //-----------------process user defined datatypes ----------------------
    protected void processDataTypeUserDef(Project.Types.DataTypes.DataType dti) {
        // Appends one line per type, e.g. an enum Color with values Red and Green and initial
        // value Red gives "TYPE Color : (Red,Green) := Red; END_TYPE".
        addInfo("Processing user defined datatype '" + dti.getName() + "'");
        dataTypes.append("TYPE ").append(dti.getName()).append(" : ");
        // declaringVar is false here, so ARRAY and STRUCT definitions are allowed.
        serializeDt(dti.getBaseType(), dataTypes, false);
        //add initial value (optional)
        if (dti.getInitialValue() != null) {
            serializeValue(dti.getInitialValue().getSimpleValue(),
                    dti.getInitialValue().getArrayValue(),
                    dti.getInitialValue().getStructValue(), dataTypes, true);
        }
        dataTypes.append("; END_TYPE").append(StringUtils.lineSeparator);
    }

    //-------------------- AuxiliarFunctions

    public PouLanguage getLangFromPou(Project.Types.Pous.Pou pou) {
        // Checks the body's five language slots in the order FBD, ST, IL, LD, SFC; the last one
        // present wins and each extra one adds a warning, so a body with both ST and LD warns once
        // and returns LD.
        String lang = null;

        Body body = pou.getBody();
        if (body == null) {
            addWarning("POU with no body: not supported");
            return null;
        }
        if (body.getFBD() != null) {
            lang = "FBD";
        }
        if (body.getST() != null) {
            if (lang != null) {
                addWarning("more than one languaje in a same POU: not supported");
            }
            lang = "ST";
        }
        if (body.getIL() != null) {
            if (lang != null) {
                addWarning("more than one languaje in a same POU: not supported");
            }
            lang = "IL";
        }
        if (body.getLD() != null) {
            if (lang != null) {
                addWarning("more than one languaje in a same POU: not supported");
            }
            lang = "LD";
        }
        if (body.getSFC() != null) {
            if (lang != null) {
                addWarning("more than one languaje in a same POU: not supported");
            }
            lang = "SFC";
        }
        if (lang == null) {
            addWarning("POU with no language?? not supported");
        }
        // valueOf needs these literals to be PouLanguage constant names, or it throws
        // IllegalArgumentException.
        return lang == null ? null : PouLanguage.valueOf(lang);
    }

    /**
     * Maps the name from getDataTypePair to an EnumIecDataTypePrimitive: it upper-cases the name
     * (so "Struct" becomes "STRUCT"), passes it through expandShortName and looks it up with
     * fromName. Null is returned only when dt has no recognized child element.
     */
    public Pair<Object, EnumIecDataTypePrimitive> getDataTypePair2(DataType dt) {
        Pair<Object, String> p = getDataTypePair(dt);
        if (p == null) {
            return null;
        }
        EnumIecDataTypePrimitive dt2 = null;
        if (p.second != null) {
            dt2 = EnumIecDataTypePrimitive.fromName(EnumIecDataTypePrimitive.expandShortName(p.second.toUpperCase()));
        }
        return Pair.of(p.first, dt2);
    }

    private Pair<Object, String> getDataTypePair(DataType dt) {
        // Probes each possible child of dt in a fixed order and returns the first non-null one
        // with its name. Elementary types are checked before strings, arrays, structs, enums,
        // derived types, subranges and pointers, and null is returned if none is set.
        Object obj = dt.getBOOL();
        if (obj != null) {
            return Pair.of(obj, "BOOL");
        }
        obj = dt.getBYTE();
        if (obj != null) {
            return Pair.of(obj, "BYTE");
        }
        obj = dt.getWORD();
        if (obj != null) {
            return Pair.of(obj, "WORD");
        }
        obj = dt.getDWORD();
        if (obj != null) {
            return Pair.of(obj, "DWORD");
        }
        obj = dt.getLWORD();
        if (obj != null) {
            return Pair.of(obj, "LWORD");
        }
        obj = dt.getSINT();
        if (obj != null) {
            return Pair.of(obj, "SINT");
        }
        obj = dt.getINT();
        if (obj != null) {
            return Pair.of(obj, "INT");
        }
        obj = dt.getDINT();
        if (obj != null) {
            return Pair.of(obj, "DINT");
        }
        obj = dt.getLINT();
        if (obj != null) {
            return Pair.of(obj, "LINT");
        }
        obj = dt.getUSINT();
        if (obj != null) {
            return Pair.of(obj, "USINT");
        }
        obj = dt.getUINT();
        if (obj != null) {
            return Pair.of(obj, "UINT");
        }
        obj = dt.getUDINT();
        if (obj != null) {
            return Pair.of(obj, "UDINT");
        }
        obj = dt.getULINT();
        if (obj != null) {
            return Pair.of(obj, "ULINT");
        }
        obj = dt.getREAL();
        if (obj != null) {
            return Pair.of(obj, "REAL");
        }
        obj = dt.getLREAL();
        if (obj != null) {
            return Pair.of(obj, "LREAL");
        }
        obj = dt.getTIME();
        if (obj != null) {
            return Pair.of(obj, "TIME");
        }
        obj = dt.getDATE();
        if (obj != null) {
            return Pair.of(obj, "DATE");
        }
        obj = dt.getDT();
        if (obj != null) {
            return Pair.of(obj, "DT");
        }
        obj = dt.getTOD();
        if (obj != null) {
            return Pair.of(obj, "TOD");
        }

        //derived and compound types
        DataType.String _string = dt.getString();
        if (_string != null) {
            return Pair.of(_string, "String");
        }
        DataType.Wstring _wstring = dt.getWstring();
        if (_wstring != null) {
            return Pair.of(_wstring, "Wstring");
        }
        DataType.Array _array = dt.getArray();
        if (_array != null) {
            return Pair.of(_array, "Array");
        }
        VarListPlain _struct = dt.getStruct();
        if (_struct != null) {
            return Pair.of(_struct, "Struct");
        }
        DataType.Enum _enum = dt.getEnum();
        if (_enum != null) {
            return Pair.of(_enum, "Enum");
        }
        DataType.Derived _derived = dt.getDerived();
        if (_derived != null) {
            return Pair.of(_derived, "Derived");
        }
        DataType.SubrangeSigned _subrangeSigned = dt.getSubrangeSigned();
        if (_subrangeSigned != null) {
            return Pair.of(_subrangeSigned, "SubrangeSigned");
        }
        DataType.SubrangeUnsigned _subrangeUnsigned = dt.getSubrangeUnsigned();
        if (_subrangeUnsigned != null) {
            return Pair.of(_subrangeUnsigned, "SubrangeUnsigned");
        }
        DataType.Pointer _pointer = dt.getPointer();
        if (_pointer != null) {
            return Pair.of(_pointer, "Pointer");
        }

        return null;
    }

    public static void main(String[] args) {
    }

    /**
     * Null until process() or the name constructor sets it; for a loaded project it is whatever
     * the content header holds.
     */
    public Project.ContentHeader.CoordinateInfo getCoordinateInfo() {
        return coordinateInfo;
    }

    @Override
    public Object getJaxbObject() {
        return project;
    }

    @Override
    public ObjectFactory getFactory() {
        return factory;
    }
}
