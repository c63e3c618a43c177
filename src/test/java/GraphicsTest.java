/*
 * Draws with PSET, LINE, CIRCLE, GET and PUT, then checks colours through POINT in the listing and
 * directly in the 640x480 pixel buffer. GET stores a block under a name and PUT copies it
 * elsewhere, so a PUT shows what the last GET under that name held.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Graphics, read back with POINT and from the screen's pixel buffer. */
public class GraphicsTest {

    @Test
    public void psetLineBoxCircleAndBlocks() throws Exception {
        // GET copies (10,10)-(29,29), which holds the dot at (20,20). PUT at (400,300) shifts that
        // by 390,290, so colour 14 shows at (410,310).
        String s = Session.run("CLS\nPSET (5, 5), 9\nLINE (10, 100)-(50, 100), 10\nLINE (60, 60)-(80, 80), 11, B\n"
            + "CIRCLE (200, 200), 10, 12\nP = POINT(5, 5)\nPSET (20, 20), 14\nGET (10, 10)-(29, 29), A\nPUT (400, 300), A\n");
        Session.has(s, "P: 9");
        assertEquals(10, Session.pixel(30, 100));
        assertEquals(11, Session.pixel(70, 60));
        // B draws only the box's edges, so the inside point (70,70) stays 0.
        assertEquals(0, Session.pixel(70, 70));
        assertEquals(12, Session.pixel(205, 203));
        assertEquals(14, Session.pixel(410, 310));
    }

    @Test
    public void circleColourMayBeAnExpression() throws Exception {
        String s = Session.run("CLS\nC = 3\nCIRCLE (100, 100), 20, C + 1\nI = 2\nCIRCLE (I * 20 + 7, 360), 6, 15 - I\n");
        assertFalse(s, s.contains("bad line"));
        assertEquals(4, Session.pixel(100, 100));
        assertEquals(13, Session.pixel(47, 360));
    }

    @Test
    public void cornersAreInclusiveInEitherOrder() throws Exception {
        // Both corners count. The B box reaches (260,90), (260,50) and (200,90), and BF with
        // reversed corners still fills (100,120).
        Session.has(Session.run("CLS\nLINE (200, 50)-(260, 90), 13, B\nLINE (300, 50)-(360, 90), 14, BF\n"
            + "LINE (150, 150)-(100, 120), 12, BF\nGET (10, 10)-(29, 29), A\n"
            + "A1 = POINT(260, 90)\nA2 = POINT(260, 50)\nA3 = POINT(200, 90)\nB1 = POINT(360, 90)\nC1 = POINT(100, 120)\n"),
            "A1: 13", "A2: 13", "A3: 13", "B1: 14", "C1: 12");
        // (10,10)-(29,29) includes both corners, so the stored block is 20 wide.
        assertEquals(20, L3DCompiler.bf.dc.bbt.getBitBlock("A").w);
    }

    @Test
    public void offTheScreenIsNotDrawn() throws Exception {
        // Pixel index 10*640+700 = 7100 equals 11*640+60, so Q = 0 shows that the PSET at x 700
        // did not wrap into row 11.
        String s = Session.run("CLS\nPSET (700, 10), 12\nCIRCLE (630, 240), 20, 10\nCIRCLE (320, 470), 20, 12\n"
            + "LINE (600, 400)-(700, 500), 12, BF\nP = POINT(700, 10)\nQ = POINT(60, 11)\nR = POINT(610, 240)\n");
        assertFalse(s, s.contains("crash"));
        Session.has(s, "P: 0", "Q: 0", "R: 10");
        // The circle at x 630 crosses the right edge but must leave (0,240) at 0, while the BF box
        // still reaches the last pixel (639,479).
        assertEquals(0, Session.pixel(0, 240));
        assertEquals(12, Session.pixel(639, 479));
    }

    @Test
    public void secondGetUnderTheSameName() throws Exception {
        // The second GET of 31 by 31 replaces the first, so the dot at (25,25) appears at
        // (125,125). The third GET of (0,0)-(5,5) holds no dot, so Q is 0.
        String s = Session.run("CLS\nGET (0, 0)-(10, 10), A\nPSET (25, 25), 9\nGET (0, 0)-(30, 30), A\nPUT (100, 100), A\n"
            + "P = POINT(125, 125)\nGET (0, 0)-(5, 5), A\nPUT (300, 300), A\nQ = POINT(325, 325)\n");
        assertFalse(s, s.contains("crash"));
        Session.has(s, "P: 9", "Q: 0");
    }
}
