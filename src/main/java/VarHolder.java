/*
 * Holder that keeps a running program's compiled form, tables, token lists and output targets
 * together; it has no behavior.
 */
import java.awt.TextArea;

/**
 *
 * Holds a compiled program.
 */
class VarHolder
{CompiledProgram cp;Cursor c;TokenList[] tl;Functions functions;Table table;int zeile;
 TextArea result;DisplayCanvas dc;String direc;L3DCompiler l3d;String[] thelines;
 boolean running;SchleifenStapel schl;TokenList tcp;boolean reducing;TmpTable tmpt;Token fst;
 int len;
 public VarHolder(){}
}
