/**
 *
 * Provides Vektors and Vector-arithmetical operations.
 */
class Vektor
{double x;double y;double z;boolean change=false;
 public Vektor(double x,double y,double z)
 {this.x=x;this.y=y;this.z=z;}

  public void print()
  {System.out.println(""+x+" "+y+" "+z);
  }

  public double length()
  {return Math.sqrt(x*x+y*y+z*z);
  }

  public void transform(double x,double y,double z)
  {this.x+=x;this.y+=y;this.z+=z;
  }

  /**
   * Changes elevation by teta while keeping the length; change records that the vector has gone
   * over a pole, and while it is set, later turns go the other way.
   */
  public void rotup(double teta)
  {if(change)teta=-teta;
   double d=Math.sqrt(x*x+y*y+z*z);
   double d2=Math.sqrt(x*x+y*y);
   double phi=0;
   // phi is the horizontal angle measured from +y toward +x, in 0 to 2π; for x=1, y=0 both of the
   // first two branches give π/2.
   if(d2!=0)
   {if(x==0)
    {if(y<0)
     {phi=Math.PI;
      }
     }
    else
    {if(x>0&&y>=0)
     phi=Math.acos(y/d2);
     if(x>0&&y<=0)
     phi=Math.asin(-y/d2)+Math.PI/2;
     if(x<0&&y<=0)
     phi=Math.asin(-x/d2)+Math.PI;
     if(x<0&&y>=0)
     phi=Math.acos(-x/d2)+3*Math.PI/2;
     }
    }
   double elevation;
   // A vertical vector has no defined horizontal angle, so its elevation is set to ±π/2 and change
   // is toggled.
   if(d2!=0)elevation=Math.atan(z/d2);
   else
   {if(z>=0)elevation=Math.PI/2;
    else elevation=-Math.PI/2;
    if(change)change=false;
    else change=true;
    }
   teta=elevation+teta;
   // Going past a pole reflects the elevation back and turns phi by π; teta=π gives π/2-(π-π/2)=0,
   // now facing the other way.
   if(teta>Math.PI/2)
   {teta=Math.PI/2-(teta-Math.PI/2);
    if(phi<=Math.PI)
    phi=phi+Math.PI;
    else phi=phi-Math.PI;
    if(change)change=false;
    else change=true;
    }
   if(teta<-Math.PI/2)
   {teta=-Math.PI/2-(teta+Math.PI/2);
    if(phi<=Math.PI)
    phi=phi+Math.PI;
    else phi=phi-Math.PI;
    if(change)change=false;
    else change=true;
    }
   // Keeps phi within 0 to 2π after the π turns.
   if(phi>2*Math.PI)phi-=2*Math.PI;
   if(phi<0)phi+=2*Math.PI;
   // The horizontal part is the length times the cosine of the new elevation.
   x=Math.sin(phi)*Math.cos(teta)*d;
   y=Math.cos(phi)*Math.cos(teta)*d;
   z=Math.sin(teta)*d;
   }

  /**
   * Rotates around the z axis by phi; z and the length of the horizontal part stay the same.
   */
  public void rotright(double phi)
  {double d2=Math.sqrt(x*x+y*y);
   double toretphi=0;
   if(d2!=0)
   {if(x==0)
    {if(y<0)toretphi=Math.PI;
     }
    else
    {if(x>0&&y>=0)
     toretphi=Math.acos(y/d2);
     if(x>0&&y<=0)
     toretphi=Math.asin(-y/d2)+Math.PI/2;
     if(x<0&&y<=0)
     toretphi=Math.asin(-x/d2)+Math.PI;
     if(x<0&&y>=0)
     toretphi=Math.acos(-x/d2)+3*Math.PI/2;
     }
    }
    phi=toretphi+phi;
    if(phi<0)phi+=2*Math.PI;
    if(phi>2*Math.PI)phi-=2*Math.PI;
    // With x=0, y=1 and phi=π/2, the angle becomes π/2, so x becomes 1 and y becomes about 0.
    x=Math.sin(phi)*d2;
    y=Math.cos(phi)*d2;
  }
 }
