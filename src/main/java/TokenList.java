/**
 *
 * Object to save a Tokenlist.
 */
class TokenList
{Token start;Token end;TokenList fore;TokenList next;String line="";int linenr=1;boolean isalreadyset=false;
 public TokenList(){}

 /**
  * Only the first call sets the line number; later calls leave it as it is.
  */
 public void setLineNr(int in)
 {if(!isalreadyset)
  {isalreadyset=true;
   linenr=in;
   }
  }

 public void print()
 {Token now=start;
  while(now!=null)
  {System.out.print(now.nr+" "+now.value+" : ");
   now=now.next;
   }
  System.out.println("");
  }

 public TokenList copy()
 {TokenList tl=new TokenList();
  Token now=start;
  while(now!=null)
  {Token neu=now.copy();
   tl.add(neu);
   now=now.next;
   }
  tl.line=line;
  tl.linenr=linenr;
  return tl;
  }

 /**
  * Appends at the end and links the token both ways, so a list can be walked forward from start or
  * backward from end.
  */
 public void add(Token in)
 {if(start==null)
  {start=in;end=start;return;
  }
  end.next=in;
  in.fore=end;
  end=end.next;
  }
 }
