/**
 * A doubly linked list of Schleife used as a stack: add appends at end, remove drops end and
 * clears start once the list is empty, and getLastFor returns the last type 1 entry counted from
 * start, or null.
 */
class SchleifenStapel {

    Schleife start;
    Schleife end;

    public SchleifenStapel() {
    }

    public Schleife getLastFor() {
        Schleife h = start;
        Schleife re = null;
        while (h!=null) {
            if (h.type==1) re=h;
            h = h.next;
        }
        return re;
    }

    public void add(Schleife sc) {

        if (start==null) {
            start = sc;
            end   = sc;
        } else {
            end.next = sc;
             sc.fore = end;
             end     = end.next;
        }
    }

    public void remove() {
        if (end!=null) {
             end = end.fore;
            if (end!=null) end.next = null;
            else start = null;
        } else {
            start = null;
        }
    }
}
