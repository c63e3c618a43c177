import java.awt.Color;

/**
 * One segment walked by the cursor.
 */
class Line {

    Vektor start;
    Vektor end;
    Color c;

    /**
     * The given vectors and colour are kept as they are, without copying.
     */
    public Line(Vektor start, Vektor end, Color c) {
        this.start = start;
        this.end = end;
        this.c = c;
    }
}
