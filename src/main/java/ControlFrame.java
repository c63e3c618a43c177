/*
 * Small control window for a running L3DCompiler, with one button that asks the program to stop
 * and one that toggles the variable listing. The label shows the result of the last click. Both
 * actions only change flags on the compiler object; the window never calls into the program
 * directly.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;

class ControlFrame extends Frame{
  L3DCompiler l3d;
  Button stop;
  Button protocol;
  Label la;
  
  public ControlFrame(L3DCompiler l3d){
    super("BrowserBasic Control");
    pack();
    resize(400,200);
    setLayout(null);
    this.l3d=l3d;
    stop=new Button("stop program");
    protocol=new Button("turn on variables printed in textarea");
    la=new Label("info");
    add(stop);
    add(protocol);
    add(la);
    stop.reshape(10,40,360,27);
    protocol.reshape(10,70,360,27);
    la.reshape(10,100,360,27);
    // The protocol button's first caption matches the compiler's current setting, so the toggle's
    // label and state agree from the start.
    if(l3d.protocol) protocol.setLabel("turn off variables printed in textarea");
    show();
  }
  
  public boolean handleEvent(Event ev){
    // Closing the window only hides it; the frame and the flags it controls stay alive.
    if(ev.id==Event.WINDOW_DESTROY) hide();
    // Stopping only sets a flag that the running program must poll.
    if(ev.id==Event.ACTION_EVENT) if(ev.target==stop){ l3d.stopit=true;la.setText("BASIC program signaled to stop");}
    // Each click flips l3d.protocol and sets the caption to describe the next click, not the
    // current state.
    if(ev.id==Event.ACTION_EVENT) if(ev.target==protocol){
      if(l3d.protocol){ l3d.protocol=false;la.setText("variable list output off");protocol.setLabel("turn on variables printed in textarea");}
      else{ l3d.protocol=true;la.setText("variable list output on");protocol.setLabel("turn off variables printed in textarea");}
    }
    // Returning false lets AWT pass the event on to its default handling.
    return false;
  }
}
