/*
 * Collects and holds the arguments of one call to a POU. While the call tree is read, addArg keeps
 * EN and ENO in their own fields and files every other named argument in an input map or an output
 * map, rejecting repeats. initFromFunction loads the callee's parameter list once the owning call
 * has a resolved function. The owning call then fills values so that slot i lines up with
 * parameter i of paramDefs. The query methods read that list, so values and paramDefs must be set
 * before they are used.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.IndexedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Arguments of a function or function block call
    public class CallArguments{

        // arguments in the order of the formal parameters (null when not given)
        public List<Expression> values;


        /**
         * EN argument, kept outside values; set only by addArg when "EN" arrives as an input.
         */
        public Expression enInput;
        /**
         * ENO target, kept outside values; set only by addArg when "ENO" arrives as an output.
         */
        public Expression enoOutput ;

        // formal parameters of the called POU
        public IndexedMap<String, Variable> paramDefs ;

        int formalCount; // number of non-extensible parameters
        int enoCount;  // number of extensible parameters
        int extraArgCount;
        boolean isMux;

        // named arguments collected while parsing
        Map<String, Expression> inputArgs;
        Map<String, VariableReference> outputArgs;

        /**
         * Owning call: errors go through call.addError, and initFromFunction reads call.function.
         */
        final FunctionCall call;
        public CallArguments(FunctionCall call) {
            this.call = call;
            extraArgCount = 0;
            inputArgs = new HashMap<>();
            outputArgs = new HashMap<>();
        }

        /**
         * Returns with no change while no POU is resolved; it runs again after generic resolution
         * so that paramDefs and the counts follow the concrete POU.
         */
        void initFromFunction() {
            if( call.function == null )
                return ;
            this.paramDefs = call.function.getVariableMap();
            isMux = call.function.isExtensible() && call.function.getName().startsWith("MUX");
            enoCount = call.function.getExtensibleCount();
            // Example: a POU with 4 parameters of which 2 are extensible gives formalCount 2; a
            // negative result means the extensible count exceeds the parameter count, and a
            // RuntimeException is thrown.
            formalCount =paramDefs.getKeyList().size()-enoCount; // formal arguments.
            if( formalCount <0 )
                throw new RuntimeException( "???" + call.function.getName() );
        }

        /**
         * Walks values in parameter order and returns the name of each slot holding an argument;
         * it relies on slot i matching key i of paramDefs.
         */
        public List<String> getFilledArgNames(){
            List<String> validNames = new ArrayList<>();
            for(int i=0;i<values.size(); i++){
                if( values.get(i) != null )
                    validNames.add(paramDefs.keyAt(i));
            }
            return validNames;
        }
        /**
         * EN and ENO are answered from their own fields; any other name is looked up by parameter
         * index, and null comes back when that slot lies past the end of values.
         */
        public Expression getArg(String name ) {
            if( name.equals("EN") )
                return enInput;
            if( name.equals("ENO") )
                return enoOutput;

            int idx = paramDefs.indexOf(name);
            if( values.size() > idx )
                return values.get(idx);

            return null;
        }
        /**
         * An unknown name gives false rather than an error.
         */
        public boolean isInput(String name) {
            Variable param = paramDefs.get(name);
            if( param==null )
                return false;
            return param.getKind() .isInputLike();
        }
        public int indexOf( String argName ) {
            return paramDefs.indexOf(argName);
        }
        public String getParamName( int index ){
            return paramDefs.keyAt(index);
        }
        public VariableKind getParamDirection(int index) {
            return paramDefs.getValueAt(index).getKind();
        }
        public DataType getParamDataType( int idx ){
            return paramDefs.getValueAt(idx).getDataType();
        }

        /**
         * Counts filled slots from formalCount onward. Example: formalCount 1 and values [a, b,
         * null, c] give 2; a POU with no extensible parameters gives 0.
         */
        public int countExtraArgs( ) {
            if( enoCount==0 )
                return 0;
            int count = 0;
            for(int i=formalCount;i<values.size(); i++)
                if( values.get( i) != null )
                    count++;
            return count;
        }
        /**
         * Returns true when the argument is accepted; otherwise returns what call.addError yields
         * for the message.
         */
        public boolean addArg(String name,Expression expression,boolean isInput)  {
            // EN and ENO
            if( name.equals("EN") ){
                if ( ! isInput  )
                    return call.addError( "EN must be input" );
                if( enInput != null )
                    return call.addError( "repeated arg: EN" );
                enInput = expression;
                return true;
            }
            if( name.equals("ENO") ){
                if (  isInput  )
                    return call.addError( "ENO must be output" );
                if( enoOutput != null )
                    return call.addError( "repeated arg: ENO" );
                enoOutput = expression;
                return true;
            }

            // named arguments
            if (  inputArgs.containsKey( name ) ||  outputArgs.containsKey( name )  )
                return call.addError("repeated arg: " + name);

            // A name may be used once across both maps, so giving the same name as an input and as
            // an output counts as a repeat.
            if( isInput ) {
                inputArgs.put(name, expression);
            } else { //output arg should be a reference

                // Output arguments are written by the call, so only a VariableReference is
                // accepted.
                if ( expression instanceof VariableReference ){
                    outputArgs.put(name, (VariableReference) expression);
                } else {
                    return call.addError("out arg '" + name + "' should be a var reference") ;
                }
            }
            return true;
        }

        /*
         * true when the call writes an output: ENO, an OUTPUT or, optionally, an IN_OUT argument
         */
        public boolean hasOutputParam( boolean withEnableOutput, boolean withInOut) {

            // ENO  output or IN_OUT
            if ( withEnableOutput && enoOutput != null )
                return true;

            // Only filled slots are examined, so an OUTPUT parameter with no argument does not
            // count.
            List<String> validNames = getFilledArgNames() ;
            for(String pd : validNames ){
                Variable var = paramDefs.get(pd);
                // A name missing from paramDefs is skipped rather than treated as an error.
                if( var==null ) continue ;


                VariableKind dir = var.getKind() ;
                if( dir == VariableKind.OUTPUT  )
                    return true;
                if( withInOut && dir ==VariableKind.IN_OUT )
                    return true;
            }
            return false;
        }

    }
