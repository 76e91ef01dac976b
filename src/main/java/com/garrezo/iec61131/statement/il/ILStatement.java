/*
 * Parses one Instruction List node into a statement object. The static create reads the operator
 * token, picks the subtype, sets the negated and conditional flags and then runs validateTree.
 * validateTree registers any label in the scope and reads the operator name, the operand
 * expression or target name, and an optional nested IL statement. isComplete runs after
 * resolution: it checks that the operand type is single-element and not a string, resolves a
 * generic literal through isLoad, and stores the type for getDataType.
 */
package com.garrezo.iec61131.statement.il;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.InstructionListExpression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.expression.Operator;
import com.garrezo.iec61131.statement.Labeled;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.util.CommonUtils;

import org.antlr.runtime.tree.CommonTree;

/**
 * Represents an Instruction List statement. {@link #create(ParseContext)} builds the subtype
 * for the operator token of the parsed node.
 */
public abstract class ILStatement extends Statement implements Labeled
{
	/**
	 * The constructor sets this to null, and addLabel replaces it only when the node starts with
	 * an ID child, so unlabeled statements return null from getLabel.
	 */
	protected String					label			= "";

	protected Expression			operand;

	/**
	 * Filled only when the child after the operator is an ID, that is, a name rather than an
	 * operand expression.
	 */
	protected String					operatorText	= "";

	boolean								negated;

	boolean								conditional;

	protected boolean					parenthesized 	= false;

	/**
	 * Copied from the operand's type at the end of a successful isComplete; it is null until then.
	 */
	private DataType					returnType;

