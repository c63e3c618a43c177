/*
 * Drives the editor window through Session. It checks the buttons' labels, a run's listing and the
 * line label that follows the caret. It also checks the bad-line report and the control window's
 * stop and listing switch.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The editor window, its line label, bad lines and the control window. */
public class StartTest {

    @Test
    public void editorOpensAndRunsAProgram() throws Exception {
        L3DCompiler app = Session.start();
        assertTrue(app.isShowing());
        assertEquals("load", app.load.getLabel());
        assertEquals("control", app.stop.getLabel());
        assertEquals("draw", app.compile.getLabel());
        String status = Session.run("A = 2 + 3\nB = A * 2\n");
        assertTrue(status, status.contains("A: 5\nB: 10\n"));
        assertTrue(app.p1.isShowing());
    }

    @Test
    public void lineLabelShowsTheCaretsLine() throws Exception {
        L3DCompiler app = Session.start();
        app.ta.setText("A = 1\nB = 2\nC = 3\n");
        // "A = 1\n" and "B = 2\n" take offsets 0 to 11, so offset 13 lies in the third line, which
        // the label numbers 2. The wait gives the label time to update.
        app.ta.setCaretPosition(13);
        Thread.sleep(1200);
        assertEquals("Line: 2", app.l.getText());
    }

    @Test
    public void badLineIsReported() throws Exception {
        String status = Session.run("A = 1\nB = = 2\nC = 3\n");
        assertTrue(status, status.contains("bad line 1: B = = 2"));
    }

    @Test
    public void controlWindowStopsAProgramAndSwitchesTheListing() throws Exception {
        L3DCompiler app = Session.start();
        Session.press(app.stop);
        ControlFrame cf = app.cf;
        assertTrue(cf.isShowing());
        app.protocol = false;
        // With protocol false, one press of the listing switch turns it on, and the press at the
        // end turns it back off.
        cf.handleEvent(new java.awt.Event(cf.protocol, java.awt.Event.ACTION_EVENT, null));
        assertTrue(app.protocol);
        L3DCompiler.status.setText("");
        // WHILE 1 = 1 never ends by itself, so only the control window's stop ends this run, and
        // the listing is still written afterwards.
        app.ta.setText("A = 7\nWHILE 1 = 1\nA = A + 1\nWEND\n");
        Session.press(app.compile);
        Thread.sleep(1000);
        // running finds an LCanvas frame on some thread's stack while the program is executing.
        assertTrue(Session.running());
        cf.handleEvent(new java.awt.Event(cf.stop, java.awt.Event.ACTION_EVENT, null));
        Session.waitEnd();
        assertTrue(L3DCompiler.status.getText().contains("result variables"));
        cf.handleEvent(new java.awt.Event(cf.protocol, java.awt.Event.ACTION_EVENT, null));
        assertFalse(app.protocol);
    }
}
