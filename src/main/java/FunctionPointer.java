/**
 * A user function: its name, the statement index of its header, its parameter names, and ret,
 * set when "var" stood before the name, so that a call gives the value of its RETURN, and its
 * body, compiled at the first call.
 */
class FunctionPointer {

    String name;
    int zeile;
    /**
     * This starts empty, so a function without parameters has a zero-length array, never null.
     */
    String[] variables = new String[0];
    boolean ret;
    CompiledProgram body;

    public FunctionPointer(String name, int zeile, boolean ret) {
        this.name = name;
        this.zeile = zeile;
        this.ret = ret;
    }

    /**
     * Parameters are kept in the order they are added, and a repeated name is not checked for.
     */
    public void add(String variable) {
        int len = variables.length;
        String[] variables2 = new String[len+1];
        for (int i=0; i<len; i++) {
            variables2[i] = variables[i];
        }
        variables2[len] = variable;
        variables = variables2;
    }
}
