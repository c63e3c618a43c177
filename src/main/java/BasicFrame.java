/*
 * Panel that places the DisplayCanvas at (10,40) with no layout manager and keeps the last key
 * code, which it also copies into the canvas.
 */
import java.awt.Panel;

class BasicFrame extends Panel{
  private static final long serialVersionUID = -1705702317061735831L;
  DisplayCanvas dc;
  int key;
  public BasicFrame(DisplayCanvas dc){
    resize(640,520);
    setLayout(null);
    this.dc=dc;
    add(dc);
    dc.reshape(10,40,640,480);
    show();
  }
  
  /**
   * The key is read once: it is returned and reset to 0, so a second call with no new key returns
   * 0.
   */
  public int getKeyCode(){
    int help=key;
    key=0;
    return help;
  }
  
  public void handleEvent(int key){
    this.key=key;
    dc.key=this.key;
  }
}
