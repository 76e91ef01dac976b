/*
 * Decides whether another STAR, SLASH or MOD operand is taken in a multiplicative expression loop,
 * using IecParser's decision-72 tables. The inherited DFA walker calls specialStateTransition for
 * a predicated state, and only state 0 is handled there, through the parser's
 * predictsMultiplicativeTerm.
 */
package com.garrezo.iec61131.antlr;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.TokenStream;

public class MulOpLoopDfa extends DFA {
        /**
         * Parser consulted for the predicate and the backtracking flag.
         */
        final IecParser parser;

        public MulOpLoopDfa(IecParser parser, BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 72;
            this.eot = IecParser.DFA72_eot;
            this.eof = IecParser.DFA72_eof;
            this.min = IecParser.DFA72_min;
            this.max = IecParser.DFA72_max;
            this.accept = IecParser.DFA72_accept;
            this.special = IecParser.DFA72_special;
            this.transition = IecParser.DFA72_transition;

            this.parser = parser;
        }

        public String getDescription() {
            return "()* loopback of 715:21: ( ( STAR ^| SLASH ^| MOD ^) power_expression )*";
        }

        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            TokenStream input = (TokenStream) _input;
            // The entry state is kept for the exception, because s is reassigned in case 0.
            int _s = s;
            switch ( s ) {
                    case 0 : {
                        input.LA(1);

                        // Evaluate the syntactic predicate at the current position, then restore it
                        int index = input.index();
                        input.rewind();
                        s = -1;
                        // A true predicate gives state 65 and a false one gives state 1, so case 0
                        // always returns.
                        if ( (parser.predictsMultiplicativeTerm()) ) {s = 65;}

                        else if ( (true) ) {s = 1;}

                        input.seek(index);
                        if ( s>=0 ) return s;
                        break;
                    }
            }
            // Any state other than 0 reaches here: while backtracking it sets failed and returns
            // -1, otherwise it reports and throws.
            if (parser.state.backtracking>0) {parser.state.failed=true; return -1;}
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 72, _s, input);
            error(nvae);
            throw nvae;
        }
        }
