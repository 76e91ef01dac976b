/*
 * Resolves one field step (.name) of a struct or function-block value against a parent type that
 * the caller sets before checking. createEmpty reads the name from a field-reference parse node
 * through validateTree, while create takes it directly. resolveField is the one lookup shared by
 * isComplete, isAssignable, isLvalue and getStorageKind: struct fields come from the struct, and
 * POU members are searched among inputs and then outputs. isComplete stores the field's declared
 * type in returnType for later use.
 */
package com.garrezo.iec61131.variable;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StructType;

import java.text.MessageFormat;

import org.antlr.runtime.tree.CommonTree;

public class FieldAccess extends VariableReference {
    String fieldName;

    FieldAccess(ParseContext context, String fieldName) {
        super(context);
        this.fieldName = fieldName;
    }

    public static FieldAccess createEmpty(ParseContext context) {
        FieldAccess ref = new FieldAccess(context, null);
        // The constructor leaves fieldName null; validateTree fills it from the node's single
        // child and returns the validity flag kept in valid.
        ref.valid = ref.validateTree(context.tree);
        return ref;
    }

    public static FieldAccess create(ParseContext parser, String fieldName) {
        return new FieldAccess(parser, fieldName);
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    protected boolean validateTree(CommonTree node) {
        boolean ok = true;
        // 156: field reference node with the field name as its only child
        if (node.getType() != IecParser.VAR_REF_FIELD || node.getChildCount() != 1) {
            addError(new StringBuilder().append("malformed struct/fb field reference: ").append(node.toStringTree()).append(" ").append(node.getChild(0).getType()).toString());
            return false;
        }
        fieldName = node.getChild(0).getText();
        return ok;
    }

    @Override
    public boolean isIndexed() {
        return false;
    }

    @Override
    public boolean isComplete() {
        // parentType must be set before this check; otherwise an error is recorded and false
        // returned.
        if (parentType == null) {
            return addError("parent DataType no set");
        }
        try {
            Variable fld = resolveField();
            if (fld == null) {
                return addError(MessageFormat.format("Field ''{0}'' not found", fieldName));
            } else if (!isResolved(fld)) {
                return false;
            } else {
                returnType = fld.getDeclaredType();
                if (returnType != null) {
                    return true;
                }
                return addError(MessageFormat.format("Could not get datatype for field ''{0}''", fieldName));
            }
        } catch (Exception ex) {
            return addError(new StringBuilder().append("Unexpected error checking type of indexed var ref ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Returns null for an unknown name or for a parent that is neither a struct nor a POU. On a
     * POU, an input wins over an output of the same name.
     */
    private Variable resolveField() {
        DataType derived = parentType.unwrapDerived();
        if (derived instanceof StructType) {
            return ((StructType) derived).getField(fieldName);
        }
        if (derived instanceof Pou) {
            Pou fb = (Pou) derived;
            Variable fld = fb.findInputVariable(fieldName);
            if (fld == null) {
                fld = fb.findOutputVariable(fieldName);
            }
            return fld;
        }
        return null;
    }

    @Override
    public boolean isAssignable() {
        Variable fld = resolveField();
        // Delegates to Variable.canWrite(false), which admits only INPUT and FIELD_STRUCT kinds,
        // so outputs of a function block are never assignable through a field step.
        return fld != null ? fld.canWrite(false) : false;
    }

    @Override
    public boolean isLvalue() {
        Variable fld = resolveField();
        // Readability comes from Variable.canRead(false), which accepts struct fields and INPUT,
        // IN_OUT and OUTPUT members.
        return fld != null ? fld.canRead(false) : false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(".").append(fieldName).toString();
    }

    @Override
    public StorageClass getStorageKind() {
        // Unlike Variable.getStorageClass, this mapping looks only at the field's kind, not at AT
        // addresses or the enclosing POU: EXTERNAL gives REMOTE, GLOBAL gives GLOBAL_SCOPE, IN_OUT
        // gives STATIC_POINTER, and everything else gives STATIC.
        VariableKind vk = resolveField().getKind();
        if (vk == VariableKind.EXTERNAL) {
            return StorageClass.REMOTE;
        }
        if (vk == VariableKind.GLOBAL) {
            return StorageClass.GLOBAL_SCOPE;
        }
        if (vk == VariableKind.IN_OUT) {
            return StorageClass.STATIC_POINTER;
        }
        return StorageClass.STATIC;
    }
}
