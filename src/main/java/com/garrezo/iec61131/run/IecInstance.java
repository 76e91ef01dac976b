/*
 * Forms the base runtime node of the interpreter: each node wraps a parsed declaration, links to
 * its parent node and may hold a current value. createChild builds child nodes by mapping each
 * declaration class to the runner class that executes it, and the static create method builds
 * top-level nodes. Name lookup and the parent struct value are passed up the parent chain, while
 * the forced flag is copied down at construction. The base init and execute throw, so runnable
 * subclasses must override them.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.errorConditions.ValueRangeError;
import com.garrezo.iec61131.expression.AccumulatorReference;
import com.garrezo.iec61131.expression.ArrayExpression;
import com.garrezo.iec61131.expression.BinaryExpression;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.FormalFunctionCall;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.expression.InstructionListExpression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.LogicalExpression;
import com.garrezo.iec61131.expression.StructLiteral;
import com.garrezo.iec61131.expression.UnaryExpression;
import com.garrezo.iec61131.expression.VariableReference;
import com.garrezo.iec61131.statement.AssignmentStatement;
import com.garrezo.iec61131.statement.CaseStatement;
import com.garrezo.iec61131.statement.CommandStatement;
import com.garrezo.iec61131.statement.ExpressionStatement;
import com.garrezo.iec61131.statement.ForStatement;
import com.garrezo.iec61131.statement.IfStatement;
import com.garrezo.iec61131.statement.NopStatement;
import com.garrezo.iec61131.statement.RepeatStatement;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.statement.StatementList;
import com.garrezo.iec61131.statement.WhileStatement;
import com.garrezo.iec61131.statement.il.BasicStatement;
import com.garrezo.iec61131.statement.il.CompareStatement;
import com.garrezo.iec61131.statement.il.CounterOp;
import com.garrezo.iec61131.statement.il.DefaultStatement;
import com.garrezo.iec61131.statement.il.DownCounterStatement;
import com.garrezo.iec61131.statement.il.EmptyStatement;
import com.garrezo.iec61131.statement.il.EqualStatement;
import com.garrezo.iec61131.statement.il.GreaterEqualOp;
import com.garrezo.iec61131.statement.il.GreaterThanOp;
import com.garrezo.iec61131.statement.il.ILStatement;
import com.garrezo.iec61131.statement.il.JumpStatement;
import com.garrezo.iec61131.statement.il.JumpStatement2;
import com.garrezo.iec61131.statement.il.LessEqualOp;
import com.garrezo.iec61131.statement.il.LessThanOp;
import com.garrezo.iec61131.statement.il.NoCheckStatement;
import com.garrezo.iec61131.statement.il.NoResultStatement;
import com.garrezo.iec61131.statement.il.NoValueStatement;
import com.garrezo.iec61131.statement.il.NotEqualOp;
import com.garrezo.iec61131.statement.il.NullStatement;
import com.garrezo.iec61131.statement.il.ResetSetLatch;
import com.garrezo.iec61131.statement.il.ResetSetStatement;
import com.garrezo.iec61131.statement.il.ReturnStatement;
import com.garrezo.iec61131.statement.il.SetResetLatch;
import com.garrezo.iec61131.statement.il.SetResetStatement;
import com.garrezo.iec61131.statement.il.SimpleStatement;
import com.garrezo.iec61131.statement.il.StoreStatement;
import com.garrezo.iec61131.statement.il.TimerCall;
import com.garrezo.iec61131.statement.il.TimerOp;
import com.garrezo.iec61131.statement.il.TriggerStatement;
import com.garrezo.iec61131.statement.il.UnaryStatement;
import com.garrezo.iec61131.statement.il.UpCounterStatement;
import com.garrezo.iec61131.statement.il.ValueStatement;
import com.garrezo.util.CommonUtils;
import com.garrezo.iec61131.value.StructValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.iec61131.run.il.AddInstruction;
import com.garrezo.iec61131.run.il.AndInstruction;
import com.garrezo.iec61131.run.il.BitwiseNot;
import com.garrezo.iec61131.run.il.BitwiseOr;
import com.garrezo.iec61131.run.il.ClockInstruction;
import com.garrezo.iec61131.run.il.ConditionalJump;
import com.garrezo.iec61131.run.il.ConditionalStoreInstruction;
import com.garrezo.iec61131.run.il.ConditionalTrueInstruction;
import com.garrezo.iec61131.run.il.CountDownInstruction;
import com.garrezo.iec61131.run.il.CountUpInstruction;
import com.garrezo.iec61131.run.il.DivideInstruction;
import com.garrezo.iec61131.run.il.EqualsInstruction;
import com.garrezo.iec61131.run.il.GreaterEqualInstruction;
import com.garrezo.iec61131.run.il.GreaterInstruction;
import com.garrezo.iec61131.run.il.InputInstruction;
import com.garrezo.iec61131.run.il.InstructionGroup;
import com.garrezo.iec61131.run.il.InstructionStatement;
import com.garrezo.iec61131.run.il.Less;
import com.garrezo.iec61131.run.il.LessOrEqual;
import com.garrezo.iec61131.run.il.LoadNot;
import com.garrezo.iec61131.run.il.Modulo;
import com.garrezo.iec61131.run.il.Multiply;
import com.garrezo.iec61131.run.il.NegateInstruction;
import com.garrezo.iec61131.run.il.NoOperation;
import com.garrezo.iec61131.run.il.NotEqual;
import com.garrezo.iec61131.run.il.PresetValueInstruction;
import com.garrezo.iec61131.run.il.PtParamCall;
import com.garrezo.iec61131.run.il.Reset1Instruction;
import com.garrezo.iec61131.run.il.ResetInstruction;
import com.garrezo.iec61131.run.il.Set1Instruction;
import com.garrezo.iec61131.run.il.SetInstruction;
import com.garrezo.iec61131.run.il.SubtractInstruction;
import com.garrezo.iec61131.run.il.XorInstruction;

/**
 * Ordered through the raw Comparable interface by comparing elements by name.
 */
