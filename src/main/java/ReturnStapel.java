/**
 * A stack of ReturnElem linked through fore: add pushes, and remove pops the top and returns its
 * zeile, so each remove needs an earlier add.
 */
class ReturnStapel {

    ReturnElem highest;

    public ReturnStapel() {
    }

    public void add(ReturnElem re) {
        re.fore = highest;
        highest = re;
    }

    public int remove() {
        int zeile2 = highest.zeile;
        highest = highest.fore;
        return zeile2;
    }
}
