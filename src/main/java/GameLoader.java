/*
 * Shows a panel listing the bundled games and, when its button is pressed, loads the chosen game's
 * source text into the editor text area of the L3DCompiler it was given. handleEvent only sets the
 * loadb flag. A thread started by the constructor polls that flag, reads the resource, stores the
 * game's directory in lc.direc, hides this panel, shows the editor panel and ends its loop.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.io.InputStream;

class GameLoader extends Panel implements Runnable {

	L3DCompiler lc;
	List l;
	Button b;
  /**
   * thedirs and thefiles run in parallel, index i naming a directory and the source file inside
   * it, so both arrays and the loop bound below must stay at 33 entries.
   */
  String[] thefiles = new String[33];
  String[] thedirs = new String[33];
	Thread t;
	boolean loadb = false;
	boolean running = true;
	private static final long serialVersionUID = 2719727152303495080L;

   public GameLoader(L3DCompiler lc) {
    this.resize(400,400);
    t = new Thread(this);
	this.lc = lc;
	setLayout(null);
	l = new List();
	b = new Button("load");
	add(l);
	add(b);
	l.reshape(10,40,380,300);
	b.reshape(10,350,380,27);
	this.lc = lc;

    thedirs[0] = "2bomb";
    thedirs[1] = "Bombatac";
    thedirs[2] = "BummBong";
    thedirs[3] = "Bworld";
	thedirs[4] = "Comball";
	thedirs[5] = "ICEPAC";
	thedirs[6] = "Icerace";
	thedirs[7] = "ICEWARS";
    thedirs[8] = "Kbreak";
    thedirs[9] = "Kmoon";
    thedirs[10] = "M21";
    thedirs[11] = "mball";
	thedirs[12] = "MShift";
	thedirs[13] = "Mtowers";
	thedirs[14] = "Pacfull2";
    thedirs[15] = "Planeto";
    thedirs[16] = "Sacmania";
    thedirs[17] = "Spacecon";
    thedirs[18] = "Starbrea";
    thedirs[19] = "Sunmoon";
    thedirs[20] = "Truebreak";
    thedirs[21] = "Turbor";
    thedirs[22] = "Xarrow";
	thedirs[23] = "X-Black";
	thedirs[24] = "Xfight";
	thedirs[25] = "Xlast";
    thedirs[26] = "Xlines";
    thedirs[27] = "Xpac";
    thedirs[28] = "Xpoint";
    thedirs[29] = "X-Race";
	thedirs[30] = "Xroll";
	thedirs[31] = "Xsquare";
	thedirs[32] = "Xworld";

    thefiles[0] = "2bomb.bas";
    thefiles[1] = "Bombatac.bas";
    thefiles[2] = "BUMMBONG.BAS";
    thefiles[3] = "bworld.bas";
    thefiles[4] = "Comball.bas";
    thefiles[5] = "ICEPAC.BAS";
    thefiles[6] = "Icerac2.bas";
    thefiles[7] = "Icewar2.bas";
    thefiles[8] = "KBREAK.BAS";
    thefiles[9] = "kmoon.bas";
    thefiles[10] = "M21B.BAS";
    thefiles[11] = "mball.bas";
    thefiles[12] = "MSHIFT.bas";
    thefiles[13] = "Mtowers.bas";
    thefiles[14] = "Pacfull2.bas";
    thefiles[15] = "planeto.bas";
    thefiles[16] = "Sacmania.bas";
    thefiles[17] = "Spacecon.bas";
    thefiles[18] = "starbrea.bas";
    thefiles[19] = "Sunmoon.bas";
    thefiles[20] = "SCHTEST.BAS";
    thefiles[21] = "TURBOR.BAS";
    thefiles[22] = "xarrow.bas";
    thefiles[23] = "X-Black.bas";
    thefiles[24] = "XFIGHT.BAS";
    thefiles[25] = "Xlast.bas";
    thefiles[26] = "xlines.bas";
    thefiles[27] = "Xpac.bas";
    thefiles[28] = "XPOINT.BAS";
    thefiles[29] = "X-Race2.bas";
    thefiles[30] = "xroll.bas";
    thefiles[31] = "XSQUARE.BAS";
    thefiles[32] = "Xworld.bas";

	for (int i=0; i<33; i++) {
		l.addItem(thedirs[i]);
	}

	show();
	t.start();
  }


	public void run() {
		String name;
		while (running) {
			try {
				Thread.sleep(100);
				// Polled every 100 ms; the flag is cleared first so that one press starts one
				// load.
				if (loadb) {
					loadb = false;
					int i = l.getSelectedIndex();
					if (i!=-1) {
						// Selecting Xpac, index 27, reads /Games/Xpac/Xpac.bas and sets the game
						// directory to /Games/Xpac/.
						name = new String("/Games/"+thedirs[i]+"/"+thefiles[i]);
            String dirdir = new String("/Games/"+thedirs[i]+"/");
						byte [] buf = new byte[1024];
						InputStream fis = getClass().getResourceAsStream(name);
						lc.ta.setText("");
						while (true) {
							int num = fis.read(buf, 0, buf.length);
							if (num==-1) break;
							else {
								byte [] chunk = new byte[num];
								for (int k=0; k<num; k++) {
									chunk[k] = buf[k];
								}
								// Each chunk is turned into text with the platform default charset
								// and appended in order.
								String str = new String(chunk);
								lc.ta.append(str);
							}
						}
						fis.close();
						lc.direc = dirdir;
						hide();
						L3DCompiler.app.p1.show();
						L3DCompiler.app.current = L3DCompiler.app.p1;
						// Ending the loop ends the thread; an exception during a load is caught
						// below, and the loop keeps polling.
						running = false;
					}
				}
			} catch (Exception E) {
			}
		}
    }

    public boolean handleEvent(Event e) {
	  if (e.id == Event.ACTION_EVENT) {
      if (e.target == b) {
        loadb = true;
      }
	  }
	  // Returning false leaves the event unhandled, so AWT passes it on to the parent container.
	  return false;
    }
}