public class IecInstance implements IecRunnable, Comparable {
    /**
     * The parsed declaration this node runs; null after the no-argument constructor, a case that
     * toString, getName and hasSource handle.
     */
    protected final Declaration element;
    /**
     * Null at the root of the tree, where getVariable ends its search.
     */
    protected final IecInstance parent;
    /**
     * May stay null until a subclass or setValue fills it; assignValue needs it set.
     */
    protected Value value;

    /** Taken over from the parent instance on construction */
    protected boolean forced = false;

    /**
     * Builds a top-level instance for a POU type. The checks run in order (Program, then
     * FunctionBlock, then Pou), so a type matching several branches gets the first. A null type
     * or any other type is logged and gives null, so callers must handle null.
     */
    public static IecInstance create(DataType xtype, IecInstance parent) {

        // A null type is rejected before Variable.create, which reads its name.
        if (xtype == null) {
            CommonUtils.log("invalid (null) pou");
            return null;
        }

        // Wraps the type in a global variable named after it, so each instance kind is built from
        // a variable rather than from the bare type.
        Variable variable = Variable.create(null, xtype.getName(), xtype, VariableKind.GLOBAL);
        if (xtype instanceof Program) {
            return new OnceStatement(variable, parent);
        }
        else if (xtype instanceof FunctionBlock) {
            return new FunctionBlockInstance(variable, parent);
        }
        else if (xtype instanceof Pou) {
            return new FunctionInstance(variable, parent);
        }

        CommonUtils.log("Don't know how to produce type " + xtype.getClass() + ". This should never happen!");

        return null;
    }

    /**
     * Makes a node with no element and no parent; getName then reports it as global.
     */
    public IecInstance() {
        this(null, null);
    }

    /**
     * The parent may be null; forced then stays false.
     */
    public IecInstance(Declaration element, IecInstance parent) {
        this.parent = parent;
        this.element = element;
        // Copied once: a later change to the parent's flag does not reach existing children.
        if (parent != null) forced = parent.forced;
    }

    /**
     * Ordinary nodes do not wait; ExpressionInstance overrides this to return true.
     */
    @Override
    public boolean isWaiting() {
        return false;
    }

    /**
     * A node blocks exactly when it is constant.
     */
    @Override
    public boolean isBlocking() {
        return isConstant();
    }

    /**
     * Always false here, so isBlocking is false too unless a subclass overrides one of them.
     */
    public boolean isConstant() {
        return false;
    }

    /**
     * Requires both elements to be non-null, since it calls compareByName on this node's element
     * with the other's element.
     */
    public int compareElement(IecInstance other) {
        int result = element.compareByName(other.getElement());
        return result;
    }

