/*
 * Turtle-style 3D cursor with a position and a heading. Each move records a Line from the old to
 * the new position, in the current colour, into a LineHolder.
 */
import java.awt.Color;

class Cursor{
  Vektor base;
  Vektor direction;
  LineHolder lh;
  
  public Cursor(){
    lh=new LineHolder();
    base=new Vektor(0,0,0);
    direction=new Vektor(0,1,0);
  }
  
  Color c=Color.black;
  
  public void move(double m){
    // The position is copied before and after the move, so the stored Line does not share the base
    // object that later moves keep changing.
    Vektor pb=new Vektor(base.x,base.y,base.z); 
    base.transform(direction.x*m,direction.y*m,direction.z*m);
    Vektor ba=new Vektor(base.x,base.y,base.z);
    Line l=new Line(pb,ba,c);
    lh.add(l);
  }
  
  public void right(double a){
    direction.rotright(a);
  }
  
  public void up(double a){
    direction.rotup(a);
  }
  
  public void setColor(Color c){
    this.c=c;    
  }
}
