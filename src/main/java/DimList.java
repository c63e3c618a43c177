/**
 * A list of names: the DIM array names of a program, or the names of the built-in functions.
 */
class DimList {

    String[] names = new String[0];

    /**
     * Each add copies the whole array to grow it by one, so n adds copy about n*n/2 entries.
     * Duplicates are kept.
     */
    public void add(String name) {
        int len = names.length;
        String[] names2 = new String[len+1];
        for (int i=0; i<len; i++) {
            names2[i] = names[i];
        }
        names2[len] = name;
        names = names2;
    }

    public boolean contained(String name) {
        for (int i=0; i<names.length; i++) {
            if (names[i].equals(name)) return true;
        }
        return false;
    }
}