    /**
     * Builds the runtime node for a child element, with this instance as parent. A null element
     * gives null. Matching uses the exact runtime class (==), not instanceof, so a subclass of a
     * listed type is not matched unless listed itself. Pou is checked before the Statement and
     * Expression branches.
     */
    public IecInstance createChild(Declaration element) {
        if (element==null) return null;
        Class<? extends Declaration> clazz = element.getClass();
        if (clazz == Pou.class) return new FunctionInstance(element, this);

        // An ILStatement whose class matches none of the IL entries falls through to the general
        // statement checks and, failing those, to the error at the end.
        if (element instanceof Statement) {
            if (element instanceof ILStatement) {
                // Each IL statement class maps to one fixed runner class. This table is the only
                // place the pairing is made, so adding an IL statement kind means adding a line
                // here.
                if (clazz == ILStatement.class) return new InstructionStatement((ILStatement)element,this);
                if (clazz == EmptyStatement.class) return new LoadNot((EmptyStatement) element, this);
                if (clazz == StoreStatement.class) return new NegateInstruction((StoreStatement) element, this);
                if (clazz == ResetSetLatch.class) return new SetInstruction((ResetSetLatch)element,this);
                if (clazz == SetResetLatch.class) return new ResetInstruction((SetResetLatch)element,this);
                if (clazz == ValueStatement.class) return new AddInstruction((ValueStatement)element,this);
                if (clazz == ReturnStatement.class) return new SubtractInstruction((ReturnStatement)element,this);
                if (clazz == BasicStatement.class) return new Multiply((BasicStatement)element,this);
                if (clazz == CompareStatement.class) return new DivideInstruction((CompareStatement)element,this);
                if (clazz == SimpleStatement.class) return new Modulo((SimpleStatement)element,this);
                if (clazz == DefaultStatement.class) return new AndInstruction((DefaultStatement)element,this);
                if (clazz == NoResultStatement.class) return new BitwiseOr((NoResultStatement)element,this);
                if (clazz == JumpStatement.class) return new XorInstruction((JumpStatement)element,this);
                if (clazz == NoValueStatement.class) return new BitwiseNot((NoValueStatement)element,this);
                if (clazz == EqualStatement.class) return new EqualsInstruction((EqualStatement)element,this);
                if (clazz == NotEqualOp.class) return new NotEqual((NotEqualOp)element,this);
                if (clazz == LessThanOp.class) return new Less((LessThanOp)element,this);
                if (clazz == LessEqualOp.class) return new LessOrEqual((LessEqualOp)element,this);
                if (clazz == GreaterThanOp.class) return new GreaterInstruction((GreaterThanOp)element,this);
                if (clazz == GreaterEqualOp.class) return new GreaterEqualInstruction((GreaterEqualOp)element,this);
                if (clazz == UnaryStatement.class) return new ConditionalStoreInstruction((UnaryStatement)element,this);
                if (clazz == NullStatement.class) return new ConditionalTrueInstruction((NullStatement)element,this);
                if (clazz == JumpStatement2.class) return new ConditionalJump((JumpStatement2)element,this);
                if (clazz == DownCounterStatement.class) return new CountDownInstruction((DownCounterStatement)element,this);
                if (clazz == TriggerStatement.class) return new ClockInstruction((TriggerStatement)element,this);
                if (clazz == UpCounterStatement.class) return new CountUpInstruction((UpCounterStatement)element,this);
                if (clazz == TimerCall.class) return new InputInstruction((TimerCall)element,this);
                if (clazz == TimerOp.class) return new PtParamCall((TimerOp)element,this);
                if (clazz == CounterOp.class) return new PresetValueInstruction((CounterOp)element,this);
                if (clazz == ResetSetStatement.class) return new Reset1Instruction((ResetSetStatement)element,this);
                if (clazz == SetResetStatement.class) return new Set1Instruction((SetResetStatement)element,this);
                if (clazz == NoCheckStatement.class) return new NoOperation((ILStatement)element,this);
            }

            // The fully qualified name picks this package's runner, which shares its simple name
            // with the parsed statement class.
            if(clazz == AssignmentStatement.class) return new com.garrezo.iec61131.run.AssignmentStatement((AssignmentStatement)element, this);
            if(clazz == NopStatement.class) return new EmptyRunner((NopStatement)element, this);
            if(clazz == CommandStatement.class) return new JumpRunner((CommandStatement)element, this);
            if(clazz == IfStatement.class) return new IfRunner((IfStatement)element, this);
            if(clazz == CaseStatement.class) return new CaseRunner((CaseStatement)element, this);
            if(clazz == ForStatement.class) return new ForRunner((ForStatement)element, this);
            if(clazz == WhileStatement.class) return new WhileRunner((WhileStatement)element, this);
            if(clazz == RepeatStatement.class) return new RepeatRunner((RepeatStatement)element, this);
            if(clazz == StatementList.class) return new StatementBlock((StatementList)element, this);

            if(clazz == ExpressionStatement.class) return new ExprStatementRunner((ExpressionStatement)element,this);
            // A plain Statement with no more specific class gets the generic StatementNode runner.
            if(clazz == Statement.class) return new StatementNode((Statement)element, this);
        }
        if (element instanceof Expression) {
            if (clazz == InstructionListExpression.class) return new InstructionGroup((InstructionListExpression)element,this);

            // Both reference kinds go to the same VariableRef runner.
            if(clazz == VariableReference.class || clazz == AccumulatorReference.class)
                return new VariableRef((VariableReference)element, this);
            if(clazz == Literal.class)
                return new LiteralInstance((Literal)element, this);
            if(clazz == UnaryExpression.class)
                return new UnaryInstance((UnaryExpression)element, this);
            // A binary expression runs through ParenthesisInstance, a FunctionBlockCallInstance
            // subclass.
            if(clazz == BinaryExpression.class)
                return new ParenthesisInstance((BinaryExpression)element, this);
            if(clazz == FormalFunctionCall.class)
                return new FunctionBlockCallInstance((FormalFunctionCall)element, this);
            if(clazz == FunctionCall.class)
                return new FunctionCallInstance((FunctionCall)element, this);
            if(clazz == StructLiteral.class)
                return new StructLiteralRunner((Expression)element, this);
            if(clazz == ArrayExpression.class)
                return new ArrayInstance((Expression)element, this);
            // Fully qualified, as the parsed LogicalExpression class shares the runner's simple
            // name.
            if(clazz == LogicalExpression.class)
                return new com.garrezo.iec61131.run.LogicalExpression((LogicalExpression)element, this);
            if(clazz == ArrayExpression.class)
                return new ArrayInstance((Expression)element, this);
        }
        // Variables are dispatched by their data type: program, then function block, then
        // function. Any other type becomes a plain VariableRunner.
        if (clazz == Variable.class) {
            Variable variable = (Variable) element;
            // Tested through the variable's data type flags rather than instanceof on the type,
            // unlike the static create method.
            if (variable.getDataType().isProgram()) {
                return new OnceStatement(variable, this);
            }
            if (variable.getDataType().isFunctionBlock()) {
                return new FunctionBlockInstance(variable, this);
            }
            if (variable.getDataType().isFunction()) {
                // Unlike the two branches above, this passes the element itself rather than the
                // cast variable; both refer to the same object.
                return new FunctionInstance(element, this);
            }
            return new VariableRunner(variable, this);
        }
        // Any declaration reaching here raises TypeConversionError naming its class, including an
        // ILStatement or Statement subclass not listed above.
        throw new TypeConversionError(MessageFormat.format("Cannot create IecInstance for ''{0}''",element.getClass().getSimpleName()));
    }

