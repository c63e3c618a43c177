import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4d: user functions defined after the main program. */
public class FunctionsTest {

    @Test
    public void callGivesTheValueOfItsBodyForRunTimeArguments() throws Exception {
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
        String font = GamesTest.resource("/DATA.DAT");
        for (int x=0; x<8; x++) for (int y=0; y<16; y++)
            assertEquals(font.charAt('4'*128+y*8+x) == 0 ? 0 : 15, Session.pixel(x, y));
    }
}
