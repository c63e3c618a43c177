/*
 * Keeps BitBlocks in an array and looks them up by name with a linear search. Names are not kept
 * unique, so a lookup returns the first match, while the setters change every block with that
 * name.
 */
import java.awt.Image;

class BitBlockTable{
  BitBlock[] blocks;
  DisplayCanvas dc;
  
  public BitBlockTable(DisplayCanvas dc){
    blocks=new BitBlock[0];
    this.dc=dc;
  }
  
  /**
   * The array grows by one element on each add, copying every entry, so n adds cost O(n²) copies
   * in total.
   */
  public void add(BitBlock bb){
    BitBlock[] neu=new BitBlock[blocks.length+1];
    int l=blocks.length;
    for(int a=0;a<l;a++) neu[a]=blocks[a];
    neu[blocks.length]=bb;
    blocks=neu;
  }
  
  /**
   * Returns null for an unknown name; a null name throws NullPointerException when the table is
   * not empty.
   */
  public BitBlock getBitBlock(String name){
    int l=blocks.length;
    for(int a=0;a<l;a++) if(name.equals(blocks[a].name)) return blocks[a];
    return null;
  }
  
  public boolean contained(String name){
    int l=blocks.length;
    for(int a=0;a<l;a++) if(name.equals(blocks[a].name)) return true;
    return false;
  }

  /**
   * The pixel buffer and its size are replaced; ct is ignored, and every block with this name
   * gets the same buffer.
   */
  public void setValue(String name,int w,int h,byte[] buffer,int ct){
    int l=blocks.length;
    for(int a=0;a<l;a++) if(name.equals(blocks[a].name)){
      blocks[a].pixels=buffer;blocks[a].w=w;blocks[a].height=h;}
  }
  
  public void setImg(String name,Image img){
    int l=blocks.length;
    for(int a=0;a<l;a++) if(name.equals(blocks[a].name)){
      blocks[a].img=img;}
  }
}
