REM placeholder: the original game is not available
CLS
COLOR 14
LOCATE 10, 30
PRINT "XSQUARE"
LINE (200, 200)-(440, 300), 10, B
CIRCLE (320, 250), 30, 11
LOCATE 22, 28
PRINT "PRESS A KEY"
K$ = INPUT$(1)
END
