(* parser test: instruction list *)
FUNCTION_BLOCK Blinker
VAR_INPUT
  IN : BOOL;
END_VAR
VAR
  tmr : TON;
  count : INT := 0;
  q : BOOL;
END_VAR
  LD IN          // load the input
  ANDN q
  ST q
  S q
  R q
  LD count
  ADD 1
  MUL 2
  SUB -3
  DIV INT#4
  LIMIT 0, 100
  ABS
  ST count
  GT 10
  JMPC done
  LD count
  NE 3
  AND( q
    OR IN
  )
  CAL tmr(IN := q, PT := T#500ms)
  CALC tmr
done:
  LD tmr.Q
  RET
END_FUNCTION_BLOCK
