import java.awt.TextArea;

/**
 * Turns program text into a runnable program: lines are rewritten into brace form, tokenised,
 * fully bracketed by precedence, then interpreted.
 */
class Compiler
{

	public static Cursor getGraph2(String s1)
	{
		String s[]=getLines(s1);
	        Cursor c=new Cursor();
		c=getCursor(c,s,0,s.length-1,1);
		return c;
	}


	/**
	 * Order matters here. Functions must be collected and the DIM list set on both functions and
	 * dc before klammer, because klammerleft reads both to decide what counts as a call or array
	 * access.
	 */
	public static Cursor getGraph(String s1,TextArea result,String direc,L3DCompiler l3d)
	{
                String[] s=getProgramLines(s1);
		TokenListList tl=getList(s1,result);
		TokenList[] t=getTokenList(tl);
		Functions functions=getFunctions(t);
		DisplayCanvas dc=new DisplayCanvas();
	
		functions.dl2=tl.dl2;
		dc.dl2=tl.dl2;
		klammer(functions,t,s);

		Cursor c=new Cursor();
		Table table=new Table();
		dc.bf=new BasicFrame(dc);
		CompiledProgram cp=new CompiledProgram();
		int op=-1;
                // cp.linenr indexes s from getProgramLines. This lines up because pretranslate
                // emits exactly one output line per input line feed.
                try{op=interprete(cp,c,t,functions,table,0,result,dc,direc,l3d,s);}
	        catch(Exception e){
	                result.append("bad line "+cp.linenr+": "+s[cp.linenr]+"\n");
		        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1;
                        return c;
		}
		// Only a negative result runs cp in a fresh canvas and frame. Any other result just
		// switches back to p1.
		if( op < 0)
		{
                        dc.running=false;
		        Table table2=new Table();
		        DisplayCanvas dc2=new DisplayCanvas();
		        dc2.t.start();
		        dc2.dl2=tl.dl2;
	                BasicFrame bf=new BasicFrame(dc2);
		        L3DCompiler.app.add(bf);
	                bf.reshape(0,0,660,520);
                        dc2.bf=bf;

		
			L3DCompiler.bf=bf; 

		        try{runcp(cp,dc2,direc,l3d,table2);}
      			catch(Exception e)
		        {
	                        result.append("run crash in "+cp.linenr+": "+s[cp.linenr]+"\n");
                        }

		        dc2.running=false;
	                L3DCompiler.app.remove(bf);
                        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1; 
              	        dc2.running=false;
			if(l3d.protocol) table2.print(result);
	       }
	       else
	       {
                        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1; 
	       }


	        return c;
   	 }


 	/**
 	 * A statement is registered only if it starts "function", optionally "var", then a name and
 	 * "(". Otherwise ok becomes 1 and root is dropped. The index i of the statement is stored with
 	 * the name.
 	 */
 	public static Functions getFunctions(TokenList[] tl)
        {

		int ok;
		boolean local;

                int length=tl.length;
                Functions functions=new Functions();

			for(int i=0;i<length;i++)
                	{
                        	Token t=tl[i].start.next;
                 		local=false;
                 		ok=0;
				String s="";

				if(t!=null && ( "function".equals(t.value)) ) t=t.next;
				else
				{ 
					ok=1; 
				}

				if(t!=null && t.nr == 1 && ("var".equals(t.value)))  
				{
					local=true; 
					t=t.next;
				}

				if(t!=null && t.nr == 1 && t.var) 
				{ 
					s=new String(t.value); 
					t=t.next;
				}
				else
				{
					ok=1;
				}


				if(t!=null && t.nr == 6 ) t=t.next;
				else
				{ 
					ok=1; 
				}

				FunctionPointer root=new FunctionPointer(s,i,local);

				if(ok==0)
				{ 
	               	 		boolean foundn=true;                  
					while(foundn)
	                       		{ 
						// Parameters are read as word pairs joined by commas. Only pairs whose
						// first word is "var" are added to root.
						if(t!=null && t.next!=null && (t.nr == 1) && (t.next.nr==1) && (t.next.next != null) )
	        	                        {
	                                                if( "var".equals(t.value) )  root.add(new String(t.next.value));
							if( t.next.next.nr == 17 ) 
							{
								t=t.next.next.next;
             	                          		foundn=true;
							}
	                       	                	else 
							{
								foundn=false;
                                                        }
						}
              	                        	else { foundn=false; }
			              	}
         			        functions.add(root);
				}
			}

          		return functions;
       }




