/*
 * Loads and queries the index of bundled game files. read parses /Games/files.txt into OneFolder
 * entries stored in L3DCompiler.app.folders, and exists and list later look folders up by the last
 * part of a directory path. read must run before the others; until then they find no folders and
 * give false or null.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class ResFiles {

    public static void read() {
        try {
            InputStream fis = L3DCompiler.app.getClass().getResourceAsStream("/Games/files.txt");
            DataInputStream  dis = new DataInputStream(fis);
            // Layout: a folder count, then for each folder a name line, a file count line and that
            // many file name lines; a bad count throws, is printed, and leaves folders unset.
            int folders = new Integer(dis.readLine()).intValue();
            OneFolder[] f = new OneFolder[folders];
            for (int i=0; i<folders; i++) {
                String name2 = dis.readLine();
                int files = new Integer(dis.readLine()).intValue();
                String[] f2 = new String[files];
                for (int k=0; k<files; k++) {
                    String name = dis.readLine();
                    f2[k] = name;
                }
                f[i] = new OneFolder(name2, f2);
            }
            dis.close();
            L3DCompiler.app.folders = f;
        } catch (Exception E) {
        	E.printStackTrace(System.out);
        }
    }

    public static String getDirectoryName (String direc) {
        // Drops the last character, the trailing slash, and keeps what follows the last remaining
        // slash: "/Games/Xpac/" gives "Xpac".
        String direc2 = direc.substring(0, direc.length()-1);
        int first = direc2.lastIndexOf("/");
        direc2 = direc2.substring(first+1);
        return direc2;
    }

    public static boolean exists (String direc, String name) {
        try {
            OneFolder[] files = L3DCompiler.app.folders;
            String direc2 = ResFiles.getDirectoryName(direc);

            for (int i=0; i<files.length; i++) {
                if (direc2.equals(files[i].name)) {
                    String[] files2 = files[i].files;
                    for (int k=0; k<files2.length; k++) {
                        // Folder names must match exactly, but file names match ignoring case.
                        if(name.toUpperCase().equals(files2[k].toUpperCase())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }

    static String[] list(String direc) throws IOException {
        try {
            OneFolder[] files = L3DCompiler.app.folders;
            String direc2 = ResFiles.getDirectoryName(direc);

            for (int i=0; i<files.length; i++) {
                if (direc2.equals(files[i].name)) {
                    return files[i].files;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return null;
        }
    }
}
