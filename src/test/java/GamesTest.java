/*
 * Loads a bundled game through the loader window and checks the editor's text, the game's folder
 * and a run of it. It also checks that PRINT draws glyphs from the font file DATA.DAT. The font
 * uses 128 bytes per character, eight per row for 16 rows, and a nonzero byte marks a lit pixel.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

/** The bundled games, the screen font and a game's data file. */
public class GamesTest {

    static String resource(String name) throws Exception {
        InputStream is = GamesTest.class.getResourceAsStream(name);
        // ISO-8859-1 turns each byte into one char of the same value, so charAt gives the raw font
        // byte.
        String s = new String(is.readAllBytes(), "ISO-8859-1");
        is.close();
        return s;
    }

    /** Loads entry i of the loader's list with its "load" button. */
    static void load(int i) throws Exception {
        L3DCompiler app = Session.start();
        Session.press(app.load);
        GameLoader gl = (GameLoader) app.current;
        // The list must hold 33 entries, so the caller's index, 26 for Xlines, names the expected
        // game.
        assertEquals(33, gl.l.countItems());
        gl.l.select(i);
        // The loader's button action is fired directly, and the method then polls until the app
        // shows the editor panel p1 again.
        gl.handleEvent(new java.awt.Event(gl.b, java.awt.Event.ACTION_EVENT, null));
        while (app.current != app.p1) Thread.sleep(20);
        // The editor's text areas settle after it is shown again.
        Thread.sleep(500);
    }

    @Test
    public void loadPutsTheGameInTheEditorAndRunsItsDataFile() throws Exception {
        load(26);
        L3DCompiler app = Session.app;
        assertEquals("/Games/Xlines/", app.direc);
        assertEquals(resource("/Games/Xlines/xlines.bas"), app.ta.getText());
        // The key x answers the game's keyboard read and must show up as K$ in the listing.
        String status = Session.run(app.ta.getText(), "x");
        assertFalse(status, status.contains("bad line"));
        assertTrue(status, status.contains("A$: THIRD LINE\n"));
        assertTrue(status, status.contains("K$: x\n"));
    }

    @Test
    public void printDrawsTheFontsGlyphs() throws Exception {
        Session.run("CLS\nPRINT \"Hi\" + CHR$(219)\n");
        String font = resource("/DATA.DAT");
        String text = "Hi\u00db";
        // Character n fills the 8-pixel-wide cell starting at x = n*8, and CHR$(219) is compared
        // with font character 219.
        for (int n=0; n<3; n++)
            for (int y=0; y<16; y++)
                for (int x=0; x<8; x++)
                    assertEquals(font.charAt(text.charAt(n)*128+y*8+x) == 0 ? 0 : 15, Session.pixel(n*8+x, y));
    }
}