        /**
         * Splits on line feed bytes and returns count+1 entries. The last entry is the text after
         * the final line feed, which is empty if the text ends with one. A carriage return stays
         * at the end of its line.
         */
        public static String[] getProgramLines(String s)
        {

		int nr;

                int length=s.length();
                nr=0;

                for(int i=0;i<length;i++)
                {
                        String temp1=s.substring(i,i+1);
			byte[] bb=temp1.getBytes();

                        if(bb[0]==10) { nr++; }
                }

                String[] s1=new String[nr+1];

                String s2=new String(s);
                byte[] nn=new byte[1]; nn[0]=10;
                String string_linefeed=new String(nn);

		for(int i=0;i<nr;i++)
                {
                        int nr3=s2.indexOf(string_linefeed);

                        if(nr3>=0) 
			{ 
					s1[i]=s2.substring(0,nr3); 
					s2=s2.substring(nr3+1);
                        }
                        else {s1[i]=s2; }
                }

                s1[nr]=s2;
                return s1;
        }



	/**
	 * A line feed is appended so an unterminated last line is still counted. Each input line
	 * yields exactly one output line, so line numbers are kept.
	 */
	public static String pretranslate(String target)
	{

		String target1=new String(target+"\n");
                int nr=0;

                int length=target1.length();

                for(int i=0;i<length;i++)
                {
                        String zeichen=target1.substring(i,i+1);
			byte[] bb=zeichen.getBytes();

                        if(bb[0]==10) { nr++; }
                }



                String[] zeile=new String[nr];

                String target2=new String(target1);
                byte[] nn=new byte[1]; nn[0]=10;
                String string_linefeed=new String(nn);

		for(int i=0;i<nr;i++)
                {

                        int nr3=target2.indexOf(string_linefeed);

                        if(nr3>=0) 
			{ 
					zeile[i]=target2.substring(0,nr3);
					target2=target2.substring(nr3+1);
                        }
                        else {zeile[i]=target2; }
                }


	       	for(int i=0;i<nr;i++) 
		{


			int open=0;
			String newz="";


			int nr4=zeile[i].indexOf("THEN");



			while(nr4>=0)
			{

				// THEN plus the one character after it becomes "{". Example: "IF a THEN b ELSE c"
				// becomes "IF a {b ;}ELSE{c;}".
				newz=newz+zeile[i].substring(0,nr4)+"{";
				
				zeile[i]=zeile[i].substring(nr4+5);

				open++;

				int nr5=zeile[i].indexOf("ELSE");
				nr4=zeile[i].indexOf("THEN");

				// An ELSE that comes before the next THEN closes the block just opened.
				if(nr5!=-1 && nr5<nr4)
				{
                                	newz=newz+zeile[i].substring(0,nr5)+";}";
					open--;

				 	zeile[i]=zeile[i].substring(nr5);
				}

			}

			int nr5=zeile[i].indexOf("ELSE");

			if(nr5>=0) 
			{
				newz=newz+zeile[i].substring(0,nr5)+";"+"}"+"ELSE{"+zeile[i].substring(nr5+5)+";}";
				open--;
				zeile[i]="";
			}
			zeile[i]=newz+zeile[i];



			// now the problem with the end of IF

                	if(open>0) { zeile[i]=zeile[i]+";"; }

			// A THEN with no ELSE is closed at the end of its own line, so "IF a THEN b" becomes
			// "IF a {b;}".
			for(int ii=0;ii<open;ii++)
			{
				zeile[i]=zeile[i]+"}";
			}


			// WEND and NEXT close their block

			String saveback=new String(zeile[i]);

			newz="";


			int nr6=saveback.indexOf("WEND");

			while(nr6>=0)
			{
				String z1=saveback.substring(0,nr6);
				String z2=saveback.substring(nr6+4);
                                newz=newz+z1+";}";
				saveback=z2;

				nr6=saveback.indexOf("WEND");
			}
			saveback=new String(newz+saveback);
			newz="";



			int nr7=saveback.indexOf("NEXT");

			while(nr7>=0)
			{
				String z1=saveback.substring(0,nr7);
				String z2=saveback.substring(nr7+4);

				newz=newz+z1+";}";
				saveback=z2;
				nr7=saveback.indexOf("NEXT");
			}
			saveback=new String(newz+saveback);


			// now the problem with DIM: colons inside its brackets must not end the statement

			newz="";

			int nr8=saveback.indexOf("DIM ");

			while(nr8>=0)
			{
				String rest=saveback.substring(nr8+4);
				// If a quote comes before the closing bracket, the text up to the quote is copied
				// unchanged. Otherwise ':' up to ")" becomes '?', which the tokenizer reads as
				// token 20 instead of a statement end.
				int nr10=rest.indexOf(")",nr8);
			        int nr14=rest.indexOf("\"",nr8);

				if(nr10>=nr14 && nr14!=-1 )
				{
					newz=newz+saveback.substring(0,nr8+nr14+1);
					saveback=saveback.substring(nr8+nr14+1);
				}
				else
				{
					String z1=saveback.substring(0,nr8);
				        String z2=saveback.substring(nr8,nr8+4+nr10+1).replace(':','?');

					newz=newz+z1+z2;
					saveback=saveback.substring(nr8+4+nr10+1);
				}


				nr8=saveback.indexOf("DIM ");
			}




			saveback=new String(newz+saveback);



			zeile[i]=saveback;
		}



                byte[] nn2=new byte[1]; nn2[0]=34;
                String string_gots=new String(nn2);



	        for(int i=0;i<nr;i++) {
			int zeile_length=zeile[i].length();

			// Wraps the rest of a REM line in quotes so the tokenizer keeps it as one string
			// literal.
			if(zeile_length>=5 && "REM ".equals(zeile[i].substring(0,4)) )
			{
				zeile[i]="REM "+string_gots+zeile[i].substring(4)+string_gots; 
			}

			String letztes="";
                        if(zeile_length>0) letztes=zeile[i].substring(zeile_length-1,zeile_length);

                        // Every line not ending in a brace gets ";" so its statement is closed.
                        if((zeile_length==0) || !("{".equals(letztes)) && !("}".equals(letztes))  ) zeile[i]=zeile[i]+";";
			zeile[i]=zeile[i]+string_linefeed;
		}

		int laenge=0;
                for(int i=0;i<nr;i++) laenge=laenge+zeile[i].length();
		byte[] bb=new byte[laenge];
		int index=0;

                for(int i=0;i<nr;i++)
		{
			int anz=zeile[i].length();
			byte[] bb2=zeile[i].getBytes();
			for(int k=0;k<anz;k++) { bb[index]=bb2[k]; index++; }
		}

		return new String(bb);
	}


