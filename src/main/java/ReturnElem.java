/**
 * One GOSUB on the return stack: the line to return to and the loop stack's top at the call.
 */
class ReturnElem {

    int zeile;
    ReturnElem fore;
    Schleife curatcall;

    /**
     * Only zeile is set here; fore and curatcall start null.
     */
    public ReturnElem(int zeile) {
        this.zeile = zeile;
    }
}
