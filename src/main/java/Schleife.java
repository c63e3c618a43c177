/**
 * A loop record: the three-value constructor sets type 1, with laufvariable starting at start, the
 * empty one sets type 2, and the one-value one leaves type 0.
 */
class Schleife {

    int type;
    int laufvariable;
    int base;
    int start;
    int end;
    int selected;

    Schleife next;
    Schleife fore;

    public Schleife() {
        type = 2;
    }

    public Schleife(int zeile) {
        this.base = zeile;
    }

    public Schleife(int zeile, int st, int en) {
        type = 1;
        base = zeile;
        start = st;
        laufvariable = st;
        end = en;
    }
}
