/**
 * The segments a cursor walked, in order.
 */
class LineHolder {

    Line[] lines = new Line[0];

    /**
     * Each segment is appended at the end, so the segments stay in the order they were walked.
     */
    public void add(Line l) {
        int len = lines.length;
        Line[] lines2 = new Line[len+1];
        for (int i=0; i<len; i++) {
            lines2[i] = lines[i];
        }
        lines2[len] = l;
        lines = lines2;
    }
}
