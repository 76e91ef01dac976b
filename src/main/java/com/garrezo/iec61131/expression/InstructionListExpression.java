/*
 * Treats a parenthesized sequence of IL instructions as one expression. validateTree accepts only
 * an IL_STATEMENTS node and builds one ILStatement per child, each marked as parenthesized.
 * isComplete resolves the statements in order and takes the expression's type from them.
 * prependStatement can put a statement in front of the parsed ones.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.statement.il.ILStatement;

import java.util.LinkedList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/*
        an expression that is made of many Instructions
      	*/

public  class InstructionListExpression extends Expression  {
    /**
     * returnType follows each statement while all of them resolve, so it ends as the type of the
     * last statement, or of the last one before a failure.
     */
    @Override public boolean isComplete()  {
        boolean result = true;
        for ( ILStatement statement: statements)  {
            result &= isResolved( statement );
            if(result){
                returnType = statement.getDataType();
            }
        }
        return result ;
    }
    //------------------------------------------------
    protected List <ILStatement> statements = new LinkedList<>();

    InstructionListExpression (ParseContext ctx){
        super(ctx) ;
    }
    
    @Override
    protected boolean validateTree(CommonTree tree){
        boolean isValid = true ;

        if( tree.getType() != IlParser.IL_STATEMENTS ) {
            throw new GebException("Unexpected looking for InstructionListParser.IL_STATEMENTS"
                    + tree.toStringTree() );
        }
        for (CommonTree c : TreeUtils.childrenOf(tree) ){

            ILStatement stmt = ILStatement.create(ParseContext.create(scope,c , getUri() ) );
            isValid &= stmt.isValid() ;

            // Each statement is flagged as lying inside parentheses.
            stmt.setParenthesized(true);
            statements.add( stmt );
        }
        return isValid ;
    }
    public void prependStatement( ILStatement stmt ){
        // The statement is added at the front, so it resolves first and its type is replaced by
        // the types of later statements.
        statements.add(0, stmt );
    }

    public List<ILStatement> getStatements() {
        return statements;
    }
}
