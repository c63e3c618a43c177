/**
 * Holds the user-defined functions as FunctionPointer entries in an array grown by copying on each
 * add, and the built-in function names in dl3. A name may appear with several parameter counts:
 * containedn matches by name only, while contained and getFP also need variables.length to equal
 * the count, and getFP gives null when nothing matches.
 */
class Functions {

    FunctionPointer[] fp = new FunctionPointer[0];

    /**
     * dl3 already exists here, since field initializers run before the constructor body whatever
     * their place in the class.
     */
    public Functions() {
	dl3.add("POINT");
	dl3.add("SIN");
	dl3.add("COS");
	dl3.add("TAN");
	dl3.add("ATN");
	dl3.add("SQR");
	dl3.add("ASCII");
	dl3.add("LEN");
	dl3.add("EOF");
	dl3.add("INPUT$");
	dl3.add("CHR$");
  dl3.add("MID$");
  dl3.add("INT");
  dl3.add("ABS");
    }

    DimList dl2;
    DimList dl3 = new DimList();

    public void add (FunctionPointer fp2) {
        int len = fp.length;
        FunctionPointer[] fp3 = new FunctionPointer[len+1];
        for (int i=0; i<len; i++) {
            fp3[i] = fp[i];
        }
        fp3[len] = fp2;
        fp = fp3;
    }

    public boolean containedn(String name) {
			int len = fp.length;
			for (int i=0; i<len; i++) {
				if (name.equals(fp[i].name))
					return true;
			}
			return false;
	  }

    public boolean contained(String name, int anzahlp) {
        int len = fp.length;
        for (int i=0; i<len; i++) {
            if (name.equals(fp[i].name) && fp[i].variables.length==anzahlp)
                return true;
        }
        return false;
    }

    public FunctionPointer getFP(String name, int anzahlp) {
        int len = fp.length;
        for (int i=0; i<len; i++) {
            if (name.equals(fp[i].name) && fp[i].variables.length==anzahlp)
                return fp[i];
        }
        return null;
    }
}
