/*
 * Runs turtle scripts through Compiler.getGraph2 and movement commands inside BASIC through
 * Compiler.getGraph, then checks the Cursor's list of walked segments. The helper end compares the
 * end point of segment n on each axis to within 1e-9.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Turtle graphics, by script and inside a BASIC program. */
public class TurtleTest {

    static void end(Cursor c, int n, double x, double y, double z) {
        Vektor v = c.lh.lines[n].end;
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(z, v.z, 1e-9);
    }

    @Test
    public void scriptWalksASquareInALoop() throws Exception {
        Session.start();
        // wh 4 repeats a 10-step move and a 90-degree turn, so the ends go (0,10), (10,10), (10,0)
        // and back to the origin.
        Cursor c = Compiler.getGraph2("color red;\nwh 4;\nvw 10;\nre 90;\nwhend;\n");
        assertEquals(4, c.lh.lines.length);
        end(c, 0, 0, 10, 0);
        end(c, 1, 10, 10, 0);
        end(c, 2, 10, 0, 0);
        end(c, 3, 0, 0, 0);
        assertEquals(java.awt.Color.red, c.lh.lines[3].c);
    }

    @Test
    public void backwardAndUpKeepTheirLength() throws Exception {
        Session.start();
        end(Compiler.getGraph2("vw 100;rw 100;"), 1, 0, 0, 0);
        // ob 90 turns the heading upward, so vw 5 ends at z = 5. In the line above, rw 100 after
        // vw 100 returns to the origin.
        end(Compiler.getGraph2("ob 90;vw 5;"), 0, 0, 0, 5);
        end(Compiler.getGraph2("re 90;ob 180;vw 10;"), 0, -10, 0, 0);
    }

    @Test
    public void mistakeInsideALoopEndsTheScript() throws Exception {
        Session.start();
        L3DCompiler.status.setText("");
        // A bad command inside wh makes getGraph2 give null and report the line as 1 together with
        // its text.
        assertNull(Compiler.getGraph2("wh 2;xx 5;whend;color red;"));
        assertTrue(L3DCompiler.status.getText().contains("error in line: 1 xx 5"));
    }

    @Test
    public void movementCommandsInABasicProgramMoveTheRunsCursor() throws Exception {
        L3DCompiler app = Session.start();
        L3DCompiler.status.setText("");
        // vw A uses the variable set by A = 50, giving three segments: up to (0,100), right to
        // (50,100), then 20 back to (50,80) after li 90 turns the heading up again.
        Cursor c = Compiler.getGraph("A = 50\nvw 100\nre 90\nvw A\nli 90\nrw 20\n", L3DCompiler.status, ".", app);
        assertFalse(L3DCompiler.status.getText().contains("bad line"));
        assertEquals(3, c.lh.lines.length);
        end(c, 1, 50, 100, 0);
        end(c, 2, 50, 80, 0);
    }
}
