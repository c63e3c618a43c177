/*
 * Checks control flow and arithmetic by running short BASIC programs and finding the expected
 * "name: value" lines in the returned listing. A few checks also read screen text and pixels.
 * Session.run clears the status area before each program, so a result cannot come from an earlier
 * run.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Computation and flow, read back through the variable listing. */
public class FlowTest {

    @Test
    public void loopsBranchesSubroutinesAndArrays() throws Exception {
        // The FOR fills T(0) to T(3) with 0, 2, 4 and 6, so R = SQR(16) + T(3) = 4 + 6 = 10. END
        // stops the run before it falls into SUB1, so G is 9 only through the GOSUB.
        String s = Session.run("DIM T(3)\nFOR I = 0 TO 6 STEP 2\nT(I / 2) = I\nNEXT I\n"
            + "W = 0\nWHILE W < 3\nW = W + 1\nWEND\n"
            + "IF W = 3 {\nB = 1\n}\nELSE {\nB = 2\n}\n"
            + "GOSUB SUB1\nR = SQR(16) + T(3)\nEND\nSUB1\nG = 9\nRETURN\n");
        Session.has(s, "T(3): 6", "W: 3", "B: 1", "G: 9", "R: 10");
    }

    @Test
    public void elseIfChainAndElseOnItsOwnLine() throws Exception {
        String chain = "IF A = 1 THEN B = 1 ELSE IF A = 2 THEN B = 2 ELSE B = 3\n";
        Session.has(Session.run("A = 2\n" + chain), "B: 2");
        Session.has(Session.run("A = 5\n" + chain), "B: 3");
        Session.has(Session.run("A = 2\nIF A = 1 {\nB = 1\n}\nELSE {\nB = 2\n}\n"), "B: 2");
    }

    @Test
    public void minusAfterAKeywordIsASign() throws Exception {
        // FOR I = 0 TO -3 STEP -1 runs for 0, -1, -2 and -3, so F counts 4. A minus after TO, STEP
        // or PRINT must be read as a sign, or the line would be reported bad.
        String s = Session.run("CLS\nX = 2\nFOR I = 0 TO -3 STEP -1\nF = F + 1\nNEXT I\nPRINT -5\nPRINT -X\n");
        assertFalse(s, s.contains("bad line"));
        Session.has(s, "F: 4");
        assertEquals("-5", Session.text(0, 0, 2));
        assertEquals("-2", Session.text(1, 0, 2));
    }

    @Test
    public void loopsWhoseConditionFailsAtOnceDoNotRun() throws Exception {
        // Both loops test before the first pass. W = 1 is false at once, and 5 TO 1 with no STEP
        // has nothing to do, so neither body runs.
        Session.has(Session.run("W = 0\nK = 0\nWHILE W = 1\nW = W + 1\nWEND\nFOR I = 5 TO 1\nK = K + 1\nNEXT I\n"),
            "W: 0", "K: 0");
    }

    @Test
    public void fractionsSurviveForLimitsAbsAndUnassignedNames() throws Exception {
        // Z! takes 0, .5, 1, 1.5, 2 and 2.5, six values, so N is 6, and C! = 1.5 * 3 = 4.5.
        String s = Session.run("FOR Z! = 0 TO 2.5 STEP .5\nN = N + 1\nNEXT Z!\nS! = ABS(-2.5)\n"
            + "GOSUB INIT\nC! = B! * 3\nPRINT Z$\nEND\nINIT\nB! = 1.5\nRETURN\n");
        Session.has(s, "N: 6", "S!: 2.5", "C!: 4.5");
        // Z$ was never assigned, so every pixel of the first 8x16 cell must stay colour 0 after
        // PRINT Z$.
        for (int x=0; x<8; x++) for (int y=0; y<16; y++) assertEquals(0, Session.pixel(x, y));
    }

    @Test
    public void keywordsInStringsAndInLowerCase() throws Exception {
        // NEXT inside the string literal must not act as a keyword. The lowercase FOR brings n to
        // 2 and the WHILE brings it to 5, and the listing shows the names in upper case.
        String s = Session.run("A$ = \"SEE YOU NEXT TIME\"\nfor m = 1 to 2\nn = n + 1\nnext m\n"
            + "while n < 5\nn = n + 1\nwend\nif n = 5 then o = 1\n");
        Session.has(s, "A$: SEE YOU NEXT TIME", "N: 5", "O: 1");
    }

    @Test
    public void arrayReadsWithoutACellOneAtCompileTime() throws Exception {
        // DIM C(2:5) has bounds 2 to 5, so it has no cell 1. The second program sizes A from a
        // typed 3, and 0+1+2+3 = 6.
        Session.has(Session.run("DIM C(2:5)\nC(2) = 3\nC(5) = 4\nP = C(2) + C(5)\n"), "P: 7");
        Session.has(Session.run("INPUT N\nDIM A(N)\nFOR I = 0 TO N\nA(I) = I\nNEXT I\nFOR I = 0 TO N\nS = S + A(I)\nNEXT I\n", "3\n"),
            "S: 6");
    }

    @Test
    public void dimWithAnExpressionSizeAndAfterAStatement() throws Exception {
        // The second size comes from the expression N + 1 = 3, so A(1, 3) lies inside the array.
        // The second program puts DIM after a colon on the same line.
        Session.has(Session.run("N = 2\nDIM A(2, N + 1)\nA(1, 3) = 7\nB = A(1, 3)\n"), "B: 7");
        Session.has(Session.run("X = 1: DIM C(2:5)\nC(5) = 4\nP = C(5)\n"), "P: 4");
    }

    @Test
    public void aJumpPastAnUnterminatedLastLineEndsTheRun() throws Exception {
        // Neither program ends in a newline, and the jumps out of the IF and the WEND past the
        // last line must end the run rather than crash it.
        String s = Session.run("CLS\nX = 5\nIF X > 3 THEN PRINT \"BIG\"");
        assertFalse(s, s.contains("run crash"));
        assertEquals("BIG", Session.text(0, 0, 3));
        s = Session.run("J = 0\nWHILE J < 3\nJ = J + 1\nWEND");
        assertFalse(s, s.contains("run crash"));
        Session.has(s, "J: 3");
    }

    @Test
    public void aLineEndingInThenIsABadLine() throws Exception {
        String s = Session.run("X = 5\nIF X > 3 THEN\nPRINT \"BIG\"\nEND IF");
        assertTrue(s, s.contains("bad line 3: END IF"));
    }
}
