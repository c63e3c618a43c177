REM placeholder: the original game is not available
CLS
COLOR 14
LOCATE 10, 30
PRINT "2BOMB"
LINE (200, 200)-(440, 300), 9, B
CIRCLE (320, 250), 30, 10
LOCATE 22, 28
PRINT "PRESS A KEY"
K$ = INPUT$(1)
END
