/*
 * Emulates a 640x480 screen whose pixels are one-byte colour indices in a static pixelbuffer
 * shared by all instances. Drawing methods write indices there, then call imf.misrc3.newPixels on
 * the changed area. A background loop repaints img3 about every 100 ms unless buffermode is on, in
 * which case img2 is shown and changes only through bufferswap. Text uses an 80x30 grid of 8x16
 * cells drawn from the font table, and input reads the key field that BasicFrame sets.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.InputStream;

class DisplayCanvas extends Canvas implements Runnable{
  Graphics h;
  static Image img;
  static Image img2;
  static Image img3;
  /**
   * One byte per pixel, at index y*640+x; it holds a palette index, not an RGB value.
   */
  static byte[] pixelbuffer=null;
  int w=640;
  int height=480;
  static ImageFrameL3D imf;

  /**
   * The constructor creates this thread but does not start it; run only repaints once the thread
   * has been started.
   */
  Thread t;
  boolean running=true;
  
  BitBlockTable bbt;
  FileTable ft;
  DimList dl;
  ReturnStapel rs;
  DimList dl2;
  BasicFrame bf;
  int screen=12; // screen 12 is standard
  /**
   * Text cursor in character cells: the column runs 0 to 80 (printnol can leave it at 80) and the
   * row runs 0 to 29.
   */
  int cursorx;
  int cursory;
  int key; // last key code received
  /**
   * 256 characters of 128 entries each, read as 16 rows of 8 pixels; 0 means background.
   */
  int[][] fontpixels;
  /**
   * It is still 0 during the constructor's first clear and is set to 15 right after.
   */
  int curcolor;
  boolean img3complete=false;
  private static final long serialVersionUID = 3471700310410028803L;  
  
  /**
   * When true, run stops repainting, update shows img2, and only bufferswap makes drawing visible.
   */
  boolean buffermode=false;
  
  public DisplayCanvas(){
    bbt=new BitBlockTable(this);
    ft=new FileTable();
    dl=new DimList();
    rs=new ReturnStapel();

    // Only the first instance builds the ImageFrameL3D; later instances reuse the static images
    // and buffer.
    if(img==null){
      imf=new ImageFrameL3D();
      img2=imf.img2;
      img3=imf.img3;
      img=img3;
      pixelbuffer=imf.src3;
    }
    
    // This Graphics draws onto img2; bufferswap uses it to copy img3 there.
    h=img2.getGraphics();
    
    // Because curcolor is still 0 here, the initial clear is black.
    fillRectCol(0,0,640,480,curcolor);
    
    curcolor=15;
   
    fontpixels=fontPixels();
    
    L3DCompiler.app.requestFocus();
    
    t=new Thread(this);
  }
  
  /**
   * Normal mode sleeps 25 ms plus 75 ms per repaint, about ten frames a second; buffermode only
   * idles in 25 ms steps. The catch also swallows InterruptedException, so only running=false ends
   * the loop.
   */
  public void run(){
      while(running){
        try{
          if(!buffermode) repaint();
          Thread.sleep(25);
          if(!buffermode) Thread.sleep(75);
        }
        catch(Exception e){
        }
      }
  }
   
  /**
   * Reads 256*128 bytes from the /DATA.DAT resource. If the resource is missing,
   * getResourceAsStream returns null and the caught exception leaves an all-zero table, so text
   * draws as blank cells. A short file makes read return -1, which drawByte treats as a lit pixel.
   */
  public int[][] fontPixels(){
    int[][] pixels=new int[256][128];
    try{
        InputStream is=getClass().getResourceAsStream("/DATA.DAT");
        for(int a=0;a<256;a++) for(int b=0;b<128;b++) pixels[a][b]=is.read();
        is.close();
        return pixels;
      }
      catch(Exception e){
        return pixels;
      }
  }

  /**
   * Draws the image straight over the canvas instead of letting AWT clear the background first.
   */
  public synchronized void update(Graphics g) {
    if(!buffermode) g.drawImage(img3,0,0,this);
    else g.drawImage(img2,0,0,this);
  }

  public void updateb(Graphics g){
    if(!buffermode) g.drawImage(img3,0,0,this);
    else g.drawImage(img2,0,0,this);
    paint(g);    
  }

  /**
   * img3complete turns true once a whole frame of img3 is reported; returning true keeps further
   * updates coming.
   */
  public synchronized boolean imageUpdate(Image img,int infoflags,int x,int y,int width,int height){
    if(img==this.img3 && (infoflags & ImageObserver.FRAMEBITS)!= 0){
      img3complete=true;
    }
    return true;
  }
  
  /**
   * Uses only the first byte of t, so t must not be empty. Negative bytes are shifted into 0..255,
   * for example -61 becomes 195. The cell at text position (x,y) starts at pixel (x*8, y*16), and
   * font entries are read row by row, f = row*8 + column. curcolor is borrowed for each pixel and
   * restored at the end.
   */
  public synchronized void drawByte(String t,int x,int y){
    int kc=curcolor;
    int b=t.getBytes()[0];
    if(b<0) b=b+256;
    int f=0;
    for(int a=0;a<16;a++) for(int c=0;c<8;c++){
      if(fontpixels[b][f]==0) curcolor=0; else curcolor=kc;
      drawPointCol(x*8+c,y*16+a,curcolor);
      f++;
    }
    curcolor=kc;
  }

  public synchronized void bufferswap(){
    // Outside buffermode, img2 is not shown, so there is nothing to swap.
    if(!buffermode) return;
    h.drawImage(img3,0,0,this);
    repaint();
  }
  
  public synchronized void setscreen(int s){
    screen=s;
  }
  
  public synchronized void CLS(){
    fillRectCol(0,0,640,480,0);
    cursorx=0;
    cursory=0;
  }
  
  public synchronized int EOF(int k){
    return ft.EOF(k);
  }
  
  /**
   * Scrolls text up one 16-pixel row: rows 16..479 move to 0..463, and the freed bottom row is
   * cleared.
   */
  public synchronized void move(){
    copyArea(0,16,640,464,0,-16);
    fillRectCol(0,464,640,16,0);
  }

  /**
   * Always ends on a fresh line. For example, 10 characters at column 75 put 5 on the current row
   * and 5 on the next, leaving the cursor at column 0 of the row after that. Reaching row 30
   * scrolls, and the cursor stays on row 29.
   */
  public synchronized void print(String t){
    int ct=t.length();
    int b=0;
    while(b<ct){
      int a;
      for(a=cursorx;a<80 && b<ct;a++,b++){
        String s=t.substring(b,b+1);
        fillRectCol(a*8,cursory*16,8,16,0);
        drawByte(s,a,cursory);
      }
      cursorx=0;
      cursory++;
      if(cursory==30){
        move();
        cursory--;
      }
    }
    // An empty string still advances one line, printing a blank line.
    if(ct==0){
      cursorx=0;
      cursory++;
      if(cursory==30){
        move();
        cursory--;
      }
    }
  }
  
  /**
   * Like print, but the cursor stays just after the last character instead of moving to a new
   * line.
   */
  public synchronized void printnol(String t){
    int ct=t.length();
    int b=0;
    while(b<ct){
      int a;
      for(a=cursorx;a<80 && b<ct;a++,b++){
        String s=t.substring(b,b+1);
        fillRectCol(a*8,cursory*16,8,16,0);
        drawByte(s,a,cursory);
      }
      // a can be 80 here; the next printnol or print then draws nothing on this row and wraps
      // first.
      cursorx=a;
      // Text that does not fit goes on at the left margin of the next line.
      if(b<ct){
        cursorx=0;
        cursory++;
        if(cursory==30){
          move();
          cursory--;
        }
      }
    }
  }

  /**
   * Line editor on the text screen; the returned text excludes Enter. sx is the starting column,
   * so Backspace and Left cannot erase anything that was there before input began.
   */
  public String input(){
    boolean go=true;
    String in="";
    int sleep=0;
    int sx=cursorx;
    // Polls the key field every 100 ms until Enter arrives or the program is stopped.
    while(go==true){
      if(L3DCompiler.app.stopit) return in;
      // blinking cursor
      sleep=(sleep+1)%2;
      if(sleep==0)fillRectCol(cursorx*8,cursory*16,8,16,0);
      else fillRectCol(cursorx*8,cursory*16,8,16,7);
      try{
        if(key==Event.ENTER){
          fillRectCol(cursorx*8,cursory*16,8,16,0);
          go=false;
          key=0;
          cursorx=0;
          cursory++;
          if(cursory==30){
            move();
            cursory--;
          }
        }
        else if(((key==Event.BACK_SPACE) || (key==Event.LEFT)) && cursorx>sx){
          int l=in.length();
          if(l>0) in=in.substring(0,l-1);
          cursorx--;
          // Clears 16 pixels, the removed character's cell plus the cell where the blinking cursor
          // was.
          fillRectCol(cursorx*8,cursory*16,16,16,0);
          key=0;
        }
        else if(key!=Event.LEFT && key!=Event.BACK_SPACE && key!=0 && cursorx<80){
          byte[] b=new byte[1];
          b[0]=(byte) key;
          String ss=new String(b);
          key=0;
  
          fillRectCol(cursorx*8,cursory*16,8,16,0);
          drawByte(ss,cursorx,cursory);
  
          in=in+ss;
          
          cursorx++;
        }
        Thread.sleep(100);
        // In buffermode, typed characters would stay hidden without a swap on every poll.
        if(buffermode) bufferswap();
      }
      catch(Exception e){
      }      
    }

    return in;
  }
    
  /**
   * Waits for exactly l keystrokes with no echo and no Enter; every nonzero key counts as one raw
   * byte. key is cleared first so an earlier press is not counted. When stopped, it returns l
   * spaces so callers still get length l; l <= 0 returns "" at once.
   */
  public String inputstr(int l){
    String in="";
    key=0;
    int a=0;
    while(a<l){
      if(L3DCompiler.app.stopit){
        String s="";
        for(int b=0;b<l;b++) s+=" ";
        return s;
      }
      try{
        Thread.sleep(100);
        if(key!=0){
          byte[] b=new byte[1];
          b[0]=(byte) key;
          String ss=new String(b);
          key=0;
          in=in+ss;
          a++;
        }
      }
      catch(Exception e){
      }
    }
    return in;
  }

  /**
   * Screen 11 has two colours: 0 is black and anything else is white. Otherwise the 16 indices
   * give the RGB of getColor's entry packed as red*65536 + green*256 + blue; for example, 4 is
   * (127,0,0), giving 127*65536 = 8323072. Indices outside 0..15 give white.
   */
  public int getIntOfColor(int a){
    if(screen==11){
      if(a==0) return 0;
      else return 16777215;
    }
    
    if(a==0) return 0;
    else if(a==1) return 127;
    else if(a==2) return 32512; 
    else if(a==3) return 32639;
    else if(a==4) return 8323072;
    else if(a==5) return 8323199;
    else if(a==6) return 8355584;
    else if(a==7) return 8355711;
    else if(a==8) return 12566463;
    else if(a==9) return 255;
    else if(a==10) return 65280;
    else if(a==11) return 65535;
    else if(a==12) return 16711680;
    else if(a==13) return 16711935;
    else if(a==14) return 16776960;
    else if(a==15) return 16777215;
    else return 16777215;
  }

  /**
   * Same palette as getIntOfColor, returned as a new Color object on each call.
   */
  public Color getColor(int a){
    if(screen==11){
      if(a==0) return new Color(0,0,0);
      else return new Color(255,255,255);
    }
    
    if(a==0) return new Color(0,0,0);
    else if(a==1) return new Color(0,0,127);
    else if(a==2) return new Color(0,127,0); 
    else if(a==3) return new Color(0,127,127);
    else if(a==4) return new Color(127,0,0);
    else if(a==5) return new Color(127,0,127);
    else if(a==6) return new Color(127,127,0);
    else if(a==7) return new Color(127,127,127);
    else if(a==8) return new Color(191,191,191);
    else if(a==9) return new Color(0,0,255);
    else if(a==10) return new Color(0,255,0);
    else if(a==11) return new Color(0,255,255);
    else if(a==12) return new Color(255,0,0);
    else if(a==13) return new Color(255,0,255);
    else if(a==14) return new Color(255,255,0);
    else if(a==15) return new Color(255,255,255);
    else return new Color(255,255,255);
  }

  public synchronized void drawPoint(int x,int y,int c){
    // In screen 11, index 1 is drawn as 15; the *Col methods that these wrappers call do no such
    // remapping.
    if(screen==11 && c==1) c=15;
    drawPointCol(x,y,c);
  }

  public synchronized void drawLine(int x,int y,int x2,int y2,int c){
    if(screen==11 && c==1) c=15;
    drawLineCol(x,y,x2,y2,c);
  }
  
  public synchronized void fillRect(int x,int y,int x2,int y2,int c){
    if(screen==11 && c==1) c=15;
    fillRectCol(x,y,x2,y2,c);
  }
  
  public synchronized void drawRect(int x,int y,int x2,int y2,int c){
    if(screen==11 && c==1) c=15;
    drawRectCol(x,y,x2,y2,c);
  }
  
  public synchronized void drawCircle(int x,int y,int r,int c){
    if(screen==11 && c==1) c=15;
    // Passes the top-left of the 2r square; the oval routines take their radius from the h
    // argument, here r.
    drawOvalCol(x-r,y-r,r,r,c);
  }
  
  public synchronized void fillCircle(int x,int y,int r,int c){
    if(screen==11 && c==1) c=15;
    fillOvalCol(x-r,y-r,r,r,c);
  }
  
  /**
   * Same as the four-argument form, but with the current colour.
   */
  public synchronized void fillCircle(int x,int y,int r){
    int c=curcolor;
    if(screen==11 && c==1) c=15;
    fillOvalCol(x-r,y-r,r,r,c);
  }
  
  public int getPoint(int x,int y){
    // Pixels are one byte each in a 640-wide row: (x,y) sits at y*640+x; off the screen is 0.
    if(x<0||y<0||x>=640||y>=480) return 0;
    return pixelbuffer[(y)*640+x];
  }

  /**
   * Copies the w x h rectangle at (x,y) row by row, at index j*w+i; pixels off the screen read as
   * 0. The GC request happens only for new blocks of at least 2000 pixels, for example 50x40.
   */
  public synchronized void saveBitBlock(String name,int x,int y,int w,int h){
            byte[] buffer;
            if(bbt.contained(name)==false){
                BitBlock bb=new BitBlock(w,h,name);
                bbt.add(bb);
                if(w*h>=2000) System.gc();
              }
            // Saving again under a name gives the block a new buffer of the new size.
            buffer=new byte[w*h];
            for(int i=0;i<w;i++) for(int j=0;j<h;j++){
              buffer[(j)*w+i]=(byte)getPoint(x+i,y+j);
            }
              bbt.setValue(name,w,h,buffer,w);
  }

  /**
   * Unknown names are ignored. Pixels are clipped one by one, then the whole rectangle is marked
   * changed once.
   */
  public void drawBitBlock(String name,int x,int y){
                if(bbt.contained(name)){
                  BitBlock b=bbt.getBitBlock(name);
                  for(int i=0;i<b.w;i++) for(int j=0;j<b.height;j++){
                    int g=j*b.w+i;
                    drawPointb(x+i,y+j,b.pixels[g]);
                  }
                  imf.misrc3.newPixels(x,y,b.w,b.height);
                }
  }

  /**
   * No clipping: both the source and the shifted target must lie inside the 640x480 buffer, or the
   * index can go out of bounds or wrap into a neighbouring row. Pixels are visited in ascending
   * order, so an overlapping shift up or left, as in move, reads each source pixel before it is
   * overwritten.
   */
  public void copyArea(int x,int y,int w,int h,int xdif,int ydif){
    for(int i=0;i<w;i++) for(int j=0;j<h;j++){
      pixelbuffer[(y+j+ydif)*640+x+i+xdif]=pixelbuffer[(y+j)*640+x+i];
    }
    imf.misrc3.newPixels(x+xdif,y+ydif,w,h);
  }
  

  /**
   * Steps along the unit direction about once per pixel of length; the end point is drawn
   * separately. For example, (0,0) to (3,4) has length 5, with steps of 0.6 and 0.8, and plots
   * (0,0), (0,0), (1,1), (1,2), (2,3), then (3,4). A zero-length line plots only the end point.
   */
  public void drawLineb(int x,int y,int x2,int y2,int c){
    drawPoint(x2,y2,c);
    double length=Math.sqrt((x2-x)*(x2-x)+(y2-y)*(y2-y));

		if(length==0){
			return;
		}
		
		//step in x per unit of length
	  double difx=(x2-x)/length;
    //step in y per unit of length
		double dify=(y2-y)/length;

		double counterx=x;
		double countery=y;
		for(int a=0;a<length;a++){
			drawPoint((int)counterx,(int)countery,c);
			counterx+=difx;
			countery+=dify;
		}
  }
  
  public void drawLineCol(int x,int y,int x2,int y2,int c){
    drawPoint(x2,y2,c);
    double length=Math.sqrt((x2-x)*(x2-x)+(y2-y)*(y2-y));

		if(length==0){
      // A zero-length line still marks its single pixel as changed.
      imf.misrc3.newPixels(x,y,1,1);
			return;
		}
		
		//step in x per unit of length
	  double difx=(x2-x)/length;
    //step in y per unit of length
		double dify=(y2-y)/length;

		double counterx=x;
		double countery=y;
		for(int a=0;a<length;a++){
			drawPoint((int)counterx,(int)countery,c);
			counterx+=difx;
			countery+=dify;
		}
    imf.misrc3.newPixels(x,y,x2-x,y2-y);
  }

  /**
   * Circle of radius h centred at (x+r, y+r); w is not used. For each column a, it plots the
   * largest b with a²+b² ≤ r², mirrored above and below. For r=2 this gives b=2 at a=0, b=1 at
   * a=±1, and b=0 at a=±2.
   */
  public void drawOvalb(int x,int y,int w,int h,int c){
    int r=h;
    for(int a=-r;a<=r;a++) for(int b=0;b<=r;b++) if(a*a+b*b<=r*r && a*a+(b+1)*(b+1)>r*r){
      drawPoint(x+a+r,y-b+r,c);
      drawPoint(x+a+r,y+b+r,c);
    }
  }
  
  public void drawOvalCol(int x,int y,int w,int h,int c){
    int r=h;
    for(int a=-r;a<=r;a++) for(int b=0;b<=r;b++) if(a*a+b*b<=r*r && a*a+(b+1)*(b+1)>r*r){
      drawPoint(x+a+r,y-b+r,c);
      drawPoint(x+a+r,y+b+r,c);
    }
    imf.misrc3.newPixels(x,y,w*2,h*2);
  }

  /**
   * Plots every lattice point with a²+b² ≤ r², centred at (x+r, y+r).
   */
  public void fillOvalb(int x,int y,int w,int h,int c){
    int r=h;
    for(int a=-r;a<=r;a++) for(int b=-r;b<=r;b++) if(a*a+b*b<=r*r){
      drawPoint(x+a+r,y+b+r,c);
    }
  }

  public void fillOvalCol(int x,int y,int w,int h,int c){
    int r=h;
    for(int a=-r;a<=r;a++)
    for(int b=-r;b<=r;b++)
    if(a*a+b*b<=r*r)
    {
      drawPoint(x+a+r,y+b+r,c);
    }
    imf.misrc3.newPixels(x,y,w*2,h*2);
  }
  
  /**
   * Outline of a w x h rectangle whose top-left is (x,y); the right and bottom edges are at x+w-1
   * and y+h-1.
   */
  public void drawRectb(int x,int y,int w,int h,int c){
    for(int a=0;a<w;a++){
      drawPoint(x+a,y,c);
      drawPoint(x+a,y+h-1,c);
    }
    for(int a=0;a<h;a++){
      drawPoint(x,y+a,c);
      drawPoint(x+w-1,y+a,c);
    }
  }
  
  public void drawRectCol(int x,int y,int w,int h,int c){
    for(int a=0;a<w;a++){
      drawPoint(x+a,y,c);
      drawPoint(x+a,y+h-1,c);
    }
    for(int a=0;a<h;a++){
      drawPoint(x,y+a,c);
      drawPoint(x+w-1,y+a,c);
    }
    imf.misrc3.newPixels(x,y,w,h);    
  }

  public void fillRectb(int x,int y,int w,int h,int c){
    for(int a=0;a<w;a++) for(int b=0;b<h;b++){
      drawPoint(x+a,y+b,c);
    }
  }
  
  /**
   * Writes through drawPointb, so it has no screen-11 remapping and no per-pixel update; the whole
   * area is marked once at the end.
   */
  public void fillRectCol(int x,int y,int w,int h,int c){
    for(int a=0;a<w;a++) for(int b=0;b<h;b++){
      drawPointb(x+a,y+b,c);
    }
    imf.misrc3.newPixels(x,y,w,h);
  }
  
  public void drawPointb(int x,int y,int c){
    // What lies outside the 640x480 screen is not drawn.
    if(x<0||y<0||x>=640||y>=480) return;
    // Only the low 8 bits of c are stored.
    pixelbuffer[(y)*640+x]=(byte) c;
  }

  /**
   * Marks just this pixel changed, so shapes built from drawPoint calls issue one update per
   * pixel.
   */
  public void drawPointCol(int x,int y,int c){
    drawPointb(x,y,c);
    imf.misrc3.newPixels(x,y,1,1);
  }
}
