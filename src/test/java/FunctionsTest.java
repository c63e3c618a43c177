/*
 * Runs programs whose user functions follow an END and checks the values their calls give. A
 * function with var before its name gives the value of its RETURN and can stand in an expression.
 * One without var is called as a statement, and the run then goes on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** User functions defined after the main program. */
public class FunctionsTest {

    @Test
    public void callGivesTheValueOfItsBodyForRunTimeArguments() throws Exception {
        // DBL(A) + 1 = 11, the loop sums 2 + 4 + 6 = 12, and the typed 7 gives Z = 14, which shows
        // arguments are taken when the call runs.
        String s = Session.run("A = 5\nY = DBL(A) + 1\nFOR I = 1 TO 3\nS = S + DBL(I)\nNEXT I\n"
            + "INPUT N\nZ = DBL(N)\nW = ADD(2, 3)\nV = TWICE(4)\nEND\n"
            + "function var DBL(var X)\nRETURN X * 2\n"
            + "function var ADD(var A, var B)\nRETURN A + B\n"
            + "function var TWICE(var X)\nT = X + 1\nRETURN T * 2\n", "7\n");
        Session.has(s, "Y: 11", "S: 12", "Z: 14", "W: 5", "V: 10");
    }

    @Test
    public void statementCallRunsTheBodyAndGoesOn() throws Exception {
        String s = Session.run("CLS\nSHOW(4)\nB = 1\nEND\nfunction SHOW(var N)\nPRINT N\n");
        Session.has(s, "B: 1");
        // SHOW prints 4 in the top-left cell, and each pixel is compared with the font file: a
        // nonzero font byte must show as colour 15.
        String font = GamesTest.resource("/DATA.DAT");
        for (int x=0; x<8; x++) for (int y=0; y<16; y++)
            assertEquals(font.charAt('4'*128+y*8+x) == 0 ? 0 : 15, Session.pixel(x, y));
    }

    @Test
    public void bodiesWithBranchesLoopsAndAReturnInsideIf() throws Exception {
        String s = Session.run("CLS\nA = SG(-4)\nB = SG(4)\nC = SUMTO(4)\nD = MAX2(3, 9)\nE = MAX2(9, 3)\n"
            + "G = CNT(3)\nSHOWN(2)\nEND\n"
            + "function var SG(var X)\nR = 1\nIF X < 0 THEN R = -1\nRETURN R\n"
            + "function var SUMTO(var N)\nS = 0\nFOR I = 1 TO N\nS = S + I\nNEXT I\nRETURN S\n"
            + "function var MAX2(var P, var Q)\nIF P > Q THEN RETURN P\nRETURN Q\n"
            + "function var CNT(var N)\nK = 0\nAGAIN:\nK = K + 1\nIF K < N THEN GOTO AGAIN\nRETURN K\n"
            + "function SHOWN(var M)\nJ = 0\nWHILE J < M\nJ = J + 1\nPRINT J\nWEND\n");
        // MAX2 gives 9 for either order, so a RETURN inside the IF leaves the body early. CNT goes
        // round its AGAIN label three times.
        Session.has(s, "A: -1", "B: 1", "C: 10", "D: 9", "E: 9", "G: 3");
        assertEquals("1", Session.text(0, 0, 1));
        assertEquals("2", Session.text(1, 0, 1));
        // SHOWN prints 1 and 2 on two rows and stops, leaving the third row blank.
        assertEquals(" ", Session.text(2, 0, 1));
    }

    @Test
    public void aFunctionCallsItself() throws Exception {
        // FACT calls itself down to N = 1, and 5*4*3*2*1 = 120 shows that each call keeps its own
        // N and R.
        Session.has(Session.run("F = FACT(5)\nEND\n"
            + "function var FACT(var N)\nR = 1\nIF N > 1 THEN R = N * FACT(N - 1)\nRETURN R\n"), "F: 120");
    }
}
