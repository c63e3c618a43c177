/**
 * Keeps the open FileElem objects in an array that is copied one slot larger on each add and
 * rebuilt without an entry when it is closed, and routes reads, end checks and lookups by file
 * number nr. A number with no entry gets a fake FileElem from getFile, an empty string from
 * readLine and 0 from EOF.
 */
class FileTable {

    FileElem[] fe = new FileElem[0];

    public void add (FileElem fileelem) {
        int len = fe.length;
        FileElem[] help = new FileElem[len+1];
        for (int i=0; i<len; i++) {
            help[i] = fe[i];
        }
        help[len] = fileelem;
        fe = help;
    }

    /**
     * Closes every open file.
     */
    public void close() {
        while (fe.length > 0) close(fe[0].nr);
    }

    /**
     * Closes the matching entry's streams, the print stream for output or the data stream and then
     * the input stream otherwise, ignores errors while closing, and copies the other entries over
     * in their order; an unknown number leaves the table unchanged.
     */
    public void close(int nr) {
        boolean canc = false;
        int len = fe.length;
        for (int i=0; i<len; i++) {
            if (fe[i].nr == nr) {
                canc = true;
            }
        }
        if (canc) {
            FileElem[] helpp = new FileElem[len-1];
            int k=0;
            for (int i=0; i<len; i++) {
                if (fe[i].nr == nr) {
                    try {
                        if (fe[i].out==1) fe[i].ps.close();
                        else {
                            fe[i].dis.close();
                            fe[i].fis.close();
                        }
                    } catch (Exception E) {

                    }
                } else {
                    helpp[k] = fe[i];
                    k++;
                }
            }
            fe = helpp;
        }
    }

    public String readLine(int nr) {
        try {
            int len = fe.length;
            for (int i=0; i<len; i++) {
                if (fe[i].nr == nr) {
                    return fe[i].readstring();
                }
            }
        } catch (Exception E) {
        }
        return "";
    }

    public FileElem getFile() {
        return new FileElem();
    }

    public FileElem getFile(int nr) {
        int len = fe.length;
        for (int i=0; i<len; i++) {
            if (fe[i].nr == nr) {
                return fe[i];
            }
        }
        return new FileElem();
    }

    public int EOF(int nr) {
        int len = fe.length;
        for (int i=0; i<len; i++) {
            if (fe[i].nr == nr) {
                return fe[i].eof();
            }
        }
        return 0;
    }

}
