/*
 * Prints text and reads typed keys, then reads the screen back cell by cell against the font. The
 * screen is a grid of 8x16 cells, 80 columns across the 640-pixel width, addressed by zero-based
 * row and column.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Text on the screen and keyboard input. */
public class TextTest {

    @Test
    public void printLocateColorAndCls() throws Exception {
        // CLS wipes GONE. A comma in PRINT joins items with no space, giving X=42. LOCATE 10, 5
        // counts from one, so RED starts at row 9, column 4.
        Session.run("PRINT \"GONE\"\nCLS\nPRINT \"AB\"\nX = 42\nPRINT X\nPRINT \"X=\", X\n"
            + "LOCATE 10, 5\nCOLOR 12\nPRINT \"RED\"\n");
        assertEquals("AB  ", Session.text(0, 0, 4));
        assertEquals("42", Session.text(1, 0, 2));
        assertEquals("X=42", Session.text(2, 0, 4));
        assertEquals("RED", Session.text(9, 4, 3));
        int red = 0;
        // More than 10 pixels of the R cell must have colour 12, which shows that COLOR set the
        // ink.
        for (int x=0; x<8; x++) for (int y=0; y<16; y++) if (Session.pixel(4*8+x, 9*16+y) == 12) red++;
        assertTrue(red > 10);
    }

    @Test
    public void inputInkeyAndInstatTakeTheTypedKeys() throws Exception {
        // "hi" and a newline answer the prompt, and 12 fills N. The empty WHILE loops until INSTAT
        // is no longer 1, after which INKEY$ gives z. The prompt stays on screen before the echoed
        // text.
        String s = Session.run("INPUT \"NAME\", A$\nINPUT N\nWHILE INSTAT = 1\nWEND\nK$ = INKEY$\n", "hi\n12\nz");
        Session.has(s, "A$: hi", "N: 12", "K$: z");
        assertEquals("NAMEhi", Session.text(0, 0, 6));
    }

    @Test
    public void aPromptPastTheLastColumnGoesOnInTheNextLine() throws Exception {
        String a = "A".repeat(80);
        // The 83-character prompt fills all 80 columns of row 0 and wraps BCD into row 1. Column
        // 81 lies past the last column, so Q goes on at the start of row 3.
        Session.run("CLS\nINPUT \"" + a + "BCD\", A$\nLOCATE 3, 81\nINPUT \"Q\", B$\n", "\n\n");
        assertEquals("AA", Session.text(0, 78, 2));
        assertEquals("BCD", Session.text(1, 0, 3));
        assertEquals("Q", Session.text(3, 0, 1));
    }

    @Test
    public void constantsStringItemsAndBarePrint() throws Exception {
        Session.run("CLS\nPRINT 3.5\nPRINT \"T\", \"LIT\"\nPRINT\nPRINT \"C\", CHR$(65)\n"
            + "X = 7\nPRINT \"S\", STR$(X)\nPRINT \"M\", MID$(\"HELLO\", 4, 5)\n");
        assertEquals("3.5", Session.text(0, 0, 3));
        assertEquals("TLIT", Session.text(1, 0, 4));
        // A bare PRINT leaves row 2 blank, and MID$("HELLO", 4, 5) gives LO by stopping at the
        // string's end.
        assertEquals("  ", Session.text(2, 0, 2));
        assertEquals("CA", Session.text(3, 0, 2));
        assertEquals("S7", Session.text(4, 0, 2));
        assertEquals("MLO", Session.text(5, 0, 3));
    }

    @Test
    public void asciiOfATypedStringAndInputDollarTakeEachKeyOnce() throws Exception {
        // B$ = "A" gives 65, and INPUT$(3) takes x, y and z once each after the newline has ended
        // B$.
        Session.has(Session.run("INPUT B$\nK = ASCII(B$)\nC$ = INPUT$(3)\n", "A\nxyz"), "K: 65", "C$: xyz");
    }

    @Test
    public void remLinesInAnyCaseAndIndented() throws Exception {
        String s = Session.run("   REM buffer mode on\nrem a: b\n  REM a: b\nA = 1\n");
        assertFalse(s, s.contains("bad line"));
        Session.has(s, "A: 1");
        // buffermode is expected to be on after a program whose first REM reads buffer mode on.
        assertTrue(L3DCompiler.bf.dc.buffermode);
    }
}
