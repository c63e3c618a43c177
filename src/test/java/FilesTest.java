/*
 * Runs BASIC programs that open, read, write and list files relative to the session's direc
 * folder. It then checks the variable listing, the screen text and the file system. The helper run
 * sets the folder before each program, because the shared session keeps whatever folder the last
 * test left.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The files of a loaded game's folder. */
public class FilesTest {

    static String run(String program) throws Exception {
        // Setting direc must come before Session.run, since the program's relative names such as
        // LINES.TXT are expected to be found in this folder.
        Session.start().direc = "/Games/Xlines/";
        return Session.run(program);
    }

    @Test
    public void getDollarAndFilesReadTheGamesFolder() throws Exception {
        // GET$ 2, 5, G$ reads from the file opened as #2, and the listing must show G$ as FIRST.
        // FILES prints the matching name at the top-left, which is read back as nine cells because
        // LINES.TXT has nine characters.
        String s = run("CLS\nOPEN \"LINES.TXT\" FOR INPUT AS #2\nGET$ 2, 5, G$\nCLOSE 2\nFILES \"*.TXT\"\n");
        Session.has(s, "G$: FIRST");
        assertEquals("LINES.TXT", Session.text(0, 0, 9));
    }

    @Test
    public void aByteWithAllBitsSetIsReadAndAClosedOutputFileIsReleased() throws Exception {
        Session.start().direc = "/Bytes/Xlines/";
        Session.has(Session.run("OPEN \"LINES.TXT\" FOR INPUT AS #1\nINPUT#1,A$\nCLOSE #1\n"), "A$: A\u00ffB");
        // A fresh temporary folder with an Xlines subfolder gives OUTPUT somewhere to create its
        // file. direc ends in a slash, so the file name is simply appended.
        java.io.File dir = java.nio.file.Files.createTempDirectory("out").toFile();
        new java.io.File(dir, "Xlines").mkdir();
        Session.start().direc = dir + "/Xlines/";
        Session.run("OPEN \"OUT.TXT\" FOR OUTPUT AS #1\nCLOSE #1\n");
        assertTrue(new java.io.File(dir, "Xlines/OUT.TXT").exists());
        // Each descriptor this process holds open under /proc/self/fd is resolved to its path.
        // None may end in OUT.TXT once CLOSE has run.
        for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath().endsWith("OUT.TXT"));
    }

    @Test
    public void closeByNumberReopensAtTheFirstLineAndCloseWithNothingOpen() throws Exception {
        String s = run("OPEN \"LINES.TXT\" FOR INPUT AS #1\nINPUT#1,A$\nCLOSE #1\n"
            + "OPEN \"LINES.TXT\" FOR INPUT AS #1\nINPUT#1,B$\nCLOSE\nCLOSE\nC = 1\n");
        assertFalse(s, s.contains("crash"));
        Session.has(s, "A$: FIRST LINE", "B$: FIRST LINE", "C: 1");
    }
}