	/**
	 * Factory method, creating correct subtype
	 */
	public static ILStatement create(ParseContext ctxt)
	{
		CommonTree tree = ctxt.tree;
		ILStatement result = null;
		int c = tree.getChild(0).getType();

		boolean negated = false, conditional = false;

		// a leading label node (69) is skipped, the operator follows it
		if (c == IlParser.ID)
			c = tree.getChild(1).getType();

		ParseContext stCtxt = ParseContext.create(ctxt.scope, tree, ctxt.uri);
		// The cases rely on fall-through: a negated or conditional token sets its flag and drops
		// into the plain token's case. For example, JMPCN sets negated, then conditional, then
		// creates a JumpStatement2, while JMPN and RETN set only negated.
		switch (c)
		{
		case IlParser.ANDN:
			negated = true;
		case IlParser.AND:
			result = new DefaultStatement(stCtxt);
			break;
		case IlParser.MOD:
			result = new SimpleStatement(stCtxt);
			break;
		case IlParser.NOT:
			result = new NoValueStatement(stCtxt);
			break;
		case IlParser.ORN:
			negated = true;
		case IlParser.OR:
			result = new NoResultStatement(stCtxt);
			break;
		case IlParser.XORN:
			negated = true;
		case IlParser.XOR:
			result = new JumpStatement(stCtxt);
			break;
		case IlParser.ADD:
			result = new ValueStatement(stCtxt);
			break;
		case IlParser.CALCN:
			negated = true;
		case IlParser.CALC:
			conditional = true;
			result = new UnaryStatement(stCtxt);
			break;
		case IlParser.CALNC:
			conditional = true;
		case IlParser.CALN:
			negated = true;
		case IlParser.CAL:
			result = new UnaryStatement(stCtxt);
			break;
		case IlParser.CD:
			result = new DownCounterStatement(stCtxt);
			break;
		case IlParser.CLK:
			result = new TriggerStatement(stCtxt);
			break;
		case IlParser.CU:
			result = new UpCounterStatement(stCtxt);
			break;
		case IlParser.DIV:
			result = new CompareStatement(stCtxt);
			break;
		case IlParser.EQ:
			result = new EqualStatement(stCtxt);
			break;
		case IlParser.GE:
			result = new GreaterEqualOp(stCtxt);
			break;
		case IlParser.GT:
			result = new GreaterThanOp(stCtxt);
			break;
		case IlParser.IN:
			result = new TimerCall(stCtxt);
			break;
		case IlParser.JMPCN:
		case IlParser.JMPNC:
			negated = true;
		case IlParser.JMPC:
			conditional = true;
		case IlParser.JMP:
			result = new JumpStatement2(stCtxt);
			break;
		case IlParser.JMPN:
			negated = true;
			result = new JumpStatement2(stCtxt);
			break;
		case IlParser.LDN:
			negated = true;
		case IlParser.LD:
			result = new EmptyStatement(stCtxt);
			break;
		case IlParser.LE:
			result = new LessEqualOp(stCtxt);
			break;
		case IlParser.LT:
			result = new LessThanOp(stCtxt);
			break;
		case IlParser.MUL:
			result = new BasicStatement(stCtxt);
			break;
		case IlParser.NE:
			result = new NotEqualOp(stCtxt);
			break;
		case IlParser.NOP:
			result = new NoCheckStatement(stCtxt);
			break;
		case IlParser.PT:
			result = new TimerOp(stCtxt);
			break;
		case IlParser.PV:
			result = new CounterOp(stCtxt);
			break;
		case IlParser.R:
			result = new SetResetLatch(stCtxt);
			break;
		case IlParser.R1:
			result = new ResetSetStatement(stCtxt);
			break;
		case IlParser.RETCN:
		case IlParser.RETNC:
			negated = true;
		case IlParser.RETC:
			conditional = true;
		case IlParser.RET:
			result = new NullStatement(stCtxt);
			break;
		case IlParser.RETN:
			negated = true;
			result = new NullStatement(stCtxt);
			break;
		case IlParser.S:
			result = new ResetSetLatch(stCtxt);
			break;
		case IlParser.S1:
			result = new SetResetStatement(stCtxt);
			break;
		case IlParser.STN:
			negated = true;
		case IlParser.ST:
			result = new StoreStatement(stCtxt);
			break;
		case IlParser.SUB:
			result = new ReturnStatement(stCtxt);
			break;
		default:
			// An unknown token is reported on the module, and the factory returns null, so callers
			// must handle a null result.
			ctxt.scope.getModule()
					.addError("Unimplemented IEC (IL) statement '" + tree.getText() + "' (this should never happen!!!) " + tree.toStringTree(), tree,
							ctxt.uri);
			return null;
		}

		// The flags are applied before parsing, and the parse outcome is kept in valid rather than
		// thrown.
		result.setNegated(negated);
		result.setConditional(conditional);

		result.valid = result.validateTree(stCtxt.tree);

		return result;
	}

	ILStatement(ParseContext ctxt)
	{
		super(ctxt);
		label = null;
		operand = null;
	}

