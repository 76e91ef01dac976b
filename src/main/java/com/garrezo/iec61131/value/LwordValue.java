/*
 * Holds an IEC LWORD as the 64 bits of a Java long. Setters and conversions store the long
 * unchanged, while toString and toLiteral print it in hex.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.runtime.GebLib;

/**
 * Long word (64 Bit)
 */
public class LwordValue extends AbstractValue implements NumericValue
{
    long value = 0;

    @Override
    public double toDouble2()
    {
        return value;
    }

    @Override
    public long toLong2()
    {
        return value;
    }

    @Override
    public void setDouble(double sum)
    {
        // The cast truncates the fraction and clamps to the long range, so 1.5E19 becomes
        // Long.MAX_VALUE.
        setLong((long)sum);
    }

    @Override
    public void convertFrom(Value another)
    {
        if (another instanceof LwordValue) {
            setLong(((LwordValue) another).toLong2());
        } else if (another instanceof NumericValue) {
            // Both branches store the source's toLong2 form without masking.
            setLong(((NumericValue) another).toLong2());
        } else {
            super.convertFrom(another);
        }
    }

    @Override
    public void setLong(long sum)
    {
        this.value = sum;
    }

    @Override
    public void setString(String operand)
    {
        setLong(GebLib.parseIecLong(operand));
    }

    @Override
    public String toString()
    {
        // Long.toHexString treats the bits as unsigned, so -1 prints as 0xffffffffffffffff and 255
        // prints as 0xff.
        return "0x" + Long.toHexString(value);
    }

    @Override
    public DataType getDataType()
    {
        return ElementaryType.forKind(EnumIecDataTypePrimitive.LWORD);
    }

    @Override
    public Object toObject()
    {
        return toLong2();
    }

    @Override
    public void assignObject(Object another)
    {
        // Expects a boxed Long, the form toObject returns.
        this.value = (Long) another;
    }

    @Override
    public String toLiteral()
    {
        // The long is passed through GebLib.ulintToBigInteger and printed in base 16 after the
        // LWORD#16# prefix.
        return "LWORD#16#" + GebLib.ulintToBigInteger(toLong2()).toString(16);
    }

    @Override
    public void evaluateArguments(IecRunnerThread runnerThread, IecInstance parent, DataType datatype3,
                                  Variable variable) {
        // Resets to 0 before the base class evaluates the arguments.
        this.value = 0;
        super.evaluateArguments(runnerThread, parent, datatype3, variable);
    }

    @Override
    public void assign(Value another) {
        // Precondition: the source is an LwordValue, otherwise the cast throws ClassCastException.
        LwordValue anotherCast = (LwordValue)  another;
        this.value = anotherCast.value;
    }
}