	/**
	 * Each statement ends in token 10 "{", 11 "}" or 12 ";"/":" and becomes its own TokenList
	 * headed by a token 0 sentinel. hv keeps the raw text since the last line break as line.
	 */
	public static TokenListList getList(String target,TextArea result)
	{
		target=pretranslate(target);

		TokenListList tl=new TokenListList();

		TokenList tl2=new TokenList();
		tl2.add(new Token(0,""));

		int length,index; length=target.length();

		String temp=""; 
		String hv="";

		boolean sat_var=false;
		int sat=0;
		int zeilen=1;

		for(index=0;index<length;index++)
		{

			String temp1=target.substring(index,index+1);
			byte[] bb=temp1.getBytes(); 

			hv=hv+temp1;

			if(bb[0]==10) { sat++; zeilen++; }
			// The list takes the line number of its last character, counted by line feeds.
			if(bb[0]!=13) {  tl2.setLineNr(sat); }


			if(sat_var && !(temp1.equals("\"")) ) { temp=temp+temp1; }
			else if(temp1.equals("+")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(2,"")); }
			else if(temp1.equals("-")){ 
                                // A minus is binary only after a word, a ")" or pending word text.
                                // After the sentinel or an operator it is unary, token 8.
                                if( (tl2.end!=null) && ((tl2.end.nr==1) || (tl2.end.nr==7) || (temp.length()>0) ) ) 
                                { if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(3,"")); }
                                else { if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(8,"")); }
					 
			}
			else if(temp1.equals("*")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(4,"")); }
			else if(temp1.equals("?")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(20,"")); }
			else if(temp1.equals("/")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(5,"")); }
			else if(temp1.equals("(")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(6,"")); }

			else if(temp1.equals("\"")){ 
 				if(sat_var)  
				{
					Token t=new Token(1,temp);
					// Quoted text becomes a primitive string token, so later passes skip it even
					// if it reads AND, OR or DIM.
					t.primi=true;
					t.type=2;
					t.value=new String(temp);
					t.tempv=new String(temp);
		
					tl2.add(t);   
                                        temp=""; 
                                        sat_var=false; 
				}
				else
				{ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); 
					temp=""; sat_var=true;                    
				} 

			}


			else if(temp1.equals(")")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(7,"")); }
			else if(temp1.equals("=")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp="";  

                                if( (index<length-1) && target.substring(index+1,index+2).equals("=") ) 
				{ tl2.add(new Token(14,"==")); index++; }
				else { tl2.add(new Token(9,"")); }
			}
			else if(temp1.equals("{")){ 
				if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
				tl2.add(new Token(10,"")); 
				tl2.line=hv;
				tl.add(tl2); 
				tl2=new TokenList();
				tl2.add(new Token(0,""));
			}
			else if(temp1.equals("}")){ 
				if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
				tl2.add(new Token(11,"")); 
				tl2.line=hv;
				tl.add(tl2); 
				tl2=new TokenList();
				tl2.add(new Token(0,""));
			}
			else if(temp1.equals(",")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(17,"")); }
			else if(!temp1.equals(";") && !temp1.equals(":"))
			{
				if(bb[0]==13) { hv=""; }
				else if(bb[0]==10) { hv=""; }
				else if(temp1.equals(" ")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; }
				else if(temp1.equals("<")){ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
					// "<>" is stored as "!=". In the "&" and "|" branches, a doubled and a single
					// operator give the same token.
					if( (index<length-1) && target.substring(index+1,index+2).equals("=") ) { tl2.add(new Token(14,"<=")); index++; }
					else if( (index<length-1) && target.substring(index+1,index+2).equals(">") ) { tl2.add(new Token(14,"!=")); index++; }
					else { tl2.add(new Token(14,"<")); }
				}
				else if(temp1.equals(">")){ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
					if( (index<length-1) && target.substring(index+1,index+2).equals("=") ) { tl2.add(new Token(14,">=")); index++; }
					else { tl2.add(new Token(14,">")); }
				}
				else if(temp1.equals("&")){ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
					if( (index<length-1) && target.substring(index+1,index+2).equals("&") ) { tl2.add(new Token(16,"&")); index++; }
					else { tl2.add(new Token(16,"&")); }
				}
				else if(temp1.equals("|")){ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
					if( (index<length-1) && target.substring(index+1,index+2).equals("|") ) { tl2.add(new Token(16,"|")); index++; }
					else { tl2.add(new Token(16,"|")); }
				}
				else if(temp1.equals("N") && temp.length()==0){ 
					// "NOT " becomes the negation token
					if( (index<length-3) && target.substring(index+1,index+4).equals("OT ") ) { tl2.add(new Token(15,"!")); temp=""; index+=3; }
					else { temp=temp+temp1; }
				}
				else { temp=temp+temp1; }
			}
			else
			{ 
				if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
				tl2.add(new Token(12,"")); 
				tl2.line=hv;
				tl.add(tl2); 
				tl2=new TokenList();
				tl2.add(new Token(0,""));
			}
		}


		// FOR and WHILE lines get an opening brace before their end token
		for(TokenList l=tl.start;l!=null;l=l.next)
		{
			// FOR and WHILE open a block here. The matching NEXT or WEND was already turned into
			// ";}" by pretranslate.
			if(l.start.next.nr==1 && ("FOR".equals(l.start.next.value) || "WHILE".equals(l.start.next.value)))
			{
				Token t=l.start;
				Token last=null;
				for(;t.nr!=12;t=t.next) last=t;
				Token brace=new Token(10,"{");
				last.next=brace;
				brace.fore=last;
				brace.next=t;
				t.fore=brace;
			}
		}


		TokenList l=tl.start;
		tl.dl2=new DimList();

		for(;l!=null;l=l.next)
		{
			Token t=l.start;
			boolean condition=false;

			for(;t!=null;t=t.next)
			{
				if(t.nr==1 && !t.primi && t.var && t.value.equals("OR"))
				{
					t.nr=16;
					t.value="|";
					t.tempv="|";
					// A minus right after AND or OR can only be a sign.
					if(t.next.nr==3) t.next.nr=8;
				}
				if(t.nr==1 && !t.primi && t.var && t.value.equals("AND"))
				{
					t.nr=16;
					t.value="&";
					t.tempv="&";
					if(t.next.nr==3) t.next.nr=8;
				}
				if(t.nr==1 && t.var && t.value.equals("DIM") && !t.primi) tl.dl2.add(t.next.value);
				if(t.nr==1 && t.var && (t.value.toUpperCase().equals("IF") || t.value.toUpperCase().equals("WHILE"))) condition=true;
			}

			// in IF and WHILE lines '=' is a comparison
			if(condition)
			{
				for(Token t2=l.start;t2!=null;t2=t2.next)
				{
					if(t2.nr==9)
					{
						t2.nr=14;
						t2.value="==";
					}
				}
			}
		}

		return tl;
	}


	public static void klammer(Functions functions,TokenList[] tl,String[] s)
	{
		int length=tl.length;
		for(int i=0;i<length;i++)
		{
			// A statement that throws is skipped and keeps whatever brackets were inserted so far.
			try
			{
				if(tl[i]!=null) klammer2(functions,tl[i]);
			}
			catch(Exception e) {}
		}
	}


	/**
	 * Fully brackets a statement so each operator has one group per operand. For example, "a+b*c"
	 * becomes "(a+(b*c))" and "a-b-c" becomes "((a-b)-c)".
	 */
	public static void klammer2(Functions functions,TokenList tl)
	{
		// a minus after STEP is a sign
		for(Token t=tl.start;t!=null;t=t.next)
		{
			if(t.nr==3 && t.nr==3 && t.fore!=null && t.fore.var && "STEP".equals(t.fore.value)) t.nr=8;
		}

		// unary operators
		for(Token t=tl.start;t!=null;t=t.next)
		{
			// A unary operator is wrapped with its operand, so "-x" becomes "(-x)".
			if(t.nr==8 || t.nr==15)
			{
				Token before=t.fore;
				Token op=t;
				Token open=new Token(6,"");
				before.next=open;
				open.fore=before;
				open.next=op;
				op.fore=open;
				klammerright(t);
			}
		}

		// binary operators by precedence
		for(Token t=tl.start;t!=null;t=t.next)
		{
			// The passes run from highest to lowest precedence. Groups made in earlier passes then
			// count as single operands.
			if((t.nr==4 || t.nr==5) && klammerleft(functions,t)==0) klammerright(t);
		}
		for(Token t=tl.start;t!=null;t=t.next)
		{
			if((t.nr==2 || t.nr==3) && klammerleft(functions,t)==0) klammerright(t);
		}
		for(Token t=tl.start;t!=null;t=t.next)
		{
			if(t.nr==14 && klammerleft(functions,t)==0) klammerright(t);
		}
		for(Token t=tl.start;t!=null;t=t.next)
		{
			if(t.nr==16 && klammerleft(functions,t)==0) klammerright(t);
		}
	}


	// puts an opening bracket before the left operand; returns 1 if nothing was inserted
	public static int klammerleft(Functions functions,Token t)
	{
		Token operand=t.fore;
		Token before;

		// A ")" operand is walked back to its matching "(". If a function or DIM name precedes it,
		// that name is included so the whole call becomes the operand.
		if(operand.nr!=1)
		{
			int depth=1;
			Token f=operand.fore;
			while(depth>0)
			{
				if(f.nr==7) depth++;
				else if(f.nr==6) depth--;
				f=f.fore;
			}
			before=f;
			operand=f.next;

			if(before.nr==1 && (functions.containedn(before.value) || functions.dl2.contained(before.value) || functions.dl3.contained(before.value)))
			{
				before=before.fore;
				operand=operand.fore;
			}
			// After LINE or GET nothing is inserted, and returning 1 stops the caller from adding
			// the closing bracket.
			if(before.nr==1 && ("LINE".equals(before.value) || "GET".equals(before.value))) return 1;
		}
		else
		{
			// The token 0 sentinel makes sure even the first word has a token before it.
			before=operand.fore;
		}

		before.next=new Token(6,"");
		before.next.next=operand;
		operand.fore=before.next;
		before.next.fore=before;
		return 0;
	}


	// puts a closing bracket after the right operand
	public static void klammerright(Token t)
	{
		Token next=t.next;
		Token after=next.next;
		int depth=0;

		// Starting at "(" means scanning to its match. A word followed by "(" is also taken as a
		// call, and its whole bracket is included.
		if(next!=null && next.nr==6) depth=1;

		for(int first=1;first!=0 || depth>0;first=0)
		{
			if(after.nr==6) depth++;
			else if(after.nr==7) depth--;
			if(first==0 || first!=0 && depth>0) after=after.next;
		}

		Token before=after.fore;
		before.next=new Token(7,"");
		before.next.next=after;
		after.fore=before.next;
		before.next.fore=before;
	}
}
