class CompiledProgram{
  Instruction start;
  Instruction end;
  Instruction onerrorgoto;
  int linenr;
  
  public CompiledProgram(){
  }
  
  // appends an instruction, tagged with the current source line
  public void add(Instruction a){
    a.zeileinsource=linenr;
    if(start==null){
      start=a;
      end=a;
    }
    else{
      end.next=a;
      end=end.next;
    }
    
  }
}
