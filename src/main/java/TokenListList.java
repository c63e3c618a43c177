/**
 *
 * Object to save TokenListList. Contains Program.
 */
class TokenListList
{TokenList start;TokenList end;DimList dl2;int linenr;
 public TokenListList(){}

 /**
  * Appends a line at the tail, linking lines both ways through fore and next.
  */
 public void add(TokenList in)
 {if(start==null)
  {start=in;end=in;return;
  }
  end.next=in;
  in.fore=end;
  end=end.next;
 }
}