    /**
     * The base version resolves nothing itself and only forwards to the parent, so a search that
     * nothing nearer answers ends with null at the root.
     */
    @Override
    public IecInstance getVariable(String name) {
        if (parent!=null)
            return parent.getVariable(name);
        else
            return null;
    }

    /**
     * Forwards to the parent, since this class holds no struct value of its own; the call needs a
     * non-null parent.
     */
    public StructValue getParentValue() {
        return parent.getParentValue();
    }

    /**
     * Return the IEC element at which this runner is located
     */
    public Declaration getElement() {
        return element;
    }

    /**
     * True when the element comes from a source file, so it can carry a breakpoint.
     */
    public boolean hasSource() {
        return element != null && element.getUri() != null;
    }


    /**
     * Returns the stored object itself, so callers that change it change this node's value.
     */
    public Value getValue() {
        return value;
    }


    /**
     * The base node stands for no variable and returns null.
     */
    public Variable getVariable() {
        return null;
    }

    /**
     * Subclasses that need initialisation must override this; the base version throws
     * ValueRangeError naming the concrete class.
     */
    public void init(IecRunnerThread thread) {
        throw new ValueRangeError(MessageFormat.format(
            "This should never happen: You probably forgot to override this method init(). Class: {0}",
            getClass()));
    }


    /**
     * Same rule as init: each runnable subclass overrides execute, otherwise running it throws.
     */
    @Override
    public void execute(IecRunnerThread thread) {
        throw new ValueRangeError(MessageFormat.format(
            "This should never happen: You probably forgot to override this method run(). Class: {0}", getClass()));
    }


    /**
     * Writes into the existing value object through convertFrom instead of replacing the reference
     * as setValue does. Value must already be non-null.
     */
    public void assignValue(Value newValue) {
        value.convertFrom(newValue);
    }

    /**
     * Replace the value
     */
    public void setValue(Value value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return MessageFormat.format("{0} : {1}", element != null ? element.getName() : "(iec=null)", value);
    }


    @Override
    public String getName() {
        try {
            // A node without an element is named global. Otherwise the name is followed by the
            // value formatted with indent -1, or by NULL when no value is set.
            if (element == null) return "global";
            return element.getName() + ": " + (value != null ? value.formatIndented(-1) : "NULL");
        } catch (Exception e) {
            return "??";
        }
    }


    @Override
    public int compareTo(Object o1) {
        // Throws ClassCastException when the argument is not an IecInstance.
        return this.compareElement((IecInstance)o1);
    }

}
