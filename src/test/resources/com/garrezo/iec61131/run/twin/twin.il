(* the IL twin of twin.st: same variables, same results *)
PROGRAM TwinIl
VAR
  a : INT := 3;
  b : INT := 4;
  c : INT;
  i : INT;
  sum : INT;
  big : BOOL;
  latched : BOOL;
  up : CTU;
  w : WORD := 16#0FFF;
  d : INT;
  e : BOOL;
END_VAR
  LD a
  ADD b
  MUL 2
  ST c
  GT 10
  ST big
  S latched
  LD 0
  ST i
  ST sum
next:
  LD i
  ADD 1
  ST i
  ADD sum
  ST sum
  LD i
  LT 5
  JMPC next
  CAL up(CU := big, R := FALSE, PV := 2)
  LD w
  AND 16#00F0
  OR 16#0001
  ST w
  LD a
  SUB (b
    MUL 2
  )
  ST d
  LD FALSE
  OR( big
    AND latched
  )
  ST e
END_PROGRAM
