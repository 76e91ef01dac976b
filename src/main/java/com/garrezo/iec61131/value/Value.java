package com.garrezo.iec61131.value;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.EdgeType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.EnumType;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.StringType;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.dataType.SubrangeType;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.run.ArrayInstance;
import com.garrezo.iec61131.run.ExpressionInstance;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.run.StructLiteralRunner;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Value {

    /**
     * Bounds for 64-bit values held as BigInteger: 2^64-1 for unsigned and 2^63-1 for signed. The
     * unsigned bound is beyond what a long can hold.
     */
    public static final BigInteger UNSIGNED_LONG_MAX = new BigInteger("FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger LONG_MAX = new BigInteger("7FFFFFFFFFFFFFFF", 16);

    /**
     * The elementary kind is checked first and wins. The unwrapped base type is checked for enum,
     * struct, array, function block or subrange only when that kind is missing or unmatched. So a
     * plain ENUM kind yields an EnumValue with no type, while a declared enum type yields one
     * bound to typeDef. ANY is matched only after the structural checks.
     */
    public static Value create(DataType typeDef) {
        // Unwrapping derived types lets an edge or structural base type be recognized behind a
        // named alias.
        DataType baseType = typeDef.unwrapDerived();
        ElementaryType std = typeDef.getTypeInfo(false);
        EnumIecDataTypePrimitive statement = std != null ? std.getKind() : null;
        if (statement != null) {
            if (statement == EnumIecDataTypePrimitive.INT) {
                return new IntValue();
            } else if (statement == EnumIecDataTypePrimitive.SINT) {
                return new SintValue();
            } else if (statement == EnumIecDataTypePrimitive.DINT) {
                return new DintValue();
            } else if (statement == EnumIecDataTypePrimitive.LINT) {
                return new LintValue();
            } else if (statement == EnumIecDataTypePrimitive.UINT) {
                return new UintValue();
            } else if (statement == EnumIecDataTypePrimitive.USINT) {
                return new UsintValue();
            } else if (statement == EnumIecDataTypePrimitive.UDINT) {
                return new UdintValue();
            } else if (statement == EnumIecDataTypePrimitive.ULINT) {
                return new UlintValue();
            } else if (statement == EnumIecDataTypePrimitive.BYTE) {
                return new ByteValue();
            } else if (statement == EnumIecDataTypePrimitive.WORD) {
                return new WordValue();
            } else if (statement == EnumIecDataTypePrimitive.DWORD) {
                return new DwordValue();
            } else if (statement == EnumIecDataTypePrimitive.LWORD) {
                return new LwordValue();
            } else if (statement.isBoolType(true) || statement == EnumIecDataTypePrimitive.NULL) {
                if (baseType instanceof EdgeType) {
                    boolean rising = ((EdgeType) baseType).isRising();
                    return new EdgeBoolValue(rising);
                } else {
                    return new BoolValue(statement == EnumIecDataTypePrimitive.BOOL_WIRED_OR);
                }
            } else if (statement == EnumIecDataTypePrimitive.DATE) {
                return new DateValue();
            } else if (statement == EnumIecDataTypePrimitive.DATE_AND_TIME) {
                return new DateAndTimeValue();
            } else if (statement == EnumIecDataTypePrimitive.TIME) {
                return new TimeValue();
            } else if (statement == EnumIecDataTypePrimitive.TIME_OF_DAY) {
                return new TimeOfDayValue();
            } else if (statement == EnumIecDataTypePrimitive.LREAL) {
                return new LrealValue();
            } else if (statement == EnumIecDataTypePrimitive.REAL) {
                return new RealValue();
            } else if (statement == EnumIecDataTypePrimitive.STRING || statement == EnumIecDataTypePrimitive.WSTRING) {
                // The type info for STRING and WSTRING must be a StringType, since it is cast and
                // handed to the new value.
                return new StringValue((StringType) std);
            } else if (statement == EnumIecDataTypePrimitive.ANY_INT) {
                return new AnyIntValue();
            } else if (statement == EnumIecDataTypePrimitive.ANY_REAL) {
                return new AnyRealValue();
            } else if (statement == EnumIecDataTypePrimitive.ANY_BIT) {
                return new AnyBitValue();
            } else if (statement == EnumIecDataTypePrimitive.ANY_DATE) {
                return new AnyDateValue();
            } else if (statement == EnumIecDataTypePrimitive.ACCUMULATOR) {
                return new AccumulatorValue();
            } else if (statement == EnumIecDataTypePrimitive.ENUM) {
                return new EnumValue(null);
            } else if (statement == EnumIecDataTypePrimitive.POINTER) {
                return new DelegatingValue();
            }
        }
        if (baseType instanceof EnumType) {
            return new EnumValue(typeDef);
        } else if (baseType instanceof StructType) {
            return new StructValue2(typeDef);
        } else if (baseType instanceof ArrayType) {
            return new ArrayValue(typeDef);
        } else if (baseType instanceof FunctionBlock) {
            return new NamedStructValue((FunctionBlock) baseType);
        } else if (baseType instanceof SubrangeType) {
            return new SubrangeValue(typeDef);
        } else if (statement == EnumIecDataTypePrimitive.ANY) {
            return new StringValue2();
        }
        // Any type that none of the branches match ends here, with both the kind and the type
        // definition in the message.
        throw new TypeMismatchError("Factory method unimplemented for type '" + statement + "/'" + typeDef + " Class: " + typeDef.getClass());
    }

    /**
     * Builds a copy by reflection, so the runtime class needs a no-argument constructor that can
     * be invoked. On failure, the error is printed and wrapped in a GebException. The copy gets
     * its state only from the constructor's defaults plus whatever assign transfers.
     */
    public static Value copyOf(Value other) {
        Value newValue;
        try {
            newValue = other.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            System.err.println("Could not make a copy of " + other);
            throw new GebException(ex);
        }
        newValue.assign(other);
        return newValue;
    }

    public abstract void assign(Value otherValue);

    /**
     * REAL and LREAL are read directly; every other value is widened from toLong, so an INT
     * holding 7 gives 7.0. Any exception from toLong is replaced by a GebException that shows the
     * literal form.
     */
    public double toDouble() {
        if (this instanceof RealValue) {
            return ((RealValue) this).toDouble2();
        }

        if (this instanceof LrealValue) {
            return ((LrealValue) this).toDouble2();
        }

        try {
            return (double) toLong();
        } catch (Exception ex) {
            throw new GebException("incompatible type for double value: " + toLiteral());
        }

    }

    /**
     * Narrows toLong with a cast that keeps the low 32 bits, so a LINT of 4294967297 becomes 1.
     */
    public int toInt() {
        return (int) toLong();
    }


    public Object toObject() {
        throw new GebException("not implemented");
    }

    /**
     * Tries the concrete classes in order before the NumericValue interface, so a class matching
     * both is read through its own branch. A value that matches none of them throws GebException.
     */
    public long toLong() {
        if (this instanceof IntValue)
            return ((IntValue) this).getValue();
        if (this instanceof DintValue)
            return ((DintValue) this).toLong2();
        if (this instanceof AnyIntValue)
            return ((AnyIntValue) this).toLong2();
        if (this instanceof LintValue)
            return ((LintValue) this).toLong2();

        if (this instanceof SintValue)
            return ((SintValue) this).getValue();
        if (this instanceof ByteValue)
            return ((ByteValue) this).toLong2();
        if (this instanceof WordValue)
            return ((WordValue) this).toLong2();
        if (this instanceof DwordValue)
            return ((DwordValue) this).toLong2();
        if (this instanceof LwordValue)
            return ((LwordValue) this).toLong2();

        if (this instanceof BoolValue)
            return ((BoolValue) this).toLong2();
        if (this instanceof EnumValue)
            return ((EnumValue) this).toInt();
        if (this instanceof NumericValue)
            return ((NumericValue) this).toLong2();
        if (this instanceof AnyDateValue)
            return ((NumericValue) this).toLong2();

        throw new GebException("incompatible type for class=" + getClass());
    }

    /**
     * Returns the generic ANY type unless a subclass overrides it. getPrimitiveClass and the
     * convertFrom error message both read it.
     */
    public DataType getDataType() {
        DataType res = ElementaryType.forKind(EnumIecDataTypePrimitive.ANY);
        return res;
    }

    public String getTypeName() {
        // Class names end with "Value" (optionally numbered): IntValue gives INT.
        String className = getClass().getSimpleName();
        int end = className.lastIndexOf(Value.class.getSimpleName());
        // The cut is made only when the suffix is found after position 0. So StructValue2 gives
        // STRUCT, and a class named just Value stays VALUE.
        return (end > 0 ? className.substring(0, end) : className).toUpperCase();
    }

    /**
     * Maps the value's elementary kind to the Java primitive that holds it: SINT and USINT to
     * byte, INT and UINT to int, DINT and UDINT to long. Any other kind is logged and also gets
     * long.
     */
    public Class<?> getPrimitiveClass() {
        ElementaryType primitive = getDataType().getTypeInfo(true);
        EnumIecDataTypePrimitive statement = primitive != null ? primitive.getKind() : null;

        switch (statement) {
            case SINT:
            case USINT:
                return byte.class;
            case INT:
            case UINT:
                return int.class;
            case DINT:
            case UDINT:
                return long.class;
            default:
                CommonUtils.log("UNKNOWN TYPE: Implement getPrimitiveJavaClass");
                return long.class;
        }
    }

    /**
     * Branch order matters: AnyIntValue and AnyBitValue are caught before the general integer and
     * bit string tests. Bit strings print as uppercase hex with their type name, so a WORD of 255
     * gives WORD#16#FF and an LWORD whose long is -1 gives LWORD#16#FFFFFFFFFFFFFFFF. An exact
     * IntValue prints bare, other integers get a prefix such as DINT#42, LREAL prints as
     * LREAL#1.5, and everything else, REAL included, goes through toString.
     */
    public String toLiteral() {
        String res;
        String prefix = "";
        if (this instanceof AnyIntValue)
            res = Long.toString(((NumericValue) this).toLong2());
        else if (this instanceof AnyBitValue)
            res = "LWORD#16#" + Long.toHexString(((NumericValue) this).toLong2()).toUpperCase();
        else if (isBitString())
            res = getTypeName() + "#16#" + Long.toHexString(((NumericValue) this).toLong2()).toUpperCase();
        else if (isIntType())
            res = Long.toString(((NumericValue) this).toLong2());
        else if (isInteger())
            res = getTypeName() + "#" + Long.toString(((NumericValue) this).toLong2());
        else if (this instanceof LrealValue)
            res = getTypeName() + "#" + Double.toString(((NumericValue) this).toDouble2());
        else
            res = toString();

        return res;
    }

    /**
     * Initializers come from the type's child expressions followed by the variable's own init
     * value. They are applied in that order, so the variable's initializer is converted in last.
     * env and container must be non-null whenever there is at least one initializer. With no type,
     * no variable and no initializer, the method does nothing.
     */
    public void evaluateArguments(IecRunnerThread env, IecInstance container, DataType options, Variable var) {
        List<Expression> initList = new ArrayList<>();
        if (options != null)
            initList = options.getChildExpressions();
        if (var != null && var.getInitValue() != null)
            initList.add(var.getInitValue());
        for (Expression init : initList) {
            // Each initializer runs in its own child instance of container, and its result goes
            // into this value through convertFrom rather than assign.
            ExpressionInstance crunner = (ExpressionInstance) container.createChild(init);
            // Array and struct literal runners are handed the target type before they execute.
            if (crunner instanceof ArrayInstance)
                ((ArrayInstance) crunner).assignValue(options);
            if (crunner instanceof StructLiteralRunner)
                ((StructLiteralRunner) crunner).assignValue(options);
            env.execute(crunner);
            this.convertFrom(crunner.getValue());
        }
        // EN/ENO without an initializer start as TRUE
        if (initList.isEmpty() && this instanceof BoolValue && var != null && (var.getName().equals("EN") || var.getName().equals("ENO"))) {
            ((BoolValue) this).applyBool(true);
        }
    }


    /**
     * BOOL counts as a bit string here, while isInteger counts none of the bit string types.
     */
    public boolean isBitString() {
        return (this instanceof BoolValue)
                || (this instanceof ByteValue)
                || (this instanceof LwordValue)
                || (this instanceof DwordValue)
                || (this instanceof WordValue)
                || (this instanceof AnyBitValue);
    }

    /**
     * TIME is not a date type here; isTimeRelated adds it back.
     */
    public boolean isDateType() {
        return (this instanceof DateAndTimeValue)
                || (this instanceof DateValue)
                || (this instanceof TimeOfDayValue)
                || (this instanceof AnyDateValue);
    }


    public boolean isTimeRelated(){
        return isDateType() || isTimeType();
    }

    /**
     * Combines the family tests; TIME is included through isNumericOrTime.
     */
    public boolean isSimpleType() {
        return isNumericOrTime() || isBitString() || isStringType() || isDateType();
    }

    public boolean isInteger() {
        return (this instanceof SintValue)
                || (this instanceof IntValue)
                || (this instanceof DintValue)
                || (this instanceof LintValue)
                || (this instanceof UsintValue)
                || (this instanceof UintValue)
                || (this instanceof UdintValue)
                || (this instanceof UlintValue)
                || (this instanceof AnyIntValue);
    }

    public boolean isNumericOrTime() {
        return isNumeric() || (this instanceof TimeValue);
    }

    public boolean isNumeric() {
        return isInteger() || isRealType();
    }

    public boolean isRealType() {
        return (this instanceof RealValue)
                || (this instanceof LrealValue)
                || (this instanceof AnyRealValue);
    }

    public boolean isStringType() {
        return this instanceof StringValue;
    }

    public boolean isBoolType() {
        return this instanceof BoolValue;
    }

    /**
     * Compares the exact class, so a subclass of IntValue is not counted. toLiteral relies on this
     * to print only a plain INT without a type prefix.
     */
    public boolean isIntType() {
        return this.getClass() == IntValue.class;
    }

    public boolean isComposite() {
        return (this instanceof StructValue2)
                || (this instanceof ArrayValue);
    }

    /**
     * True for any NumericValue, which covers AccumulatorValue but also every other class
     * implementing that interface.
     */
    public boolean isAccumulator() {
        return this instanceof NumericValue;
    }

    public boolean isStructType() {
        return this instanceof StructValue2;
    }

    public boolean isTimeType() {
        return this instanceof TimeValue;
    }

    /**
     * Passes to setString, which throws ValueRangeError unless a subclass overrides it.
     */
    public void assignString(String value) {
        setString(value);
    }


    public void setString(String value) {
        throw new ValueRangeError("Cannot convert from String to " + getTypeName() + ". " + TypeConversionError.typeConversionMessage);
    }

    public void assignObject(Object otherValue) {
        throw new GebException("not implemented");
    }

    public String parseString(String otherValue) {
        throw new RuntimeException("no more");
    }

    /**
     * Default for values that accept no conversion. A null source is reported as NULL in the
     * message rather than being dereferenced.
     */
    public void convertFrom(Value otherValue) {
        throw new ValueRangeError("Cannot convert from "
                + (otherValue != null ? otherValue.getDataType() : "NULL")
                + " to " + getDataType() + ". " + TypeConversionError.typeConversionMessage);
    }

    /**
     * Throws so that a subclass which does not override it fails at first use. The last branch of
     * toLiteral and toDebugString both call it.
     */
    @Override
    public String toString() {
        throw new TypeMismatchError(MessageFormat.format("You forgot to override ''toString()'' function for class: ''{0}''", this.getClass()));
    }

    public boolean isBool() {
        return isBoolType();
    }


    public boolean isReal() {
        return isRealType();
    }

    /**
     * The values held as a long: integers, bit strings other than BOOL, time and date types. REAL
     * and LREAL are left out, unlike isNumeric.
     */
    public boolean isNumericOrDateTime() {
        return (this instanceof SintValue)
                || (this instanceof IntValue)
                || (this instanceof DintValue)
                || (this instanceof LintValue)
                || (this instanceof UsintValue)
                || (this instanceof UintValue)
                || (this instanceof UdintValue)
                || (this instanceof UlintValue)
                || (this instanceof AnyIntValue)
                || (this instanceof ByteValue)
                || (this instanceof WordValue)
                || (this instanceof DwordValue)
                || (this instanceof LwordValue)
                || (this instanceof TimeValue)
                || (this instanceof DateAndTimeValue)
                || (this instanceof DateValue)
                || (this instanceof TimeOfDayValue)
                || (this instanceof AnyDateValue);
    }

    public abstract String formatIndented(int depth);

    /**
     * Returns one tab per level: depth 3 gives three tabs, and zero or a negative depth gives an
     * empty string.
     */
    protected static String indent(int depth) {
        if (depth <= 0)
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            result.append("\t");
        }
        return result.toString();
    }

    /**
     * Prefixes the text form with the type name, so an IntValue gives INT= followed by what its
     * toString returns.
     */
    public String toDebugString() {
        return getTypeName() + "=" + toString();
    }
}
