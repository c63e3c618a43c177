/*
 * Wraps one numbered file: an input file is read whole into filebytes when it is built and is then
 * served byte by byte through read, readLine and readstring, with cur as the read position. An
 * output file gets a FileOutputStream with a PrintStream over it for write, print and println. The
 * out value given to the constructor picks the mode. The no-argument constructor makes a fake
 * element whose reads give nothing, and FileTable keeps these elements and finds them by nr.
 */
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

class FileElem {

    String name;
    InputStream fis;
    DataInputStream dis;
    FileOutputStream fos;
    PrintStream ps;
    int nr;
    int out;
    String direc;

    /**
     * Set only by the no-argument constructor; read, readstring and eof check it before anything
     * else.
     */
    boolean fake = false;

    int len;
    int cur;
    byte[] filebytes;

    public FileElem() {
        fake = true;
    }

    public FileElem(String direc, String name, int nr, int out) {
        this.name = name;
        this.nr   = nr;
        this.out  = out;
        try {
            // Default path when the directory listing has no match; a case-insensitive match below
            // replaces it with the listed spelling, and with several matches the last one wins.
            String s = new String(direc+name.toUpperCase());
            String str[] = ResFiles.list(direc);
            for (int i=0; i<str.length; i++) {
                if (name.toUpperCase().equals(str[i].toUpperCase())) {
                    s = new String(direc + str[i]);
                }
            }
            // An out of 1 opens the path as a file for writing; any other value reads it as a
            // class-path resource.
            if (out==1) {
                fos = new FileOutputStream(s);
                ps  = new PrintStream(fos);
            } else {
                // The resource is opened twice: the first pass only adds up the byte counts into
                // len so filebytes can be sized exactly, and the second pass copies the bytes in.
                fis = getClass().getResourceAsStream(s);

                int count = 0;
                byte [] buf = new byte[1024];
                while (true){
                    int num = fis.read(buf, 0, buf.length);
                    if (num==-1) break;
                    else {
                        len += num;
                    }
                }
                fis.close();

                filebytes = new byte[len];

                fis = getClass().getResourceAsStream(s);
                count = 0;
                buf = new byte[1024];
                while (true){
                    int num = fis.read(buf, 0, buf.length);
                    if (num==-1) break;
                    else {
                        for (int i=0; i<num;i++) {
                            filebytes[i+count] = buf[i];
                        }
                        count += num;
                    }
                }
                cur = 0;
                dis = new DataInputStream(fis);
            }
        } catch (Exception E) {
            // Any exception here, such as a null listing or a missing resource, is printed, and
            // the fields not yet set keep their defaults.
            E.printStackTrace(System.out);
        }
    }

    /**
     * Ignores its parameter and takes bytes from filebytes through read until the end or a byte
     * 13, then consumes one more byte so a CR LF pair ends the line; for the bytes 'a','b',13,10
     * it returns "ab" and leaves cur after the 10.
     */
    public String readLine (InputStream dis) {
        String l = "";
        boolean empty = true;
        try {
            int c=0;
            while (true) {
                c = read();
                if (c==-1 || c==13) break;
                else {
                    byte[] bytes = new byte[1];
                    bytes[0] = (byte) c;
                    empty = false;
                    l = l+ new String(bytes);
                }
            }
            c = read();
        } catch (Exception e) {

        }
        if (empty) {
            return "";

        } else {
            return l;
        }
    }

    public String readstring() {
        if (fake) return "";
        try {
            return readLine(fis);
        } catch (Exception E) {
            return "";
        }
    }

    /**
     * Returns 0 once cur has reached len and 1 while bytes remain; a fake element gives 1.
     */
    public int eof() {
        if (fake) return 1;
        try {
            if (cur>=len) return 0; else return 1;
        } catch (Exception E) {
           return 0;
        }
    }

    /**
     * Bytes come back as 0 to 255, so only -1 marks the end.
     */
    public int read() {
        if (fake) return 0;
        if (cur<len) {
          cur++;
          return filebytes[cur-1]&255;
        } else {
          return -1;
        }
    }

    public void write(int value) {
        try {
            fos.write(value);
        } catch (Exception e) {
        }
    }

    public void print(String str) {
        try {
            ps.print(str);
        } catch (Exception e) {
        }
    }

    public void println(String str) {
        try {
            ps.println(str);
        } catch (Exception e) {
        }
    }
}
