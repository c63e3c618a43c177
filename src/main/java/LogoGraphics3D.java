/**
 * Keeps the program text and directory and creates an LCanvas, whose own thread starts the run at
 * once.
 */
class LogoGraphics3D {

    Thread t;
    LCanvas lc;
    String s;
    String direc;
    private static final long serialVersionUID = -9040976790918870132L;

    public LogoGraphics3D(String s, String direc, L3DCompiler l3d) {
      this.direc = direc;
      this.s = s;

      lc = new LCanvas(s, direc, l3d);
    }
}
