/*
 * Models one declared variable: name, kind, optional attribute, type reference, optional AT
 * address, init expression and a reference flag. It is built either from a VAR_DECL parse tree
 * (create with a context runs validateTree) or directly from a name plus a type. isComplete then
 * runs the semantic checks once types can be resolved. getStorageClass and getMemoryArea derive
 * where the value lives from kind, location, aggregate type and enclosing POU, and canRead and
 * canWrite decide access through field references.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.TypeReference;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.util.StringUtils;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public class Variable extends Declaration implements CompileResultHolder {
    public static final String EDGE_VAR_NAME = "__edge";
    public static final String IN_VAR_NAME = "__in";
    protected VariableAttribute attribute;
    protected TypeReference typeRef;
    protected Expression initValue;
    protected VariableKind kind;
    protected IecAddress address;
    /**
     * When set, getMemoryArea answers 0 regardless of kind or storage class.
     */
    protected boolean noStorage = false;
    protected boolean reference = false;
    /**
     * Stays null until setResult is called.
     */
    private Boolean compileResult;
    /**
     * Cache for isSimpleType; null means not yet computed. Once filled it is reused, even if the
     * type reference is changed later.
     */
    protected Boolean simpleType = null;

    Variable(ParseContext context) {
        this(context, null, null);
    }

    Variable(ParseContext context, VariableKind kind, VariableAttribute attribute) {
        super(context);
        this.kind = kind;
        initValue = null;
        this.attribute = attribute;
    }

    public static Variable create(ParseContext context, VariableKind kind, VariableAttribute attribute) {
        Variable ref = new Variable(context, kind, attribute);
        // The tree must be a VAR_DECL node with at least two children; fewer throws
        // TypeMismatchError, and any other node type records an error and leaves valid false.
        ref.valid = ref.validateTree(context.tree);
        return ref;
    }

    public static Variable create(ParseContext context, String name, DataType type, VariableKind kind) {
        Variable ref = new Variable(context, kind, null);
        ref.name = name;
        if (type != null) {
            // A null type leaves typeRef null, so getDeclaredType returns null and isComplete
            // later reports a bad datatype.
            ref.setDataType(type);
        }
        return ref;
    }

    public static Variable create(ParseContext context, String name, TypeReference typeRef, VariableKind kind) {
        Variable ref = new Variable(context, kind, null);
        ref.name = name;
        if (typeRef != null) {
            ref.typeRef = typeRef;
        }
        return ref;
    }

    /**
     * Shallow copy: typeRef, initValue and address are shared with the source object. The copy
     * starts with the reference flag false, no compile result and an empty simple-type cache.
     */
    public Variable(Variable varSrc) {
        this(varSrc.getContext(), varSrc.kind, varSrc.attribute);
        name = varSrc.name;
        this.typeRef = varSrc.typeRef;
        initValue = varSrc.initValue;
        address = varSrc.address;
        this.noStorage = varSrc.noStorage;
        this.attribute = varSrc.attribute;
    }

    @Override
    public int compareByName(Declaration other) {
        return super.compareByName(other);
    }

    public VariableAttribute getAttribute() {
        return attribute;
    }

    /**
     * Resolved again on every call; null only when no type reference was set.
     */
    public DataType getDeclaredType() {
        if (typeRef != null) {
            return typeRef.resolve();
        }
        return null;
    }

    public boolean hasTypeFlag() {
        // True only when a type reference exists and is still unresolved.
        if (typeRef == null || !typeRef.isUnresolved()) {
            return false;
        }
        return true;
    }

    public String getTypeRefName() {
        if (typeRef == null) {
            return "NONAME(null)";
        }
        return typeRef.getName();
    }

    public IecAddress getLocation() {
        return address;
    }

    public boolean hasLocation() {
        if (address != null) {
            return true;
        }
        return false;
    }

    public String getLocationText() {
        return address == null ? "" : address.toString();
    }

    public Expression getInitValue() {
        return initValue;
    }

    @Override
    public DataType getDataType() {
        return getDeclaredType();
    }

    public VariableKind getKind() {
        return kind;
    }

    public String describe(boolean fancyPrint) {
        return fancyPrint ? toFullString() : getName();
    }

    public String toFullString() {
        // Example: attribute RETAIN, name cnt, no address and a type reference printing as INT
        // give "RETAIN cnt  : INT"; the double space comes from the empty address slot after the
        // space that always follows the name.
        return new StringBuilder(String.valueOf(attribute != null ? new StringBuilder(String.valueOf(attribute)).append(" ").toString() : "")).append(name).append(" ").append(address != null ? new StringBuilder("AT ").append(getLocationText()).toString() : "").append(" : ").append(typeRef != null ? typeRef.toString() : "NULL").toString();
    }

    public boolean isGlobal(boolean allowExternal) {
        if (getKind() == VariableKind.GLOBAL || (allowExternal && getKind() == VariableKind.EXTERNAL)) {
            return true;
        }
        return false;
    }

    public boolean isAggregate() {
        // Needs a declared type; it classifies the type's elementary info with
        // ElementaryType.isAccumulatorType.
        return ElementaryType.isAccumulatorType(getDeclaredType().getTypeInfo(false));
    }

    public boolean isNoStorage() {
        return this.noStorage;
    }

    public boolean hasValidName() {
        // A plain identifier passes. A %-location name passes only when it equals the text of the
        // variable's own AT address, which is what validateTree assigns to unnamed AT
        // declarations.
        if (isValidVarName(name, false) || (isValidVarName(name, true) && hasLocation() && getLocation().text.equals(name))) {
            return true;
        }
        return false;
    }

    public void setAttribute(VariableAttribute attr) {
        attribute = attr;
    }

    public void setKind(VariableKind kind) {
        this.kind = kind;
    }

    public void setTypeRef(TypeReference newRef) {
        typeRef = newRef;
    }

    public void setLocation(IecAddress wloc) {
        address = wloc;
    }

    public void setDataType(DataType type) {
        // type must be non-null; its own context is used for the new reference.
        typeRef = TypeReference.referenceTo(type, type.getContext());
    }

    public void setNoStorage(boolean noStorage) {
        this.noStorage = noStorage;
    }

    public void setInitValue(Expression initValue) {
        this.initValue = initValue;
    }

    /**
     * Empty text clears the init value. Otherwise a literal is typed by the declared type and
     * stored only if it resolves; on failure or any exception the previous init value is left
     * untouched and false is returned.
     */
    public boolean parseInitValue(String text) {
        boolean ok = true;
        try {
            if (StringUtils.isEmpty(text)) {
                initValue = null;
            } else {
                Literal lit = Literal.create(getContext());
                lit.setTypeAndValue(getDeclaredType(), text);
                ok &= isResolved(lit);
                if (ok) {
                    initValue = lit;
                }
            }
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        try {
            String typeName = typeRef.getName();
            // Example: name x, type INT, kind VAR gives "x (INT ; )". A null typeRef or kind
            // throws inside the try, and then only the name is returned.
            String varType = kind != VariableKind.VAR ? kind.toString() : "";
            return MessageFormat.format("{0} ({1} ; {2})", name, typeName, varType);
        } catch (Exception ex) {
            return name;
        }
    }

    @Override
    protected boolean validateTree(CommonTree tree) {
        boolean result;
        boolean allValid = true;
        // Child layout: optional name, optional REFERENCE marker, the type, then any number of
        // option children.
        int n = tree.getChildCount();
        if (n < 2) {
            throw new TypeMismatchError("malformed var declaration");
        }
        // 148: variable declaration node
        if (tree.getType() == IecParser.VAR_DECL) {
            int unnamed = 0;
            // an AT location (147) as second child means the declaration carries no name
            if (tree.getChild(1).getType() == IecParser.VAR_AT) {
                unnamed = 0 | 1;
            }
            int index = 0;
            // Example: children (x, type, init) give the name x, the type at index 1 and options
            // starting at index 2; without a name the type is the first child.
            if (unnamed == 0) {
                int nextIndex = index + 1;
                name = tree.getChild(index).getText();
                index = nextIndex;
            }
            // 116: marks the variable as a reference
            if (tree.getChild(index).getType() == IecParser.REFERENCE) {
                this.reference = true;
                index++;
            }
            CommonTree typeTree = (CommonTree) tree.getChild(index);
            int optionsStart = index + 1;
            typeRef = parseType(typeTree);
            // A type that cannot be parsed makes the whole declaration invalid, and its options
            // are not looked at.
            if (typeRef != null) {
                int optionIndex = optionsStart;
                // Each remaining child is an AT location, an access attribute or one init
                // expression; a second non-AT option after an init expression is a syntax error.
                while (optionIndex < n) {
                    CommonTree child = (CommonTree) tree.getChild(optionIndex);
                    if (child.getType() == IecParser.VAR_AT) {
                        // The address text is the AT node's second child; when the declaration had
                        // no name, that text becomes the name.
                        address = IecAddress.parse(child.getChild(1).getText());
                        if (address.hasError()) {
                            addError(new StringBuilder("bad directly represented var (AT) declaration syntax: '").append(address.text).append("' ").append(address.getErrorMessage()).toString());
                            return false;
                        }
                        if (StringUtils.isEmpty(name)) {
                            name = address.text;
                        }
                    } else if (child.getType() == IecParser.READ_ONLY || child.getType() == IecParser.READ_WRITE) {
                        // READ_ONLY and READ_WRITE throw instead of recording an error, so the
                        // caller sees an exception.
                        throw new TypeMismatchError("Unimplemented attribute VAR AT READ_ONLY/READ_WRITE");
                    } else if (this.initValue != null) {
                        this.scope.getModule().addError("Bad var declaration syntax", child, getUri());
                        return false;
                    } else {
                        this.initValue = Expression.create(ParseContext.create(this.scope, child, getUri()));
                        // A bare variable reference is rejected as an initializer; the class
                        // checked here is the expression package's VariableReference, not this
                        // package's.
                        if (this.initValue == null || (this.initValue instanceof com.garrezo.iec61131.expression.VariableReference)) {
                            this.scope.getModule().addError("Bad initialization expression for variable", child, getUri());
                            return false;
                        }
                        // An invalid init expression makes the result false, but the loop still
                        // goes on over the remaining options.
                        allValid &= this.initValue.isValid();
                    }
                    optionIndex++;
                }
                result = allValid;
            } else {
                result = false;
            }
        } else {
            addError("unrecognized node for var definition");
            result = false;
        }
        return result;
    }

    /**
     * Checks run in a fixed order and most return at the first failure. Two checks record an error
     * without returning: init values on function IN/OUT variables and a type mismatch with the
     * matching global. Because of this, later checks still run after them. NON_RETAIN only
     * produces a warning.
     */
    @Override
    public boolean isComplete() {
        DataType dt = getDeclaredType();
        if (dt == null) {
            return addErrorIfEmpty(new StringBuilder("Bad datatype ").append(getTypeRefName()).append(" for variable ").append(getName()).toString());
        }
        if (!isResolved(dt)) {
            return false;
        }
        Pou parent = getParentDataType();
        // AT rules: only VAR, GLOBAL or EXTERNAL kinds may carry an address. Non-external ones may
        // have no RETAIN or CONSTANT, no init value, and must have a bit or integer elementary
        // type whose width equals the address bitSize. Example: a type of bitWidth 16 on an
        // address whose bitSize is 8 is rejected.
        if (this.address != null) {
            if (this.kind != VariableKind.VAR && this.kind != VariableKind.GLOBAL && this.kind != VariableKind.EXTERNAL) {
                return addError("AT variables must be plain VAR or VAR_GLOBAL");
            }
            if (this.kind != VariableKind.EXTERNAL) {
                if (this.attribute == VariableAttribute.RETAIN || this.attribute == VariableAttribute.CONSTANT) {
                    return addError(new StringBuilder("AT variable cannot have ").append(this.attribute).append(" attribute").toString());
                } else if (this.initValue != null) {
                    return addError("AT variables cannot have init expressions ");
                } else {
                    ElementaryType elem = dt.resolveTypeInfo(false, false, false);
                    if (elem == null || elem.getKind() == null || !ElementaryType.isBitOrIntegerType(elem)) {
                        return addError("AT variables must be of a single elementary type (ANY_INT ANY_BIT)");
                    }
                    EnumIecDataTypePrimitive elemKind = elem.getKind();
                    // Tested before the width match, so a 64-bit type gets the length message
                    // rather than a width mismatch.
                    if (elemKind.bitWidth == 64) {
                        return addError("AT variables maximum length is 32 bits");
                    }
                    if (elemKind.bitWidth != this.address.bitSize) {
                        return addError(new StringBuilder("AT variable '").append(this.address.text).append("' has width ").append(this.address.bitSize).append(" but the datatype has width ").append(elemKind.bitWidth).toString());
                    }
                }
            }
        }
        if (this.initValue != null) {
            if (dt.isArray()) {
                return addError("initialization assignment for structs/arrays must be done in TYPE definition'");
            }
            if (!isResolved(this.initValue)) {
                return false;
            }
            if (!dt.checkInitExpression(this.initValue, false)) {
                return addError("Incorrect initialization assignment (type mismatch?) ");
            }
            // The error is recorded but the method carries on, so the result can still be true.
            if (parent != null && parent.isFunction() && (getKind().isInputLike() || getKind().isOutputLike())) {
                addError("Init expressions in IN/OUT variables are not allowed for functions");
            }
        }
        if (this.attribute == VariableAttribute.RETAIN) {
            // RETAIN passes for GLOBAL and EXTERNAL, or for a plain VAR whose enclosing POU is a
            // PROGRAM.
            if (this.kind != VariableKind.GLOBAL && this.kind != VariableKind.EXTERNAL && (parent == null || !parent.isProgram() || this.kind != VariableKind.VAR)) {
                return addError("Attribute RETAIN only implemented for local VAR in a PROGRAM or GLOBAL");
            }
        } else if (this.attribute == VariableAttribute.NON_RETAIN) {
            addWarning("Attribute NON_RETAIN is ignored in this implementation");
        }
        // An external must name a module global. A null attribute on the external inherits the
        // global's attribute, while a different non-null one is an error.
        if (this.kind == VariableKind.EXTERNAL) {
            Variable global = getScope().getModule().findVariable(this.name);
            if (global == null) {
                return addError(new StringBuilder("Global variable not found '").append(this.name).append("'").toString());
            }
            if (!dt.equals(global.getDeclaredType())) {
                addError(new StringBuilder("Global variable has different type from external: '").append(this.name).append("'").toString());
            }
            if (getInitValue() != null) {
                return addError(new StringBuilder("External variables cannot have init expressions '").append(this.name).append("'").toString());
            }
            if (global.getAttribute() != this.attribute) {
                if (this.attribute != null) {
                    return addError(new StringBuilder("External variable '").append(this.name).append("' should have same attribute as global: ").append(VariableAttribute.attributeName(global.getAttribute())).toString());
                }
                this.attribute = global.getAttribute();
            }
            // Addresses are compared by identity, so an external holding its own address object is
            // replaced by the global's, with a warning, even when both have the same text.
            if (global.hasLocation() && this.address != global.getLocation()) {
                if (this.address != null) {
                    addWarning(new StringBuilder("Forcing external variable '").append(this.name).append("' to have same AT address as global").toString());
                }
                this.address = global.getLocation();
            }
        }
        // A reference must be a plain VAR with no attribute, no init value and no AT address.
        if (this.reference) {
            if (!(this.initValue == null && this.address == null)) {
                return addError("References cannot have init expressions or AT mappings");
            } else if (this.kind != VariableKind.VAR || this.attribute != null) {
                return addError("References should be plain VAR with no attributes");
            }
        }
        if ((this.kind == VariableKind.INPUT || this.kind == VariableKind.OUTPUT || this.kind == VariableKind.IN_OUT) && this.attribute == VariableAttribute.CONSTANT) {
            return addError(new StringBuilder("Variable type '").append(this.kind).append("' cannot be declared '").append(this.attribute).append("'").toString());
        } else if (this.kind == VariableKind.ACCESS && this.attribute != null) {
            return addError(new StringBuilder("Variable type '").append(this.kind).append("' attribute be declared '").append(this.attribute).append("'").toString());
        } else if (this.attribute == VariableAttribute.RETAIN && getDeclaredType().isStringKind()) {
            return addError("RETAIN attribute for STRING types not allowed in this implementation");
        } else {
            // Reaching here means all the earlier checks passed; only RETAIN on an array type
            // fails now.
            if (this.attribute != VariableAttribute.RETAIN || !getDeclaredType().isArray()) {
                return true;
            }
            return addError("RETAIN not allowed for multi-element data types in this implementation");
        }
    }

    @Override
    public Boolean getResult() {
        return this.compileResult;
    }

    @Override
    public void setResult(Boolean res) {
        this.compileResult = res;
    }

    public boolean isReference() {
        return this.reference;
    }

    public boolean isPassedByReference() {
        // The POINTER case compares by identity with the shared elementary type from forKind, so
        // only that exact instance counts.
        if (isReference() || this.kind == VariableKind.IN_OUT || getDeclaredType() == ElementaryType.forKind(EnumIecDataTypePrimitive.POINTER)) {
            return true;
        }
        return false;
    }

    public Pou getParentDataType() {
        // The enclosing POU is the scope's compiler object; for any other kind of owner, null is
        // returned.
        Declaration parent = getScope().getCompiler();
        return parent instanceof Pou ? (Pou) parent : null;
    }

    /**
     * Examples: "count_1" passes; "1x" fails on its first character. With allowLoc, "%IX0.1"
     * passes because after the percent sign only letters, digits and dots are allowed. An
     * underscore there fails the first check, so the second check only rejects a leading digit or
     * dot, as in "%.5".
     */
    public static boolean isValidVarName(String varName, boolean allowLoc) {
        if (StringUtils.isEmpty(varName)) {
            return false;
        }
        if (varName.startsWith("%")) {
            if (!allowLoc) {
                return false;
            }
            String rest = varName.substring(1);
            if (rest.matches(".*[^a-zA-Z0-9.].*")) {
                return false;
            }
            if (rest.matches("[^a-zA-Z_].*")) {
                return false;
            }
        } else {
            if (varName.matches(".*[^a-zA-Z0-9_].*")) {
                return false;
            }
            if (varName.matches("[^a-zA-Z_].*")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns area 0, 1 or 2. No-storage and IN_OUT variables give 0 before the storage class is
     * consulted. Then GLOBAL_SCOPE gives 1, automatic classes give 0, and REMOTE gives 2. Static
     * ones give 2 for a plain VAR inside a function block and 1 otherwise. Example: a
     * non-aggregate VAR in a function block is STATIC, so it gets 2.
     */
    public int getMemoryArea() {
        if (isNoStorage()) {
            return 0;
        }
        if (this.kind == VariableKind.IN_OUT) {
            return 0;
        }
        StorageClass storage = getStorageClass();
        if (storage == StorageClass.GLOBAL_SCOPE) {
            return 1;
        }
        if (storage.isAutomatic()) {
            return 0;
        }
        if (storage == StorageClass.REMOTE) {
            return 2;
        }
        if (storage.isStatic()) {
            if (getParentDataType() != null && getParentDataType().isFunctionBlock() && getKind() == VariableKind.VAR) {
                return 2;
            }
            return 1;
        }
        return 1;
    }

    public boolean isSimpleType() {
        if (this.simpleType == null) {
            this.simpleType = Boolean.valueOf(DataType.isSimpleValueType(getDeclaredType()));
        }
        return this.simpleType.booleanValue();
    }

    /**
     * CONSTANT or a non-writable AT address always blocks writing. With allowConst everything but
     * INPUT is writable. Without it, only kinds that are parameters or fields but not output-like
     * remain, which is FIELD_STRUCT and INPUT.
     */
    public boolean canWrite(boolean allowConst) {
        if (this.attribute == VariableAttribute.CONSTANT) {
            return false;
        }
        if (this.address != null && !this.address.isWritable()) {
            return false;
        }
        if (allowConst) {
            if (this.kind == VariableKind.INPUT) {
                return false;
            }
        } else if (!this.kind.isParamOrField()) {
            return false;
        } else {
            if (this.kind.isOutputLike()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-readable AT address blocks reading. Otherwise allowExternal admits every kind, and
     * without it only FIELD_STRUCT, INPUT, IN_OUT and OUTPUT are readable.
     */
    public boolean canRead(boolean allowExternal) {
        if (this.address != null && !this.address.isReadable()) {
            return false;
        }
        if (allowExternal || this.kind.isParamOrField()) {
            return true;
        }
        return false;
    }

    /**
     * Order matters. EXTERNAL or any AT location gives REMOTE, even for a GLOBAL. Aggregate types
     * are AUTOMATIC before the parent is consulted. Inside a function, IN_OUT and OUTPUT, and
     * INPUT or return values whose type is not simple, become AUTOMATIC_POINTER. In other POUs,
     * TEMP is AUTOMATIC and IN_OUT is STATIC_POINTER. Everything left, including variables with no
     * POU parent, is STATIC.
     */
    public StorageClass getStorageClass() {
        if (this.kind == VariableKind.EXTERNAL || hasLocation()) {
            return StorageClass.REMOTE;
        }
        if (this.kind == VariableKind.GLOBAL) {
            return StorageClass.GLOBAL_SCOPE;
        }
        if (isAggregate()) {
            return StorageClass.AUTOMATIC;
        }
        Pou parent = getParentDataType();
        if (parent != null) {
            if (parent.isFunction()) {
                if (this.kind == VariableKind.IN_OUT || this.kind == VariableKind.OUTPUT) {
                    return StorageClass.AUTOMATIC_POINTER;
                }
                if (!isSimpleType() && (this.kind == VariableKind.INPUT || this.kind == VariableKind.RET_FUNCTION)) {
                    return StorageClass.AUTOMATIC_POINTER;
                }
                return StorageClass.AUTOMATIC;
            } else if (this.kind == VariableKind.TEMP) {
                return StorageClass.AUTOMATIC;
            } else {
                if (this.kind == VariableKind.IN_OUT) {
                    return StorageClass.STATIC_POINTER;
                }
            }
        }
        return StorageClass.STATIC;
    }
}
