import java.awt.Event;

/**
 * Drives the program as a user does: main opens the editor window, a program goes into its text
 * area, "draw" is pressed, keys are typed while it runs, and the status area is read when it ends.
 */
class Session {

    static L3DCompiler app;

    static synchronized L3DCompiler start() throws Exception {
        // One window serves all tests, so each test must reset what it changes.
        if (app == null) {
            L3DCompiler.main(new String[0]);
            while (L3DCompiler.app == null || !L3DCompiler.app.isread) Thread.sleep(50);
            app = L3DCompiler.app;
            // The text areas' peers settle after the window is first shown.
            Thread.sleep(500);
        }
        return app;
    }

    static void press(Object target) {
        app.handleEvent(new Event(target, Event.ACTION_EVENT, null));
    }

    /** Runs program with the variable listing on and returns the status area's text. */
    static String run(String program, String keys) throws Exception {
        start();
        app.protocol = true;
        // bf is cleared so the wait below sees this run's buffer, not one from an earlier run.
        L3DCompiler.bf = null;
        L3DCompiler.status.setText("");
        app.ta.setText(program);
        press(app.compile);
        if (keys != null) {
            while (L3DCompiler.bf == null) Thread.sleep(20);
            for (int i=0; i<keys.length(); i++) {
                // Each key is sent 300 ms after the last, giving the running program time to take
                // it.
                Thread.sleep(300);
                app.handleEvent(new Event(app, 0, Event.KEY_PRESS, 0, 0, keys.charAt(i), 0));
            }
        }
        waitEnd();
        return L3DCompiler.status.getText();
    }

    static String run(String program) throws Exception {
        return run(program, null);
    }

    /** Waits until the editor is back and the thread that compiled and ran the program is gone. */
    static void waitEnd() throws Exception {
        long limit = System.currentTimeMillis()+30000;
        // The 30 s limit makes a program that never ends fail the test instead of hanging it.
        while (!app.p1.isVisible() || running()) {
            if (System.currentTimeMillis() > limit) throw new Exception("program did not end");
            Thread.sleep(20);
        }
    }

    static boolean running() {
        // A run counts as going on while any thread has an LCanvas frame on its stack.
        for (StackTraceElement[] st : Thread.getAllStackTraces().values())
            for (StackTraceElement e : st)
                if (e.getClassName().equals("LCanvas")) return true;
        return false;
    }

    /** Asserts that the variable listing in status holds each of these lines. */
    static void has(String status, String... lines) {
        // Each line must have a newline on both sides, so "A: 1" does not match "A: 10" or "BA:
        // 1".
        for (String line : lines) org.junit.Assert.assertTrue(status, status.contains("\n"+line+"\n"));
    }

    /** The text at row, col of the screen, each 8x16 cell read back against the font. */
    static String text(int row, int col, int len) throws Exception {
        byte[] font = Session.class.getResourceAsStream("/DATA.DAT").readAllBytes();
        String s = "";
        for (int n=0; n<len; n++) {
            int found = '?';
            // Counting down, the last match wins, so the lowest matching code is kept; a cell
            // matching none reads '?'.
            for (int c=255; c>=32; c--) {
                boolean same = true;
                for (int p=0; p<128 && same; p++)
                    same = (font[c*128+p] != 0) == (pixel((col+n)*8+p%8, row*16+p/8) != 0);
                if (same) found = c;
            }
            s += (char) found;
        }
        return s;
    }

    /** The colour index at (x,y) of the 640x480 screen. */
    static int pixel(int x, int y) {
        // Row-major, 640 to a row: (5,2) is index 1285.
        return DisplayCanvas.pixelbuffer[y*640+x];
    }
}
