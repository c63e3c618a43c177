import java.awt.Color;

/**
 * Runs a CompiledProgram. Instructions form a linked list, each tagged with its source line
 * (zeile), and control flow jumps by line through index.
 */
class Compiler {

  /**
   * Executes cp until END, a quit, the stop flag, or running past the last instruction. Variables
   * live in table, per-line temporaries in tt, and open loops and IF blocks on schl.
   */
  public static void runcp(CompiledProgram cp,DisplayCanvas canvas,String dir,
    L3DCompiler l3duiC,Table table){

    //number the instructions and remember the first instruction of each line
    Instruction ins=cp.start;
    int count=0,maxline=-1;
    // maxline is taken from the last instruction, so the list is expected in ascending line order.
    while(ins!=null){count++;maxline=ins.zeile+1;ins=ins.next;}
    Instruction[]todocp=new Instruction[count];
    ins=cp.start;
    Instruction[]index=new Instruction[maxline];
    int zindex=-1;
    for(int i=0;i<count;i++){
      todocp[i]=ins;
      todocp[i].zeileb=i;
      // With lines numbered consecutively from 0, index[n] becomes the first instruction of line
      // n. For example, lines 0,0,1,2 give index = {ins0, ins2, ins3} and zindex 2.
      if((ins.zeile)>zindex){index[zindex+1]=ins;zindex++;}
      ins=ins.next;
    }

    //run
    zindex++;
    boolean loop=true;
    int i=0;
    TmpTable tt=new TmpTable();
    SchleifenStapel schl=new SchleifenStapel();
    int lasti=0;
    while((loop)&&(i<count)){
      // Temporaries live for one source line only. The slot table starts empty whenever execution
      // reaches an instruction of a different line.
      if(lasti!=todocp[i].zeile)tt=new TmpTable();
      lasti=todocp[i].zeile;
      if(l3duiC.stopit)return;
      // A pending key is reported once: INKEY$ receives it, INSTAT is set to 0, and the key is
      // cleared.
      if(canvas.key!=0){
        table.set("INSTAT",0.0);
        byte[]zc;
        zc=new byte[1];
        //cursor keys (java.awt.Event LEFT, RIGHT, UP, DOWN) are reported as scan codes
        if(canvas.key==1006){
          zc=" K".getBytes();
        }else if(canvas.key==1007){
          zc=" M".getBytes();
        }else if(canvas.key==1004){
          zc=" H".getBytes();
        }else if(canvas.key==1005){
          zc=" P".getBytes();
        }else{
          // Any other key code is truncated to one byte.
          zc[0]=(byte)canvas.key;
        }
        canvas.key=0;
        table.set("INKEY$",new String(zc));
      }
      Instruction cur=todocp[i];
      // cp.linenr follows the source line of the running instruction.
      cp.linenr=cur.zeileinsource;
      switch(cur.opcode){
      //nop
      case 1:{
        i++;
      }break;
      //cls
      case 2:{
        canvas.CLS();
        i++;
      }break;
      //end: back to the editor
      case 3:{
        canvas.bf.hide();
        L3DCompiler.app.p1.show();
        L3DCompiler.app.current=L3DCompiler.app.p1;
        // Setting i to count ends the run loop.
        i=count;
      }break;
      //return
      case 4:{
        // Cutting the loop stack after the entry that was innermost at GOSUB drops any loops the
        // subroutine left open.
        if(canvas.rs!=null&&canvas.rs.highest!=null&&canvas.rs.highest.curatcall!=null){
          schl.end=canvas.rs.highest.curatcall;
          schl.end.next=null;
        }
        i=index[canvas.rs.remove()].zeileb;
      }break;
      //close all files
      case 5:{
        canvas.ft.close();
        i++;
      }break;
      //read a line from a file
      case 6:{
        String line=canvas.ft.readLine(cur.op2tmp);
        String varname=cur.op1name;
        // Variables are created with add on first store and updated with set afterwards.
        if(table.contained(varname))table.set(varname,line);
        else table.add(varname,line);
        i++;
      }break;
      //print text followed by a value
      case 7:{
        String str=tt.gets(cur.op1tmp);
        if(cur.op1art==1)str=table.getString(cur.op1name);
        int otyp=cur.op3tmp;
        double num=tt.get(cur.op2tmp);
        boolean isstr=false;
        if(cur.op2art==2){
          otyp=table.getType(cur.op2name);
          num=table.getValue(cur.op2name);
          if(otyp==2)isstr=true;
        }
        if(!isstr){
          if(otyp==1)canvas.print(str+num);
          else if(otyp==0)canvas.print(str+(int)num);
          else if(otyp==2)canvas.print(str+tt.gets(cur.op2tmp));
        }else{
          canvas.print(str+table.getString(cur.op2name));
        }
        i++;
      }break;
      //input with prompt
      case 8:{
        String str=tt.gets(cur.op1tmp);
        if(cur.op1art==1)str=table.getString(cur.op1name);
        canvas.printnol(str);
        String varname=cur.op2name;
        // A name containing "$" holds a string; any other name holds a number.
        if(varname.indexOf("$")>=0){
          if(table.contained(varname))table.set(varname,canvas.input());
          else table.add(varname,canvas.input());
        }else{
          double num=0;
          try{
            // Input that is not a number leaves the variable at 0.
            num=new Double(canvas.input()).doubleValue();
          }catch(Exception e){}
          if(table.contained(varname))table.set(varname,num);
          else table.add(varname,num);
        }
        i++;
      }break;
      //locate row,column
      case 9:{
        int x=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2){
          x=(int)table.getValue(cur.op1name);
        }
        int y=(int)tt.get(cur.op2tmp);
        int otyp=cur.op3tmp;
        if(cur.op2art==2){
          y=(int)table.getValue(cur.op2name);
          table.getType(cur.op2name);
        }
        // Arguments are row then column, both 1-based, so LOCATE 1,1 puts the cursor at row 0,
        // column 0.
        canvas.cursory=x-1;
        canvas.cursorx=y-1;
        i++;
      }break;
      //open file
      case 10:{
        int fnr=cur.fnr;
        String name=cur.op1name;
        if(cur.op1art==3)name=tt.gets(cur.op1tmp);
        if(cur.op1art==1)name=table.getString(cur.op1name);
        // When the file is missing and ON ERROR was set, control moves to the handler line instead
        // of opening.
        if(!ResFiles.exists(dir,name)&&cp.onerrorgoto!=null){
          i=index[cp.onerrorgoto.op1tmp].zeileb;
        }else{
          if(cur.binary)canvas.ft.add(new FileElem(dir,name,fnr,0));
          if(cur.output)canvas.ft.add(new FileElem(dir,name,fnr,1));
        }
        i++;
      }break;
      //pset x,y,color
      case 11:{
        // When op?art is 2 the operand comes from the named variable; otherwise it comes from
        // temporary slot op?tmp.
        int x=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x=(int)table.getValue(cur.op1name);
        int y=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y=(int)table.getValue(cur.op2name);
        int col=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)col=(int)table.getValue(cur.op3name);
        canvas.drawPoint(x,y,col);
        i++;
      }break;
      //put a stored bit block
      case 12:{
        int x=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x=(int)table.getValue(cur.op1name);
        int y=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y=(int)table.getValue(cur.op2name);
        canvas.drawBitBlock(cur.op3name,x,y);
        i++;
      }break;
      case 13:{
        int x=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x=(int)table.getValue(cur.op1name);
        int y=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y=(int)table.getValue(cur.op2name);
        canvas.drawBitBlock(cur.op3name,x,y);
        i++;
      }break;
      //circle x,y,r[,color]
      case 14:{
        int x=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x=(int)table.getValue(cur.op1name);
        int y=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y=(int)table.getValue(cur.op2name);
        int r=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)r=(int)table.getValue(cur.op3name);
        // op4art 0 means no colour was given.
        if(cur.op4art!=0){
          int col=(int)tt.get(cur.op4tmp);
          if(cur.op4art==2)col=(int)table.getValue(cur.op4name);
          canvas.fillCircle(x,y,r,col);
        }else{
          canvas.fillCircle(x,y,r);
        }
        i++;
      }break;
      //read a number of bytes from a file
      case 15:{
        int fnr=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)fnr=(int)table.getValue(cur.op1name);
        int num=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)num=(int)table.getValue(cur.op2name);
        // An unknown file number leaves the variable untouched.
        FileElem file=canvas.ft.getFile(fnr);
        if(file!=null){
          String str="";
          for(int j=0;j<num;j++){
            byte[]zc=new byte[1];
            // Each byte read becomes a one-character string.
            zc[0]=(byte)file.read();
            str=str+new String(zc);
          }
          if(table.contained(cur.op3name))table.set(cur.op3name,str);
          else table.add(cur.op3name,str);
        }
        i++;
      }break;
      //gosub
      case 16:{
        boolean a=false;
        int oldzeile=cur.zeile;
        // op1tmp holds the target line number, and index is searched for the entry with that line.
        for(int j=0;(j<zindex)&&(a==false);j++){
          if(index[j].zeile==cur.op1tmp){
            i=index[j].zeileb;
            a=true;
          }
        }
        // RETURN resumes at the first instruction of the line after the call. The loop that is
        // innermost at call time is kept with it.
        ReturnElem rs=new ReturnElem(oldzeile+1);
        rs.curatcall=schl.end;
        canvas.rs.add(rs);
      }break;
      //goto, leaving the given number of loops
      case 17:{
        // A jump out of loops first pops op2tmp loop entries, so the stack matches the target
        // line.
        for(int j=0;j<cur.op2tmp;j++)schl.remove();
        i=index[cur.op1tmp].zeileb;
      }break;
      //close one file
      case 18:{
        int fnr=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)fnr=(int)table.getValue(cur.op1name);
        canvas.ft.close(fnr);
        i++;
      }break;
      //setcolor(1)
      case 19:{
        int col=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)col=(int)table.getValue(cur.op1name);
        Color c=canvas.getColor(col);
        // curcolor keeps the palette number, while the graphics context receives the Color.
        canvas.curcolor=col;
        canvas.h.setColor(c);
        i++;
      }break;
      //wait seconds
      case 20:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        try{
        // Seconds become milliseconds, so 0.25 waits 250 ms. Interruption and other exceptions are
        // ignored.
        Thread.sleep((int)(1000*(num)));
        }catch(Exception e){}
        i++;
      }break;
      //DIR (1)
      case 21:{
        String filter=tt.gets(cur.op1tmp);
        if(cur.op1art==1)filter=table.getString(cur.op1name);
        try{
          String []list=ResFiles.list(dir);
          // The first character of the filter is dropped, and the rest must match the end of the
          // name with case ignored. For example, "*.BAS" matches "game.bas".
          filter=filter.substring(1).toUpperCase();
          int anz=filter.length();
          for(int j=0;j<list.length;j++){
            int len=list[j].length();
            if(len>=anz)
              if(list[j].substring(len-anz,len).toUpperCase().equals(filter)){
            // Lines are 80 columns wide. A name plus three spaces stays on the current line if it
            // fits, otherwise it starts a fresh line. Names of 77 or more characters get a line of
            // their own.
            int lx=80-canvas.cursorx;
            int len2=list[j].length();
            if(len2+3<lx)canvas.printnol(list[j]+"   ");
            else if(len2+3<80){
              canvas.print("");
              canvas.printnol(list[j]+"   ");
            }else{
              canvas.print("");
              canvas.print(list[j]);
            }
              }
          }
        canvas.print("");
        }catch(Exception e){
          System.out.println("excep: "+e);
        }
        i++;
      }break;
      //goto, leaving the given number of loops
      case 22:{
        for(int j=0;j<cur.op2tmp;j++)schl.remove();
        i=index[cur.op1tmp].zeileb;
      }break;
      //print one value
      case 23:{
        String txt=tt.gets(cur.op1tmp);
        // atmpstr marks a string temporary. Otherwise op2tmp 1 prints with fraction and anything
        // else as an integer.
        if(!cur.atmpstr)
          if(cur.op2tmp==1)txt=String.valueOf(tt.get(cur.op1tmp));
          else txt=String.valueOf((int)tt.get(cur.op1tmp));
        if((cur.op1art==1)||(cur.op1art==2)){
          if(table.getType(cur.op1name)==2)
            txt=new String(table.getString(cur.op1name));
          else{
            if(cur.op1art==2){
              // Numeric variables whose name contains "!" print with fraction; the others are
              // truncated.
              if(cur.op1name.indexOf("!")>=0)
                txt=String.valueOf(table.getValue(cur.op1name));
              else txt=String.valueOf((int)table.getValue(cur.op1name));
            }
            else{
              if(cur.op1tmp==1)txt=String.valueOf(tt.get(cur.op1tmp));
              else txt=String.valueOf((int)tt.get(cur.op1tmp));
            }
          }
        }
        canvas.print(txt);
        i++;
      }break;
      //input without prompt
      case 24:{
        String varname=cur.op1name;
        if(varname.indexOf("$")>=0){
          if(table.contained(varname))table.set(varname,canvas.input());
          else table.add(varname,canvas.input());
        }else{
          double num=0;
          try{
            num=new Double(canvas.input()).doubleValue();
          }catch(Exception e){}
          if(table.contained(varname))table.set(varname,num);
          else table.add(varname,num);
        }
        i++;
      }break;
      //screen mode
      case 25:{
        double typ=tt.get(cur.op1tmp);
        if(cur.op1art==2)typ=table.getValue(cur.op1name);
        canvas.setscreen((int)typ);
        i++;
      }break;
      //store a bit block
      case 26:{
        int x1=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x1=(int)table.getValue(cur.op1name);
        int y1=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y1=(int)table.getValue(cur.op2name);
        int x2=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)x2=(int)table.getValue(cur.op3name);
        int y2=(int)tt.get(cur.op4tmp);
        if(cur.op4art==2)y2=(int)table.getValue(cur.op4name);
        // The corners become width and height: (10,20)-(50,60) stores a 40 by 40 block.
        canvas.saveBitBlock(cur.op5name,x1,y1,x2-x1,y2-y1);
        i++;
      }break;
      //LINIE (4 or 5)
      case 27:{
        int x1=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x1=(int)table.getValue(cur.op1name);
        int y1=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y1=(int)table.getValue(cur.op2name);
        int x2=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)x2=(int)table.getValue(cur.op3name);
        int y2=(int)tt.get(cur.op4tmp);
        if(cur.op4art==2)y2=(int)table.getValue(cur.op4name);
        int col=(int)tt.get(cur.op5tmp);
        if(cur.op5art==2)col=(int)table.getValue(cur.op5name);
        canvas.drawLine(x1,y1,x2,y2,col);
        i++;
      }break;
      //rechteck (4 or 5)
      case 28:{
        int x1=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)x1=(int)table.getValue(cur.op1name);
        int y1=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)y1=(int)table.getValue(cur.op2name);
        int x2=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)x2=(int)table.getValue(cur.op3name);
        int y2=(int)tt.get(cur.op4tmp);
        if(cur.op4art==2)y2=(int)table.getValue(cur.op4name);
        int col=(int)tt.get(cur.op5tmp);
        if(cur.op5art==2)col=(int)table.getValue(cur.op5name);
        // b selects an outline; otherwise the rectangle is filled.
        if(cur.b){
          canvas.drawRect(x1,y1,x2-x1,y2-y1,col);
        }else{
          canvas.fillRect(x1,y1,x2-x1,y2-y1,col);
        }
        i++;
      }break;
      case 29:{
        // A name is added to dl only once, however often this runs.
        if(!canvas.dl.contained(cur.op1name))canvas.dl.add(cur.op1name);
        i++;
      }break;
      //dim name$(len)
      case 30:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        // Bounds are inclusive: DIM A(10) creates the 11 entries "A(0)" to "A(10)". This is the
        // same key pattern cases 50 and 78 build for lookup.
        for(int j=0;j<=len;j++){
          table.add(name+"("+(int)j+")","");
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //dim name(len)
      case 31:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        for(int j=0;j<=len;j++){
          table.add(name+"("+(int)j+")",0.0);
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //dim name$(from to to)
      case 32:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);
        for(int j=(int)len;j<=len2;j++){
          table.add(name+"("+(int)j+")","");
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //dim name(from to to)
      case 33:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);

        for(int j=(int)len;j<=len2;j++){
          table.add(name+"("+(int)j+")",0.0);
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //two dimensions with bounds, strings
      case 34:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);
        double len3=tt.get(cur.op4tmp);
        if(cur.op4art==2)len3=table.getValue(cur.op4name);
        double len4=tt.get(cur.op5tmp);
        if(cur.op5art==2)len4=table.getValue(cur.op5name);
        for(int j=(int)len;j<=len2;j++){
          for(int k=(int)len3;k<=len4;k++){
            // Two-dimensional elements are keyed like "A(1,2)", the format cases 49 and 79
            // rebuild.
            table.add(name+"("+(int)j+","+k+")","");
          }
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //two dimensions with bounds, numbers
      case 35:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);
        double len3=tt.get(cur.op4tmp);
        if(cur.op4art==2)len3=table.getValue(cur.op4name);
        double len4=tt.get(cur.op5tmp);
        if(cur.op5art==2)len4=table.getValue(cur.op5name);
        for(int j=(int)len;j<=len2;j++){
          for(int k=(int)len3;k<=len4;k++){
            table.add(name+"("+(int)j+","+k+")",0.0);
          }
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //two dimensions, strings
      case 36:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);
        for(int j=0;j<=len;j++){
          for(int k=0;k<=len2;k++){
            table.add(name+"("+(int)j+","+(int)k+")","");
          }
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //two dimensions, numbers
      case 37:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        double len2=tt.get(cur.op3tmp);
        if(cur.op3art==2)len2=table.getValue(cur.op3name);
        for(int j=0;j<=len;j++){
          for(int k=0;k<=len2;k++){
            table.add(name+"("+(int)j+","+(int)k+")",0.0);
          }
        }
        canvas.dl2.add(name);
        i++;
      }break;
      //quit with a return value
      case 38:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        table.rvalue=num;
        // Leaves at once with the value in table.rvalue. Unlike END, the editor view is not
        // brought back.
        return;
      }
      case 39:{
        double from=tt.get(cur.op1tmp);
        if(cur.op1art==2)from=table.getValue(cur.op1name);
        double to=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)to=table.getValue(cur.op3name);
        double inki=table.getValue(cur.op2name)+from;
        if((schl.end!=null)&&(schl.end.base==cur.zeile)){
          if(inki>to){
            schl.remove();
            i++;
            i=index[cur.op4tmp].zeileb;
          }else{
            i++;
          }
        }else{
          from=tt.get(cur.op1tmp);
          if(cur.op1art==2)from=table.getValue(cur.op1name);
          if(!table.contained(cur.op2name))table.add(cur.op2name,from);
          else table.set(cur.op2name,from);
          schl.add(new Schleife(cur.zeile,1,(int)from));
          i++;
        }
      }break;
      //for loop with step
      case 40:{
        double to=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)to=table.getValue(cur.op3name);
        double step=1;
        // Slot 0 means no STEP was given, so the step stays 1.
        if(cur.op5tmp!=0){
          step=tt.get(cur.op5tmp);
          if(cur.op5art==2)step=table.getValue(cur.op5name);
        }
        double inki=table.getValue(cur.op1name)+step;
        // Reaching the FOR line with its own loop innermost means a further iteration. Otherwise
        // the loop starts: the variable gets its start value and an entry for this line is pushed.
        if((schl.end!=null)&&(schl.end.base==cur.zeile)){
          // The test looks one step ahead: FOR I=1 TO 3 runs with 1, 2 and 3 and ends when 3+1
          // exceeds 3. A negative step ends once the next value would fall below the limit, and a
          // step of 0 never ends.
          if(((inki>to)&&(step>0))||
             ((inki<to)&&(step<0))){
            schl.remove();
            i++;
            i=index[cur.op4tmp].zeileb;
          }else{
            table.set(cur.op1name,inki);
            i++;
          }
        }else{
          double from=tt.get(cur.op2tmp);
          if(cur.op2art==2)from=table.getValue(cur.op2name);
          if(!table.contained(cur.op1name))table.add(cur.op1name,from);
          else table.set(cur.op1name,from);
          schl.add(new Schleife(cur.zeile,1,(int)from));
          i++;
        }
      }break;
      case 41:{
        // The first arrival pushes a loop entry for this line and enters the body. Later arrivals
        // test the condition and leave to line op2tmp when it is not 0, i.e. false.
        if((schl.end==null)||(schl.end.base!=cur.zeile)){
            schl.add(new Schleife(cur.zeile));
            i++;
          }else{
        double isif=tt.get(cur.op1tmp);
        if(cur.op1art==2)isif=table.getValue(cur.op1name);
        if(isif==0)i++;
          else{
            schl.remove();
            i++;
            i=index[cur.op2tmp].zeileb;
          }
        }
      }break;
      case 42:{
        double isif=tt.get(cur.op1tmp);
        if(cur.op1art==2)isif=table.getValue(cur.op1name);
        // A true condition (0) enters the block and marks it selected, so later ELSEIF parts are
        // skipped. Otherwise control jumps to line op2tmp; with cur.b set, the entry pushed there
        // is removed again.
        if(isif==0){
          i++;
          Schleife le2=new Schleife();
          le2.selected=1;
          schl.add(le2);
        }
        else{
          i=index[cur.op2tmp].zeileb;
          schl.add(new Schleife());
          if(cur.b)schl.remove();
        }
      }break;
      case 43:{
        double isif=tt.get(cur.op1tmp);
        if(cur.op1art==2)isif=table.getValue(cur.op1name);
        // This branch is taken only if its condition is true and no earlier branch of the same
        // block was chosen.
        if((isif==0)&&(schl.end.selected==0)){
          schl.end.selected=1;
          i++;
        }else{
          i=index[cur.op2tmp].zeileb;
          if(cur.b)schl.remove();
        }
      }break;
      case 44:{
        if(schl.end!=null){
          if((schl.end.type!=0)&&(schl.end.type!=1)){
            i=index[cur.op2tmp].zeileb;
            schl.remove();
          }
          else{
            i=index[cur.op1tmp].zeileb;
          }
        }else i++;
      }break;
      case 45:{
        if((schl.end!=null)&&(schl.end.type==1)){
          i=index[cur.op1tmp].zeileb;
        }
      }break;
      case 46:{
        if((schl.end!=null)&&(schl.end.type==2)){
          // With no branch chosen yet, execution falls through. Once one was chosen, the block
          // entry is popped and control goes to line op1tmp.
          if(schl.end.selected==0)i++;
          else{
            i=index[cur.op1tmp].zeileb;
            schl.remove();
          }
        }
      }break;
      //assignment
      case 47:{
        String varname=cur.op1name;
        String srcname=cur.op2name;
        // A source that is a table variable is copied according to its stored type. Otherwise the
        // value comes from slot op2tmp.
        if(table.contained(srcname)&&!cur.primi2){
          if(table.getType(srcname)==2){
            if(!table.contained(varname))table.add(varname,"");
            if(cur.primi2)table.set(varname,srcname);
            else table.set(varname,table.getString(srcname));
          }else{
            if(!table.contained(varname))table.add(varname,0.0);
            table.set(varname,table.getValue(srcname));
          }
        }else{
          if(cur.op2art==3){
            if(!table.contained(varname))table.add(varname,"");
            table.set(varname,tt.gets(cur.op2tmp));
          }
          if(cur.op2art==4){
            if(!table.contained(varname))table.add(varname,0.0);
            table.set(varname,tt.get(cur.op2tmp));
          }else if(cur.op2art==2){
            if(!table.contained(varname))table.add(varname,0.0);
            table.set(varname,tt.get(cur.op2tmp));
          }else if(cur.op2art==1){
            if(!table.contained(varname))table.add(varname,"");
            table.set(varname,tt.gets(cur.op2tmp));
          }
        }
        i++;
      }break;
      //assignment of a temporary value
      case 48:{
        String varname=cur.op1name;
        double num=tt.get(cur.op2tmp);
        String str=tt.gets(cur.op2tmp);
        if(table.contained(varname)){
          // The temporary is stored as a number unless it is a string (op2art 3 or atmpstr).
          if((cur.op2art!=3)&&(!cur.atmpstr))table.set(varname,num);
          else table.set(varname,str);
        }else if((cur.op2art!=3)&&(!cur.atmpstr))table.add(varname,num);
        else table.add(varname,str);
        i++;
      }break;
      //set an element of a two dimensional array
      case 49:{
        double value=tt.get(cur.op1tmp);
        if(cur.op1art==2)value=table.getValue(cur.op1name);
        double idx=tt.get(cur.op2tmp);
        if(cur.op2art==2)idx=table.getValue(cur.op2name);
        double idx2=tt.get(cur.op3tmp);
        if(cur.op3art==2)idx2=table.getValue(cur.op3name);

        String sname=cur.op4name+"("+(int)idx+","+(int)idx2+")";
        String txt=tt.gets(cur.op1tmp);
        if((cur.op1art!=3)&&(cur.op1art!=2)&&(cur.op1art!=4)){}
        if(table.contained(sname)){
          if(table.getType(sname)==2){
            if(((cur.op1art==1))&&(!cur.atmpstr))table.set(sname,table.getString(cur.op1name));
            else table.set(sname,txt);
          }else{
            table.set(sname,value);
          }
        }else{
          // A missing element is created as a string when op1art is 3 or atmpstr is set, otherwise
          // as a number.
          if((cur.op1art==3)||(cur.atmpstr))table.add(sname,txt);
          else table.add(sname,value);
        }
        i++;
      }break;
      //set an element of a one dimensional array
      case 50:{
        double value=tt.get(cur.op1tmp);
        if(cur.op1art==2)value=table.getValue(cur.op1name);
        double idx=tt.get(cur.op2tmp);
        if(cur.op2art==2)idx=table.getValue(cur.op2name);
        String sname=cur.op3name+"("+(int)idx+")";
        String txt=tt.gets(cur.op4tmp);
        if(cur.op1art==1)txt=null;
        if(table.contained(sname)){
          if(table.getType(sname)==2){
            if((cur.op1art==1)&&(!cur.atmpstr))table.set(sname,table.getString(cur.op4name));
            else table.set(sname,txt);
          }else{
            table.set(sname,value);
          }
        }else{
          if((cur.op1art==3)||(cur.atmpstr))
            table.add(sname,txt);
          else table.add(sname,value);
        }
        i++;
      }break;
      //negate
      case 51:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        tt.add(-num,cur.op2tmp);
        i++;
      }break;
      //logical not
      case 52:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        double ts;
        if(num==0)ts=1;
        else ts=0;
        tt.add(ts,0);
        i++;
      }break;
      //unary operator: not (15) or minus
      case 53:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        double ts;
        if(cur.op2tmp==15){
          if(num==0)ts=1;
          else ts=0;
        }else ts=-num;
        tt.add(ts,cur.op3tmp);
        i++;
      }break;
      //plus, also string concatenation
      case 54:{
        String left=tt.gets(cur.op1tmp);
        if((cur.op1art==1)&&(!cur.primi1))left=table.getString(cur.op1name);
        String right=tt.gets(cur.op2tmp);
        if((cur.op2art==1)&&(!cur.primi2))right=table.getString(cur.op2name);
        double lnum=tt.get(cur.op1tmp);
        if(cur.op1art==2)lnum=table.getValue(cur.op1name);
        boolean rint=false;
        double rnum=tt.get(cur.op2tmp);
        if(cur.op2art==2){
          rnum=table.getValue(cur.op2name);
          rint=table.getType(cur.op2name)==0;
        }else if(cur.op2art==4){
          rint=tt.getType(cur.op2tmp)==0;
        }
        int ltyp=cur.op3tmp;
        int rtyp=cur.op4tmp;
        String res=null;
        double ts=0;
        // Type 2 is a string variable and type 3 a string temporary. A string on the left makes
        // this a concatenation, with integer numbers on the right appended without a fraction.
        if(ltyp==2){
          String ls=new String(table.getString(left));
          if(rtyp==2)res=ls+table.getString(right);
          else if(rtyp==3)res=ls+tt.gets(cur.op2tmp);
          else if(rint)res=ls+(int)table.getValue(cur.op2name);
          else res=ls+table.getValue(cur.op2name);
        }else if(ltyp==3){
          String ls=new String(tt.gets(cur.op1tmp));
          if(rtyp==2)res=ls+table.getString(right);
          else if(rtyp==3)res=ls+tt.gets(cur.op2tmp);
          else if(rint)res=ls+(int)table.getValue(right);
          else res=ls+table.getValue(right);
        }else{
          ts=lnum+rnum;
        }
        if(res==null){
          // The sum is tagged integer (type 0) only when both operand types are 0. So 2+3 stays
          // integer, while 2+0.5 becomes type 1.
          if((ltyp==0)&&(rtyp==0))tt.add(ts,0);
          else tt.add(ts,1);
        }else{
          tt.adds(res);
        }
        i++;
      }break;
      case 55:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts = left-right;
        if((cur.op3tmp==0)&&(cur.op4tmp==0))tt.add(ts,0);
        else tt.add(ts,1);
        i++;
      }break;
      //mult **
      case 56:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts=left*right;
        if((cur.op3tmp==0)&&(cur.op4tmp==0))tt.add(ts,0);
        else tt.add(ts,1);
        i++;
      }break;
      case 57:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts=left/right;
        // Two integer operands keep type 0 even though the value keeps its fraction: 7/2 gives 3.5
        // tagged type 0.
        if((cur.op3tmp==0)&&(cur.op4tmp==0))tt.add(ts,0);
        else tt.add(ts,1);
        i++;
      }break;
      //< 58
      case 58:{
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double ts=1;
        // Comparisons push 0 for true and 1 for false, so 2<3 pushes 0. The IF and WHILE cases
        // take their branch when the value is 0.
        if(left<right)ts=0;
        tt.add(ts);
        i++;
      }break;
      //> 59
      case 59:{
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double ts=1;
        if(left>right)ts=0;
        tt.add(ts);
        i++;
      }break;
      //<= 60
      case 60:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts=1;
        if(left<=right)ts=0;
        tt.add(ts);
        i++;
      }break;
      //>= 61
      case 61:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts=1;
        if(left>=right)ts=0;
        tt.add(ts);
        i++;
      }break;
      //compare a temporary string
      case 62:{
        double ts=0;
        if(cur.op3tmp==1){
          if(!tt.gets(cur.op1tmp).equals(tt.gets(cur.op2tmp)))ts=1;
        }
        else if(cur.op3tmp==2
          &&!tt.gets(cur.op1tmp).equals(table.getString(cur.op2name))){
          ts=1;
        }
        tt.add(ts);
        i++;
      }break;
      //compare a string variable or numbers
      case 63:{
        double ts=0;
        if(cur.op3tmp==1){
          if(table.getString(cur.op1name).equals(tt.gets(cur.op2tmp)))ts=0;
          else ts=1;
        }
        else if(cur.op3tmp==2){
          if(table.getString(cur.op1name).equals(table.getString(cur.op2name)))ts=0;
          else ts=1;
        }
        else{
          double left=tt.get(cur.op1tmp);
          if(cur.op1art==2)left=table.getValue(cur.op1name);
          double right=tt.get(cur.op2tmp);
          if(cur.op2art==2)right=table.getValue(cur.op2name);
          if(left==right)ts=0;
          else ts=1;
        }
        tt.add(ts);
        i++;
      }break;
      case 64:{
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double ts=1;
        // Inequality follows the same inverted rule: differing operands push 0.
        if(left!=right)ts=0;
        if((cur.op1art==1)||(cur.op1art==3)){
          String left2="";
          if(cur.op1art==1)left2=table.getString(cur.op1name);
          else left2=tt.gets(cur.op1tmp);
          String right2="";
          if(cur.op2art==1)right2=table.getString(cur.op2name);
          else right2=tt.gets(cur.op2tmp);
          ts=1;
          if(!left2.equals(right2))ts=0;
        }
        tt.add(ts);
        i++;
      }break;
      case 65:{
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double ts=1;
        // With 0 meaning true, this yields 0 only when both operands are 0. For example, 0 and 0
        // give 0, while 0 and 1 give 1.
        if((left==0)&&(right==0))ts=0;
        tt.add(ts);
        i++;
      }break;
      case 66:{
        double left=tt.get(cur.op1tmp);
        if(cur.op1art==2)left=table.getValue(cur.op1name);
        double right=tt.get(cur.op2tmp);
        if(cur.op2art==2)right=table.getValue(cur.op2name);
        double ts=1;
        // Yields 0, the true value, as soon as either operand is 0.
        if((left==0)||(right==0))ts=0;
        tt.add(ts);
        i++;
      }break;
      //1 wurzel
      case 67:{
        double rvt=tt.get(cur.op1tmp);
        if(cur.op1art==2)rvt=table.getValue(cur.op1name);
        tt.add(Math.sqrt(rvt),1);
        i++;
      }break;
      //sin(1)
      case 68:{
        double wert=tt.get(cur.op1tmp);
        if(cur.op1art==2){
          wert=table.getValue(cur.op1name);
        }
        tt.add(Math.sin(wert),1);
        i++;
      }break;
      //cos(1)
      case 69:{
        double wert=tt.get(cur.op1tmp);
        if(cur.op1art==2){
          wert=table.getValue(cur.op1name);
        }
        tt.add(Math.cos(wert),1);
        i++;
      }break;
      //tan(1)
      case 70:{
        double wert=tt.get(cur.op1tmp);
        if(cur.op1art==2){
          wert=table.getValue(cur.op1name);
        }
        tt.add(Math.tan(wert),1);
        i++;
      }break;
      //atan(1)
      case 71:{
        double wert=tt.get(cur.op1tmp);
        if(cur.op1art==2){
          wert=table.getValue(cur.op1name);
        }
        tt.add(Math.atan(wert),1);
        i++;
      }break;
      //code of the first character
      case 72:{
        String s=tt.gets(cur.op1tmp);
        if(cur.op1art==1)s=table.getString(cur.op1name);
        // Takes the first byte in the default charset. An empty string has no byte 0 and makes
        // this throw.
        tt.add(s.getBytes()[0],0);
        i++;
      }break;
      //end of file
      case 73:{
        double fnr=tt.get(cur.op1tmp);
        if(cur.op1art==2)fnr=table.getValue(cur.op1name);
        tt.add(canvas.EOF((int)fnr),0);
        i++;
      }break;
      //read a number of keys
      case 74:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);

        String retstr=canvas.inputstr((int)num);
        // After a blocking read of keys, INKEY$ is emptied and the pending key cleared, so the
        // same keypress is not reported again.
        table.set("INSTAT",1.0);
        table.set("INKEY$","");
        canvas.key=0;
        tt.adds(retstr);
        i++;
      }break;
      //character of a code
      case 75:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        byte[]zc;
        zc=new byte[1];
        // The cast keeps the low 8 bits, so 321 becomes 65 before decoding with the default
        // charset.
        zc[0]=(byte)num;
        tt.adds(new String(zc));
        i++;
      }break;
      case 76:{
        String s=tt.gets(cur.op1tmp);
        if(cur.op1art==1)s=table.getString(cur.op1name);
        tt.add(s.length());
        i++;
      }break;
      //abs
      case 77:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        if(num<0)num=-num;
        tt.add(num);
        i++;
      }break;
      //array
      case 78:{
        int indx=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)indx=(int)table.getValue(cur.op2name);
        String sname=cur.op1name;
        sname=sname+"("+indx+")";
        if(table.contained(sname)){
          if(table.getType(sname)==2){
            tt.adds(table.getString(sname));
          }else{
            // The element's stored type goes along with its number.
            tt.add(table.getValue(sname),table.getType(sname));
          }
        }
        i++;
      }break;
      case 79:{
        int indx=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)indx=(int)table.getValue(cur.op2name);

        int indx2=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)indx2=(int)table.getValue(cur.op3name);

        String sname=cur.op1name;
        sname=sname+"("+indx+","+indx2+")";
        if(table.contained(sname)){
          if(table.getType(sname)==2){
            tt.adds(table.getString(sname));
          }else{
            tt.add(table.getValue(sname),table.getType(sname));
          }
        }
        i++;
      }break;
      //substring, start counted from 1
      case 80:{
        String txt=tt.gets(cur.op1tmp);
        if(cur.op1art==1){
          txt=table.getString(cur.op1name);
        }
        int start2=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)start2=(int)table.getValue(cur.op2name);
        int num=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)num=(int)table.getValue(cur.op3name);
        // Start counts from 1, so "HELLO",2,3 gives "ELL". A start below 1, or a range past the
        // end, makes substring throw.
        tt.adds(txt.substring(start2-1,start2+num-1));
        i++;
      }break;
      //int
      case 81:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        // The cast truncates toward zero, so -2.7 becomes -2.
        tt.add((int)num);
        i++;
      }break;
      //number constant
      case 82:{
        // Here op1tmp carries the numeric type of the constant, not a slot number.
        tt.add(cur.op1c,cur.op1tmp);
        i++;
      }break;
      //string constant
      case 83:{
        tt.adds(cur.op1s);
        i++;
      }break;
      case 84:{
        String right="";
        if(cur.op2art==1)right=table.getString(cur.op2name);
        // op2art picks the right side: 1 is a string variable, 4 or 7 a numeric variable as int or
        // float, and 5 the constant. 2 or 3 is a string slot, and 6 or 8 a numeric slot as int or
        // float.
        if(cur.op2art==4)right=String.valueOf((int)table.getValue(cur.op2name));
        if(cur.op2art==7)right=String.valueOf(table.getValue(cur.op2name));
        if(cur.op2art==5){
          if(cur.op2tmp==1)right=String.valueOf(cur.op1c);
          else right=String.valueOf((int)cur.op1c);
        }
        if(cur.op2art==2)right=tt.gets(cur.op2tmp);
        if(cur.op2art==3)right=tt.gets(cur.op2tmp);
        if(cur.op2art==6)right=String.valueOf((int)tt.get(cur.op2tmp));
        if(cur.op2art==8)right=String.valueOf(tt.get(cur.op2tmp));
        String left="";
        if(cur.op1art==1)left=table.getString(cur.op1name);
        if(cur.op1art==2)left=tt.gets(cur.op1tmp);
        if(cur.op1art==3)left=tt.gets(cur.op1tmp);
        tt.adds(left+right);
        i++;
      }break;
      //screen buffer: on, off, swap
      case 85:{
        if(cur.op1art==1){
          canvas.buffermode=true;
        }
        if(cur.op1art==2){
          canvas.buffermode=false;
        }
        if(cur.op1art==3){
          canvas.bufferswap();
        }
        i++;
      }break;
      //restart
      case 86:{
        // Restart clears the screen, variables, temporaries and loop stack. Pending GOSUB returns,
        // open files and the ON ERROR target stay as they are.
        i=0;canvas.CLS();table.clear();
        tt=new TmpTable();schl=new SchleifenStapel();
        i++;
      }break;
      //point(x,y)
      case 87:{
        int x=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)x=(int)table.getValue(cur.op2name);
        int y=(int)tt.get(cur.op3tmp);
        if(cur.op3art==2)y=(int)table.getValue(cur.op3name);
        tt.add(canvas.getPoint(x,y),0);
        i++;
      }
      break;
      //on error goto
      case 88:{
        // The stored instruction's op1tmp names the handler line that an OPEN of a missing file
        // jumps to.
        cp.onerrorgoto=cur;
        i++;
      }break;
      //number to string
      case 89:{
        double num=tt.get(cur.op1tmp);
        int otyp=cur.op2tmp;
        if(cur.op1art==2){
          otyp=table.getType(cur.op1name);
          num=table.getValue(cur.op1name);
        }
        // Only type 1 keeps the fraction, so 3.7 of type 0 gives "3".
        String snum=String.valueOf((int)num);
        if(otyp==1){
          snum=String.valueOf(num);
        }
        tt.adds(snum);
        i++;
      }break;
      default:break;
      }
    }
  }
}
