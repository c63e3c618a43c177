/**
 * One instruction in a singly linked list joined by next: an opcode plus up to five operands, each
 * with an art, tmp and name field, and with line and zeile both starting at the constructor's
 * line.
 */
class Instruction {

    Instruction next;

    int opcode;
    int op1art;
    int op1tmp;
    String op1name;
    int op2art;
    int op2tmp;
    String op2name;
    int op3art;
    int op3tmp;
    String op3name;
    int op4art;
    int op4tmp;
    String op4name;
    int op5art;
    int op5tmp;
    String op5name;

    boolean primi1;
    boolean primi2;

    boolean b;
    boolean castint;
    boolean binary;

	boolean output;

    int fnr;

    int line;

    int zeileb;

    int zeile;

    double op1c;
    String op1s;
    boolean atmpstr = false;

    int zeileinsource;

    // a call of a user function (code 90): the function and the argument tokens
    FunctionPointer fp;
    Token[] args;

    public Instruction (int opcode, int line) {
        this.opcode = opcode;
        this.line   = line;
        this.zeile  = line;
    }
}
