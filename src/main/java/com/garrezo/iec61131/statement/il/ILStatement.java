package com.garrezo.iec61131.statement.il;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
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
	protected String					label			= "";

	protected Expression			operand;

	protected String					operatorText	= "";

	boolean								negated;

	boolean								conditional;

	protected boolean					parenthesized 	= false;

	private DataType					returnType;

	/**
	 * Factory method, creating correct subtype
	 */
	public static ILStatement create(ParseContext ctxt)
	{
		CommonTree tree = ctxt.tree;
		ILStatement result = null;
		// The node must have at least one child; the operator token comes from the first child, or
		// from the second after a label node.
		int c = tree.getChild(0).getType();

		boolean negated = false, conditional = false;

		// a leading label node (69) is skipped, the operator follows it
		if (c == 69)
			c = tree.getChild(1).getType();

		// The new context wraps the same tree, scope and uri as the one passed in.
		ParseContext stCtxt = ParseContext.create(ctxt.scope, tree, ctxt.uri);
		switch (c)
		{
		// A case that sets a flag without a break falls through to its base case, so both share
		// one subclass.
		case 163:
			negated = true;
		case 5:
			result = new DefaultStatement(stCtxt);
			break;
		case 98:
			result = new SimpleStatement(stCtxt);
			break;
		case 101:
			result = new NoValueStatement(stCtxt);
			break;
		case 195:
			negated = true;
		case 105:
			result = new NoResultStatement(stCtxt);
			break;
		case 210:
			negated = true;
		case 161:
			result = new JumpStatement(stCtxt);
			break;
		case 162:
			result = new ValueStatement(stCtxt);
			break;
		// This case is both negated and conditional; the next case is conditional only.
		case 166:
			negated = true;
		case 165:
			conditional = true;
			result = new UnaryStatement(stCtxt);
			break;
		// This case is conditional and negated; the next case is negated only; the case after that
		// has neither flag.
		case 168:
			conditional = true;
		case 167:
			negated = true;
		case 164:
			result = new UnaryStatement(stCtxt);
			break;
		case 169:
			result = new DownCounterStatement(stCtxt);
			break;
		case 170:
			result = new TriggerStatement(stCtxt);
			break;
		case 171:
			result = new UpCounterStatement(stCtxt);
			break;
		case 172:
			result = new CompareStatement(stCtxt);
			break;
		case 175:
			result = new EqualStatement(stCtxt);
			break;
		case 176:
			result = new GreaterEqualOp(stCtxt);
			break;
		case 177:
			result = new GreaterThanOp(stCtxt);
			break;
		case 180:
			result = new TimerCall(stCtxt);
			break;
		// Both of these cases are negated and conditional; the next case is conditional only.
		case 183:
		case 185:
			negated = true;
		case 182:
			conditional = true;
		case 181:
			result = new JumpStatement2(stCtxt);
			break;
		// This case is negated but not conditional.
		case 184:
			negated = true;
			result = new JumpStatement2(stCtxt);
			break;
		case 187:
			negated = true;
		case 186:
			result = new EmptyStatement(stCtxt);
			break;
		case 188:
			result = new LessEqualOp(stCtxt);
			break;
		case 190:
			result = new LessThanOp(stCtxt);
			break;
		case 191:
			result = new BasicStatement(stCtxt);
			break;
		case 192:
			result = new NotEqualOp(stCtxt);
			break;
		case 194:
			result = new NoCheckStatement(stCtxt);
			break;
		case 196:
			result = new TimerOp(stCtxt);
			break;
		case 197:
			result = new CounterOp(stCtxt);
			break;
		case 198:
			result = new SetResetLatch(stCtxt);
			break;
		case 199:
			result = new ResetSetStatement(stCtxt);
			break;
		// The same pattern as the label jumps, but these cases build a NullStatement.
		case 202:
		case 204:
			negated = true;
		case 201:
			conditional = true;
		case 200:
			result = new NullStatement(stCtxt);
			break;
		case 203:
			negated = true;
			result = new NullStatement(stCtxt);
			break;
		case 205:
			result = new ResetSetLatch(stCtxt);
			break;
		case 206:
			result = new SetResetStatement(stCtxt);
			break;
		case 208:
			negated = true;
		case 207:
			result = new StoreStatement(stCtxt);
			break;
		case 209:
			result = new ReturnStatement(stCtxt);
			break;
		default:
			ctxt.scope.getModule()
					.addError("Unimplemented IEC (IL) statement '" + tree.getText() + "' (this should never happen!!!) " + tree.toStringTree(), tree,
							ctxt.uri);
			// Callers must handle null; the error has already been added to the scope.
			return null;
		}

		// The flags are in place before validateTree runs.
		result.setNegated(negated);
		result.setConditional(conditional);

		// The statement is returned even when invalid; callers check isValid.
		result.valid = result.validateTree(stCtxt.tree);

		return result;
	}

	ILStatement(ParseContext ctxt)
	{
		super(ctxt);
		// This runs after the field initializers, so the label is null, not empty, until addLabel
		// or setLabel sets it.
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
		// Expected children, in order: an optional label node, the operator, an operand or label,
		// and a nested list. Any child beyond that is an error.
		int cEnd = tree.getChildCount();
		int i = 0;

		if (tree.getChild(0).getType() == 69)
		{
			i += 1;
			addLabel((CommonTree) tree.getChild(0));
		}

		// With no operator child after the label, the name becomes "NOP".
		name = cEnd > i ? tree.getChild(i).getText() : "NOP";

		if (cEnd > i + 1)
		{
			// next child is either a label or an operand expression
			if (tree.getChild(i + 1).getType() == 69)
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
		// Anything past the nested list slot is reported, and validation fails.
		if (cEnd > i + 3)
		{
			addError("too many childs for IL STATEMENT NODE!");
			result = false;
		}

		// Only an operand built here is flagged; one given through setOperand is not.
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

		// A nested child is accepted only after an InstructionListExpression operand and only with
		// the expected node type. Anything else throws instead of being reported.
		if (!(operand instanceof InstructionListExpression ) || !(child.getType() == 178))
			throw new GebException("unexpected extra child in il statement node "
					+ child.toStringTree());
		
		// The nested statement is built through the same factory, so its label registers in the
		// same scope.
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

			// A duplicate reports an error and keeps the first registration, but this statement
			// still takes the label text.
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

		// Arrays and strings are rejected. Generic types are resolved only for literals, using
		// isLoad.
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
				if (!((Literal) operand).castGeneric(isLoad()))
					return false;
			}
		}
		if (operand != null)
		{
			// The return type is set only after every check has passed, so getDataType returns
			// null before a successful isComplete.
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
		// Null here means no operator; subclasses such as EqualStatement supply one.
		return null;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

}
