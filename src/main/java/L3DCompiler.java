/*
 * Runs the editor as an applet or, through main, inside a frame. init builds the editor panel and
 * starts a thread that first loads the resource folder index with ResFiles.read and then keeps the
 * caret line label current. Buttons are ignored until that index is read: load swaps in a
 * GameLoader, draw passes the editor text and game directory to LogoGraphics3D, and control opens
 * or reshows a ControlFrame. Key events go to the static BasicFrame bf when one is set.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowEvent;

public class L3DCompiler extends Applet implements Runnable {

    Thread t;

    TextArea ta;

    Button load;
    Button save;
    Button compile;
    Button stop;

    boolean stopit = false;

    Label l;
    static TextArea status;

    //------------------------------------------------
    // directory from where the game was loaded
    // (used to find the game's resource files)
    //------------------------------------------------

    String direc = ".";

	  /**
	   * Set by init and read by ResFiles and GameLoader, so init must run before either of them.
	   */
	  static L3DCompiler app;
    Panel p1;
    Panel current;

	  boolean protocol = false;
    static BasicFrame bf;
    ControlFrame cf;
    OneFolder[] folders;
    boolean isread = false;

    private static final long serialVersionUID = 3808527126658769651L;

        public void init() {

      // Assigned first, because the thread started at the end of init reads the resource index
      // through app.
      app = this;

      this.resize(660,560);
      this.setLayout(null);

      p1 = new Panel();
      p1.setLayout(null);
      this.add(p1);
      p1.reshape(0,0,500,400);

      ta = new TextArea();
      load = new Button("load");
      save = new Button("save");
      compile = new Button("draw");
      stop = new Button("control");
      l = new Label("Line 0");
      status = new TextArea();
      p1.add(ta);
      p1.add(load);
      p1.add(stop);
      p1.add(compile);
      p1.add(status);
      p1.add(l);
      current = p1;

      ta.reshape(10,40,380,200);
      load.reshape(10,250,100,27);
	    stop.reshape(120,250,100,27);
      compile.reshape(230,250,100,27);
      status.reshape(10,280,380,100);
      l.reshape(340,250,350,27);



      t = new Thread(this);
	  show();

      this.requestFocus();

	  t.start();
    }

    /*------------------------------------------
	 show the current line number
	------------------------------------------*/

    public void run() {
		ResFiles.read();
		isread = true;

		while (true) {
			try {
				// Any exception leaves the inner loop and is ignored, and the outer loop starts
				// the polling again.
				while (true) {
	                Thread.sleep(500);
	                l.setText("Line: "+line(ta.getCaretPosition(),ta.getText()));
				}
			} catch ( Exception e ) {

	        }
		}
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
            System.exit(0);
        }
        // isread gates every button, since GameLoader and the file lookups need the folder index
        // that run loads first.
        if (e.id == Event.ACTION_EVENT && isread) {
            if (e.target == load) {
				if (current!=null) current.hide();
                GameLoader gl = new GameLoader(this);
				this.add(gl);
				gl.reshape(0,0,400,440);
				validate();
				current = gl;
			}
            if (e.target == compile) {
							stopit = false;
							if (current!=null) current.hide();
							new LogoGraphics3D(ta.getText(),direc,this);
						}
            if (e.target == stop) {
                if (cf==null) {
										cf = new ControlFrame(this);
								} else {
										cf.show();
										cf.requestFocus();
								}
            }
        }
        if (e.id == Event.KEY_ACTION || e.id == Event.KEY_PRESS) {
            this.process(e.key);
		}
	  return false;
    }

	  public void process(int key) {
        if (bf!=null) bf.handleEvent(key);
	  }

    /**
     * Counts the newline bytes before position in the text's bytes, giving a zero-based line
     * number: for "a\nb\nc" at position 4 the bytes at 1 and 3 are newlines, so the result is 2.
     */
    public static int line (int position, String s) {
        byte[] ar = s.getBytes();
        int lines = 0;
        for (int i=0; i<position; i++) {
            if (ar[i]==10) lines++;
        }
        return lines;
    }

    public static void main(String[] args) {
      final L3DCompiler applet = new L3DCompiler();
      // The window's close event reaches the applet as the WINDOW_DESTROY that ends the program.
      Frame f = new Frame("L3DCompiler") {
        { enableEvents(AWTEvent.WINDOW_EVENT_MASK); }
        protected void processWindowEvent(WindowEvent e) {
          if (e.getID() == WindowEvent.WINDOW_CLOSING) applet.handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
          super.processWindowEvent(e);
        }
      };
      f.add(applet);
      // init is called here by hand because no browser starts the applet.
      applet.init();
      f.resize(680,600);
      f.show();
    }
}
