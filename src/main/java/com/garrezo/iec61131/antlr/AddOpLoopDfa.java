/*
 * Decides whether another PLUS or MINUS operand is taken in an additive expression loop, using
 * IecParser's decision-70 tables. The inherited DFA walker calls specialStateTransition where a
 * state needs the parser's predictsAdditiveTerm predicate, and that method returns the next state
 * or reports that no alternative fits.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.TokenStream;

public class AddOpLoopDfa extends DFA {
        /**
         * Source of the predicate and of the backtracking flag read on failure.
         */
        final IecParser parser;

        public AddOpLoopDfa(IecParser parser, BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 70;
            this.eot = IecParser.DFA70_eot;
            this.eof = IecParser.DFA70_eof;
            this.min = IecParser.DFA70_min;
            this.max = IecParser.DFA70_max;
            this.accept = IecParser.DFA70_accept;
            this.special = IecParser.DFA70_special;
            this.transition = IecParser.DFA70_transition;

            this.parser = parser;
        }

        public String getDescription() {
            return "()* loopback of 712:20: ( ( PLUS ^| MINUS ^) term_expression )*";
        }

        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            TokenStream input = (TokenStream) _input;
            // Keeps the entry state, since s is overwritten inside the cases.
            int _s = s;
            switch ( s ) {
                    case 0 : {
                        input.LA(1);

                        // Evaluate the syntactic predicate at the current position, then restore it
                        int index = input.index();
                        input.rewind();
                        s = -1;
                        // Example: a true predicate gives state 65, a false one gives state 1
                        // through the always-true branch, so s does not stay -1 in this case.
                        if ( (parser.predictsAdditiveTerm()) ) {s = 65;}

                        else if ( (true) ) {s = 1;}

                        input.seek(index);
                        if ( s>=0 ) return s;
                        break;
                    }
                    case 1 : {
                        input.LA(1);

                        int index = input.index();
                        input.rewind();
                        s = -1;
                        if ( (parser.predictsAdditiveTerm()) ) {s = 65;}

                        else if ( (true) ) {s = 1;}

                        input.seek(index);
                        if ( s>=0 ) return s;
                        break;
                    }
            }
            // While backtracking, failure is signalled by the failed flag and -1 instead of an
            // exception; otherwise the error is reported and thrown under decision 70.
            if (parser.state.backtracking>0) {parser.state.failed=true; return -1;}
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 70, _s, input);
            error(nvae);
            throw nvae;
        }
        }
