import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4e: the files of a loaded game's folder. */
public class FilesTest {

    static String run(String program) throws Exception {
        Session.start().direc = "/Games/Xlines/";
        return Session.run(program);
    }

    @Test
    public void getDollarAndFilesReadTheGamesFolder() throws Exception {
        String s = run("CLS\nOPEN \"LINES.TXT\" FOR INPUT AS #2\nGET$ 2, 5, G$\nCLOSE 2\nFILES \"*.TXT\"\n");
        Session.has(s, "G$: FIRST");
        assertEquals("LINES.TXT", Session.text(0, 0, 9));
    }

    @Test
    public void closeByNumberReopensAtTheFirstLineAndCloseWithNothingOpen() throws Exception {
        String s = run("OPEN \"LINES.TXT\" FOR INPUT AS #1\nINPUT#1,A$\nCLOSE #1\n"
            + "OPEN \"LINES.TXT\" FOR INPUT AS #1\nINPUT#1,B$\nCLOSE\nCLOSE\nC = 1\n");
        assertFalse(s, s.contains("crash"));
        Session.has(s, "A$: FIRST LINE", "B$: FIRST LINE", "C: 1");
    }
}
