PROGRAM Main
VAR
	a : INT;
	b : BOOL;
	c : Counter;
END_VAR
	LD 5
	ADD 3
	ST a
	GT 7
	ST b
	JMPC skip
	LD 0
	ST a
skip:	CAL c(inc := a)
	LD TRUE
	ANDN b
	ST b
END_PROGRAM
