/*
 * Runs Compiler.getGraph for a program text on a thread of its own and keeps the returned Cursor
 * in c. The constructor starts that thread, so creating an LCanvas returns at once, and any
 * exception from the run is printed.
 */
import java.awt.Graphics;

class LCanvas implements Runnable {

    String s;
    Thread t;
    ImageFrameL3D imf;
    Graphics h;
    Cursor c;
    boolean rrb;
    boolean rlb;
    boolean rub;
    boolean rdb;

    String direc = "";
    L3DCompiler l3d;

    private static final long serialVersionUID = 2453890755661384386L;

    public LCanvas(String s, String direc, L3DCompiler l3d) {
        this.s = s;
      	this.direc = direc;
      	this.l3d = l3d;
        t = new Thread(this);
        t.start();
    }

    public void run() {
        try {
            c= Compiler.getGraph(s,L3DCompiler.status,direc,l3d);
        } catch (Exception E) {
            System.out.println("exception: "+E);
            E.printStackTrace(System.out);
        }
    }
}