	public Expression getOperand()
	{
		return operand;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	public boolean isConditional()
	{
		return conditional;
	}

	public boolean isNegated()
	{
		return negated;
	}

	public String getKindName()
	{
		// The operator as written (for example JMPCN) already carries the C and N of conditional
		// and negated.
		return name == null ? "" : name.toUpperCase();
	}

	public void setConditional(boolean cond)
	{
		conditional = cond;
	}

	public void setOperand(Expression expr)
	{
		operand = expr;
	}

	public void setNegated(boolean negated)
	{
		this.negated = negated;
	}

	@Override
	protected final boolean validateTree(CommonTree tree)
	{
		boolean result = true;
		// Children are read by position starting at i: the operator, then an operand or a name,
		// then an optional nested IL statement. i is 1 when a label ID comes first.
		int cEnd = tree.getChildCount();
		int i = 0;

		if (tree.getChild(0).getType() == IlParser.ID)
		{
			i += 1;
			addLabel((CommonTree) tree.getChild(0));
		}

		// If no child follows the label, the name defaults to NOP. For example, a node holding
		// only a label ID gives cEnd 1 and i 1, so the name is NOP.
		name = cEnd > i ? tree.getChild(i).getText() : "NOP";

		if (cEnd > i + 1)
		{
			// next child is either a label or an operand expression
			if (tree.getChild(i + 1).getType() == IlParser.ID)
				operatorText = tree.getChild(i + 1).getText();
			else
			{
				CommonTree nChild = (CommonTree) tree.getChild(i + 1);
				operand = Expression.create(ParseContext.create(scope, nChild,
						getUri()), true);
				result &= operand.isValid();
			}
		}

		if (cEnd > i + 2)
			result &= parseNested((CommonTree) tree.getChild(i + 2));
		// A child beyond the nested statement is recorded as an error and makes the result false,
		// but what was parsed from the earlier children is kept.
		if (cEnd > i + 3)
		{
			addError("too many childs for IL STATEMENT NODE!");
			result = false;
		}

		if (operand != null)
			operand.setConstantFlag(true);

		return result;
	}

	/**
	 * A nested IL list is only accepted after an instruction list operand.
	 */
	private boolean parseNested(CommonTree child)
	{
		boolean result = true;

		// This throws rather than recording an error: the extra child must be an IL_STATEMENT
		// node, and the operand must already be an InstructionListExpression.
		if (!(operand instanceof InstructionListExpression ) || !(child.getType() == IlParser.IL_STATEMENT))
			throw new GebException("unexpected extra child in il statement node "
					+ child.toStringTree());
		
		// The nested node goes through create, so it gets its own subtype, flags and label
		// handling, and is then put in front of the operand's statements.
		ILStatement nested = ILStatement.create(ParseContext.create(scope, child, getUri()));
		result &= nested.isValid();
		
		((InstructionListExpression)operand).prependStatement(nested);
		return result;
	}

	void addLabel(CommonTree tree)
	{
		if (tree != null)
		{
			label = tree.getText();

			// Labels are unique per scope. A second statement with the same label records an error
			// and is not registered, although its label field is still set.
			LabeledStatement mySt = getScope2().getLabel(label);
			if (mySt != null)
				addError("Label '" + label + "' already exists.");
			else
			{
				getScope2().addLabel(new LabeledStatement(label, this));
			}
		}
	}

	@Override
	public boolean isComplete()
	{
		if (operand == null)
			return addError("Missing operand for IL statement");

		if (!isResolved((CompileResultHolder) operand))
			return false;
		if (operand.getDataType() == null)
			return addError("Cannot calculate expression return type for operator '"
					+ getKindName() + "'");

		// The checks below run only when getTypeInfo yields an elementary type; any other operand
		// type is accepted as it is.
		ElementaryType et = operand.getDataType().getTypeInfo(true);
		if (et != null)
		{

			if (et.isArray())
				return addError("Only primitive single-element data types are allowed in IL");

			if (ElementaryType.isStringType(et))
				return addError("STRINGS are not supported in IL");

			// a generic type can only be resolved for literals
			if (ElementaryType.isAnyType(et))
			{
				if (!(operand instanceof Literal))
					return addError("Cannot guess generic type (non literal?)"
							+ operand);
				// For a generic literal, castGeneric is told whether this statement loads. If the
				// cast fails, false is returned without an error being added here.
				if (!((Literal) operand).castGeneric(isLoad()))
					return false;
			}
		}
		if (operand != null)
		{
			returnType = operand.getDataType();
		}

		return true;
	}

	public boolean isParenthesized()
	{
		return parenthesized;
	}

	public void setParenthesized(boolean parenthesized)
	{
		this.parenthesized = parenthesized;
	}

	public String getOperatorText()
	{
		return operatorText;
	}

	public void setOperatorText(String oper)
	{
		operatorText = oper;
	}

	@Override
	public DataType getDataType()
	{
		// Calling this before type checking only logs a message, and it then returns whatever
		// returnType holds, null unless isComplete has already set it.
		if (getResult() == null)
			CommonUtils
					.log("getReturnType should not be called before typecheck");
		return returnType;
	}

	public abstract boolean isLoad();

	public Expression getOperandExpression()
	{
		return operand;
	}

	public Operator getOperator()
	{
		return null;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

}
