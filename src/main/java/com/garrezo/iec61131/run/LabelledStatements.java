package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import com.garrezo.iec61131.statement.LabelTable;

/**
 * Statements of a POU in source order, plus a label table giving each label's index range.
 */
public class LabelledStatements{ 
    // the labels with the statements
    private final LabelTable labelTable;
    
    private final List<String>labels;
    
    private final List<StatementNode> statementList;
    
    final FunctionInstance owner;
    
    public LabelledStatements(  FunctionInstance owner){  
        //we hold the statements in sequence as they appear in the list, while the labels
        //map into the index of the statement in the list.
        this.owner=owner;
        labelTable = new LabelTable(  owner.getFunctionType().getStatements() );
        labels = labelTable.getLabels();
        statementList = new ArrayList<StatementNode>();    
        // Starting at 0 means the first statement is disabled only if it sits on line 0.
        int prevLine=0;
        for(com.garrezo.iec61131.statement.Statement st: labelTable.getStatements())  {
           
            StatementNode inst =   (StatementNode)  owner.<StatementNode>createChild(st );
            int currline=   st.getLine();
         
            // further statements on the same line are disabled
            if (currline==prevLine) inst.setEnabled(false);
           prevLine=currline;
            statementList.add( inst);
        }
        
    }
    
    public List<String> getLabels() {
        return labels;
    }
    
    public String getNextLabel(String label) {
        return labelTable.getNextLabel(label);
    }
     
    /**
     * Returns a subList view of the shared list, not a copy; start is inclusive and end exclusive,
     * so 2 and 5 yield statements 2, 3 and 4.
     */
    public List<StatementNode> getStatementsOf(String label) {
        int startIdx=labelTable.getStartIndex(label );           
        int endIdx = labelTable.getEndIndex(label );            
        return statementList.subList(startIdx, endIdx);
         
    }    
    
    @Override
    public String toString(){
        return MessageFormat.format("labels={0}  statements= {1}", labels.size(), this.statementList.size());
               
    }
    /**
     * Lists each label with the statements in its range.
     */
    public String dump() {
StringBuilder sb = new StringBuilder();
 sb.append(toString());
        // loop by labels, output the statements situated under that label offset
        for ( String l : labels )
        {
            sb.append( "\n\n label [" )
                    .append( l )
                    .append( "] \n" );

            for ( StatementNode inst : getStatementsOf( l ) )
            {
                sb.append( "  inst: " )
                        .append( inst )
                        .append( "\n" );
            }
        }       
        return sb.append("============").toString();
    }

    
    
   
}
