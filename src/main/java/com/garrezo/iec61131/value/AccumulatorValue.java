/*
 * Acts as an accumulator value that keeps a stack of VariantValue frames and forwards every read,
 * write, conversion and type query to the frame on top. Callers open a fresh frame with pushFrame
 * and close it with popFrame. A nested evaluation can then work on its own frame, and the
 * enclosing frame is back on top once the nested one is popped.
 */
package com.garrezo.iec61131.value;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.run.IecInstance;
import com.garrezo.iec61131.run.IecRunnerThread;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;
import java.util.Stack;

public class AccumulatorValue extends AbstractValue implements NumericValue {

    /**
     * Holds the frames. The constructor pushes a base frame, and currentFrame returns whichever
     * frame was pushed last.
     */
    final Stack<VariantValue> stack = new Stack<VariantValue>();

    public AccumulatorValue() {
        stack.push(new VariantValue(this));
    }

    public void pushFrame() {
        stack.push(new VariantValue(this));
        // The new frame is initialized with every argument null, so it gets no environment,
        // container, type or variable.
        currentFrame().evaluateArguments(null, null, null, null);
    }

    /**
     * Popping the base frame is only logged, not refused. After that, currentFrame throws
     * EmptyStackException until evaluateArguments pushes a new base frame.
     */
    public VariantValue popFrame() {
        if (stack.size() == 1)
            CommonUtils.log("acumulator stack empty! this should not happen");
        return stack.pop();
    }

    public VariantValue currentFrame() {
        return stack.peek();
    }

    @Override
    public void assign(Value otherValue) {
        // Copies the other accumulator's top frame into this one's top frame. The argument must be
        // an AccumulatorValue, or the cast throws ClassCastException.
        currentFrame().assign(((AccumulatorValue) otherValue).currentFrame());
    }

    public boolean asBoolean() {
        return currentFrame().toBoolean();
    }

    @Override
    public double toDouble2() {
        return currentFrame().toDouble2();
    }

    @Override
    public long toLong2() {
        return currentFrame().toLong2();
    }

    public long asInt() {
        return currentFrame().toInt();
    }

    boolean hasFrameFlag() {
        return currentFrame().isIntegral();
    }

    public void setBoolean(boolean otherValue) {
        currentFrame().setBool(otherValue);
    }

    @Override
    public void setDouble(double otherValue) {
        currentFrame().setDouble(otherValue);
    }

    @Override
    public void convertFrom(Value otherValue) {
        currentFrame().convertFrom(otherValue);
    }

    @Override
    public void setLong(long otherValue) {
        currentFrame().setLong(otherValue);
    }

    @Override
    public void setString(String otherValue) {
        currentFrame().setString(otherValue);
    }

    @Override
    public String toString() {
        return currentFrame().toString();
    }

    @Override
    public Object toObject() {
        return currentFrame().toObject();
    }

    @Override
    public void assignObject(Object otherValue) {
        currentFrame().assignObject(otherValue);
    }

    @Override
    public DataType getDataType() {
        return currentFrame().getDataType();
    }

    @Override
    public void evaluateArguments(IecRunnerThread env, IecInstance container, DataType options, Variable var) {
        // Restores a base frame if the stack was emptied by popFrame, so the frame update below
        // has a target.
        if (stack.size() == 0) {
            stack.push(new VariantValue(this));
        }
        currentFrame().evaluateArguments(env, container, options, var);
        super.evaluateArguments(env, container, options, var);
    }

    @Override
    public boolean isReal() {
        return currentFrame().isReal();
    }

    @Override
    public boolean isNumericOrDateTime() {
        return currentFrame().isNumericOrDateTime();
    }
}
