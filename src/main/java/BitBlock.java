/*
 * Named block of w by height pixels; BitBlockTable sets its colour-index byte buffer, and its
 * first image comes from ImfL3D.
 */
import java.awt.Graphics;
import java.awt.Image;

class BitBlock{
  Image img;
  byte[] pixels;
  int w;
  int height;
  String name;
  ImfL3D imf;
  Graphics h;
  
  public BitBlock(int w,int height,String name){
    this.w=w;
    this.height=height;
    this.name=name;
    imf=new ImfL3D(w,height);
    img=imf.img;
  }
}
