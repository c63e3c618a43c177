/*
 * Compiles a BASIC-like program text into a list of numbered instructions and runs them on a
 * display canvas; separately, it moves a Cursor through a small semicolon-separated turtle script.
 * On the main path getGraph sends the text through getList, whose pretranslate step rewrites THEN,
 * ELSE, WEND, NEXT, DIM and REM text into a brace form and which then cuts it into one TokenList
 * per statement. getFunctions collects function headers, and klammer makes operator precedence
 * explicit with brackets. interprete, helped by compilepart2, folds each statement into
 * instructions while keeping a compile-time Table of values, and runcp executes them against a
 * fresh Table with per-line temporaries and a stack of open loops and IF blocks. getGraph2 instead
 * splits the script at semicolons and walks the commands with getCursor.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.TextArea;

class Compiler
{

	/**
	 * Runs a turtle script once: getLines cuts it at semicolons and getCursor applies every
	 * command to a new Cursor. The result is that cursor, or null when getCursor met a command it
	 * could not read. An empty script gives a stop index of -1, so nothing runs and the fresh
	 * cursor comes back.
	 */
	public static Cursor getGraph2(String s1)
	{
		String s[]=getLines(s1);
	        Cursor c=new Cursor();
		c=getCursor(c,s,0,s.length-1,1);
		return c;
	}


	/**
	 * Compiles the program in s1 and, when compilation reaches its end, runs it in a new frame.
	 * Messages go to result. Whatever happens, the editor panel p1 is shown again at the end and
	 * the Cursor c is returned; the lowercase movement commands move c while the program compiles.
	 */
	public static Cursor getGraph(String s1,TextArea result,String direc,L3DCompiler l3d)
	{
                // The raw source lines serve only to quote the offending line in messages. The
                // line numbers that tokens carry count linefeeds from the start of the text, so
                // they index this array.
                String[] s=getProgramLines(s1);
		// Tokenizes after pretranslate; tl also carries dl2, the names that DIM statements
		// declare.
		TokenListList tl=getList(s1,result);
		TokenList[] t=getTokenList(tl);
		// Function headers are read before bracketing, while a header still has its plain
		// "FUNCTION name ( VAR a , ... )" shape.
		Functions functions=getFunctions(t);
		DisplayCanvas dc=new DisplayCanvas();
	
		// The function list and the canvas share one DIM name list, so klammerleft and
		// compilepart2 both treat "NAME(" as an array access rather than a bracketed expression.
		functions.dl2=tl.dl2;
		dc.dl2=tl.dl2;
		// Adds brackets around every operator and its operands; interprete relies on them to fold
		// expressions from the innermost group outward.
		klammer(functions,t,s);

		Cursor c=new Cursor();
		Table table=new Table();
		// The compile-time canvas gets its own frame; interprete reads keys and file state from
		// this canvas while compiling.
		dc.bf=new BasicFrame(dc);
		CompiledProgram cp=new CompiledProgram();
		int op=-1;
                // interprete sets cp.linenr before each pass over a statement, so a crash during
                // compilation is reported with the source line being compiled at that moment.
                try{op=interprete(cp,c,t,functions,table,0,result,dc,direc,l3d,s);}
	        catch(Exception e){
	                result.append("bad line "+cp.linenr+": "+s[cp.linenr]+"\n");
		        // Any compile crash ends here: the editor panel comes back and nothing runs.
		        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1;
                        return c;
		}
		// interprete returns -1 when it reached the last statement or a function header. It
		// returns a source line number when it was stopped or when a statement would not reduce.
		// Only the first case runs the program.
		if( op < 0)
		{
                        // The compile-time canvas is stopped; the run uses a second canvas with
                        // its own thread and frame.
                        dc.running=false;
		        // The run starts from an empty table, so values gathered during compilation do not
		        // carry over; the instructions create the variables again as they execute.
		        Table table2=new Table();
		        DisplayCanvas dc2=new DisplayCanvas();
		        dc2.t.start();
		        // The run-time canvas shares the DIM name list and adds to it as DIM instructions
		        // execute.
		        dc2.dl2=tl.dl2;
	                BasicFrame bf=new BasicFrame(dc2);
		        L3DCompiler.app.add(bf);
	                bf.reshape(0,0,660,520);
                        dc2.bf=bf;

		
			L3DCompiler.bf=bf; 

		        // runcp sets cp.linenr from each instruction's source line, so a run-time
		        // exception is reported with the line that was executing.
		        try{runcp(cp,dc2,direc,l3d,table2);}
      			catch(Exception e)
		        {
	                        result.append("run crash in "+cp.linenr+": "+s[cp.linenr]+"\n");
                        }

		        dc2.running=false;
	                // After the run ends, normally or by exception, the frame is removed and the
	                // editor panel is shown again.
	                L3DCompiler.app.remove(bf);
                        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1; 
              	        dc2.running=false;
			// With protocol set, the final variable values are printed to result.
			if(l3d.protocol) table2.print(result);
	       }
	       else
	       {
                        // Compilation stopped early, so nothing runs; only the editor is shown
                        // again.
                        L3DCompiler.app.p1.show();
	                L3DCompiler.app.current=L3DCompiler.app.p1; 
	       }


	        return c;
   	 }


 	/**
 	 * Builds the Functions list from statements shaped "FUNCTION [VAR] name ( VAR p1 , VAR p2
 	 * ...". Each matching statement adds a FunctionPointer that holds the name, the statement's
 	 * index i and whether VAR came before the name; the parameter names are added in order.
 	 * Example: "FUNCTION F ( VAR A , VAR B )" gives F at its index with parameters A and B. Every
 	 * other statement is dropped because ok ends up nonzero.
 	 */
 	public static Functions getFunctions(TokenList[] tl)
        {

		int ok;
		boolean local;

                int length=tl.length;
                Functions functions=new Functions();

			for(int i=0;i<length;i++)
                	{
                        	// start is the kind-0 sentinel token, so the first real token of the
                        	// statement is start.next.
                        	Token t=tl[i].start.next;
                 		local=false;
                 		// ok stays 0 only if the FUNCTION keyword, a name token and an opening
                 		// bracket appear in that order; any missing piece sets it to 1.
                 		ok=0;
				String s="";

				if(t!=null && ( "FUNCTION".equals(t.value)) ) t=t.next;
				else
				{ 
					ok=1; 
				}

				// VAR before the name marks the function as local.
				if(t!=null && t.nr == 1 && ("VAR".equals(t.value)))  
				{
					local=true; 
					t=t.next;
				}

				// The name must be a kind-1 token with the var flag set; its text becomes the
				// function name.
				if(t!=null && t.nr == 1 && t.var) 
				{ 
					s=new String(t.value); 
					t=t.next;
				}
				else
				{
					ok=1;
				}


				// A following "(" (kind 6) is required, even for a function without parameters.
				if(t!=null && t.nr == 6 ) t=t.next;
				else
				{ 
					ok=1; 
				}

				// A FunctionPointer is created for every statement, but it is kept only when the
				// header shape matched.
				FunctionPointer root=new FunctionPointer(s,i,local);

				if(ok==0)
				{ 
	               	 		boolean foundn=true;                  
					while(foundn)
	                       		{ 
						// Reads the parameter list as pairs "VAR name"; a pair whose first word is
						// not VAR adds nothing. The walk goes on only while the token after the
						// pair is a comma (kind 17), so "( VAR A , VAR B )" adds A, then B, and
						// stops at the closing bracket.
						if(t!=null && t.next!=null && (t.nr == 1) && (t.next.nr==1) && (t.next.next != null) )
	        	                        {
	                                                if( "VAR".equals(t.value) )  root.add(new String(t.next.value));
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
         * Splits s at linefeed bytes into nr+1 strings, where nr is the number of linefeeds. The
         * last element is whatever follows the final linefeed and may be empty: "A\nB\n" gives
         * "A", "B" and "". Carriage returns stay in the lines.
         */
        public static String[] getProgramLines(String s)
        {

		int nr;

                int length=s.length();
                nr=0;

                for(int i=0;i<length;i++)
                {
                        String temp1=s.substring(i,i+1);
			// Each character is encoded in the platform charset, and only its first byte is
			// compared with 10, the linefeed.
			byte[] bb=temp1.getBytes();

                        if(bb[0]==10) { nr++; }
                }

                // The array has room for every line ended by a linefeed plus the trailing piece.
                String[] s1=new String[nr+1];

                String s2=new String(s);
                byte[] nn=new byte[1]; nn[0]=10;
                String string_linefeed=new String(nn);

		// Cuts one line per linefeed; the text left after the last linefeed becomes the final
		// element.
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

                // The rest after the last linefeed, empty when the text ends with one.
                s1[nr]=s2;
                return s1;
        }



	/**
	 * Rewrites the program text line by line into the brace form getList expects. THEN opens a "{"
	 * block, and ELSE, WEND and NEXT close blocks with ";}". Colons inside DIM brackets become
	 * "?", REM text is put in quotes, and a line that does not end in a brace gets ";". The result
	 * keeps one line per input line, so token line numbers still match the source.
	 */
	public static String pretranslate(String target)
	{

		// The appended linefeed makes the last line count too, so a text with k linefeeds yields
		// k+1 lines here.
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


	       	// Each line is rewritten on its own; open counts the "{" opened on this line that are
	       	// still unclosed.
	       	for(int i=0;i<nr;i++) 
		{


			int open=0;
			String newz="";


			// find searches the uppercased line outside quotes, so "then" works as well and a THEN
			// inside a string literal is ignored.
			int nr4=find(zeile[i],"THEN");



			while(nr4>=0)
			{

				// THEN plus the one character after it, if any, becomes "{". Example: "IF a THEN b ELSE c"
				// becomes "IF a {b ;}ELSE{c;}".
				newz=newz+zeile[i].substring(0,nr4)+"{";
				
				zeile[i]=zeile[i].substring(Math.min(nr4+5,zeile[i].length()));

				open++;

				// An ELSE before the next THEN belongs to the block just opened: the text up to
				// the ELSE is closed with ";}", and the line goes on from the ELSE. A THEN after
				// that ELSE opens the next block in the following round, which is how ELSE IF gets
				// its own "{".
				int nr5=find(zeile[i],"ELSE");
				nr4=find(zeile[i],"THEN");

				if(nr5!=-1 && nr5<nr4)
				{
                                	newz=newz+zeile[i].substring(0,nr5)+";}";
					open--;

				 	zeile[i]=zeile[i].substring(nr5);
					nr4=find(zeile[i],"THEN");
				}

			}

			int nr5=find(zeile[i],"ELSE");

			// only an ELSE of this line's THEN; a line that starts with ELSE stays as it is
			if(nr5>=0 && open>0) 
			{
				// Closes the THEN branch, then opens an ELSE block holding the rest of the line
				// and closes it too, so the line is fully consumed.
				newz=newz+zeile[i].substring(0,nr5)+";"+"}"+"ELSE{"+zeile[i].substring(Math.min(nr5+5,zeile[i].length()))+";}";
				open--;
				zeile[i]="";
			}
			// The rewritten part is put back in front of whatever is left of the line.
			zeile[i]=newz+zeile[i];



			// now the problem with the end of IF

                	if(open>0) { zeile[i]=zeile[i]+";"; }

			// Every block still open is closed on the same line, so a one-line IF never spans
			// lines. Example: "IF a THEN b ELSE IF c THEN d" ends as "IF a {b ;}ELSE IF c {d;}".
			for(int ii=0;ii<open;ii++)
			{
				zeile[i]=zeile[i]+"}";
			}


			// WEND and NEXT close their block

			String saveback=new String(zeile[i]);

			newz="";


			// Each WEND is replaced by ";}". Any text after it stays, so "WEND X" leaves " X"
			// behind as a separate statement.
			int nr6=find(saveback,"WEND");

			while(nr6>=0)
			{
				String z1=saveback.substring(0,nr6);
				String z2=saveback.substring(nr6+4);
                                newz=newz+z1+";}";
				saveback=z2;

				nr6=find(saveback,"WEND");
			}
			saveback=new String(newz+saveback);
			newz="";



			int nr7=find(saveback,"NEXT");

			while(nr7>=0)
			{
				String z1=saveback.substring(0,nr7);
				String z2=saveback.substring(nr7+4);

				newz=newz+z1+";}";
				saveback=z2;
				nr7=find(saveback,"NEXT");
			}
			saveback=new String(newz+saveback);


			// now the problem with DIM: colons inside its brackets must not end the statement

			newz="";

			// Only the exact text "DIM " starts this step, so a lowercase dim is left alone.
			int nr8=saveback.indexOf("DIM ");

			// For each DIM, the colons up to its first ")" become "?", which getList turns into a
			// kind-20 token instead of ending the statement. "DIM A(2:4)" becomes "DIM A(2?4)" and
			// later matches the range form of DIM in interprete.
			while(nr8>=0)
			{
				String rest=saveback.substring(nr8+4);
				int nr10=rest.indexOf(")");
			        int nr14=rest.indexOf("\"");

				// When a quote comes before that ")", the text up to and including the quote is
				// copied unchanged, and the search goes on after it.
				if(nr10>=nr14 && nr14!=-1 )
				{
					newz=newz+saveback.substring(0,nr8+nr14+1);
					saveback=saveback.substring(nr8+nr14+1);
				}
				else
				{
					String z1=saveback.substring(0,nr8);
				        // The replacement covers only the part from "DIM " through the ")", so
				        // colons outside the brackets still end statements.
				        String z2=saveback.substring(nr8,nr8+4+nr10+1).replace(':','?');

					newz=newz+z1+z2;
					saveback=saveback.substring(nr8+4+nr10+1);
				}


				// Searching again in the unprocessed remainder handles several DIMs on one line.
				nr8=saveback.indexOf("DIM ");
			}




			saveback=new String(newz+saveback);



			zeile[i]=saveback;
		}



                // The one-byte array holding 34 gives the double-quote character used to wrap REM
                // text.
                byte[] nn2=new byte[1]; nn2[0]=34;
                String string_gots=new String(nn2);



	        for(int i=0;i<nr;i++) {
			int zeile_length=zeile[i].length();

			// Wraps the rest of a REM line in quotes so the tokenizer keeps it as one string
			// literal. REM may be in any case and indented.
			int rem=find(zeile[i],"REM ");
			if(rem>=0 && zeile[i].substring(0,rem).trim().length()==0)
			{
				// REM a:b becomes REM "a:b", so a colon inside a remark no longer ends the
				// statement.
				zeile[i]=zeile[i].substring(0,rem)+"REM "+string_gots+zeile[i].substring(rem+4)+string_gots; 
			}

			// letztes is the character at the position of the line's last character as measured
			// before the REM wrapping.
			String letztes="";
                        if(zeile_length>0) letztes=zeile[i].substring(zeile_length-1,zeile_length);

                        // An empty line becomes ";", and any other line gets ";" unless letztes is
                        // a brace, so each line ends as a complete statement for getList.
                        if((zeile_length==0) || !("{".equals(letztes)) && !("}".equals(letztes))  ) zeile[i]=zeile[i]+";";
			zeile[i]=zeile[i]+string_linefeed;
		}

		// The lines, each now ending in a linefeed, are joined through their platform-charset
		// bytes into one string.
		int laenge=0;
                for(int i=0;i<nr;i++) laenge=laenge+zeile[i].getBytes().length;
		byte[] bb=new byte[laenge];
		int index=0;

                for(int i=0;i<nr;i++)
		{
			byte[] bb2=zeile[i].getBytes();
			int anz=bb2.length;
			for(int k=0;k<anz;k++) { bb[index]=bb2[k]; index++; }
		}

		return new String(bb);
	}


	/**
	 * Position of word in z, matched in any case and outside string literals, or -1.
	 */
	public static int find(String z,String word)
	{
		// The copy keeps every index of z, because each character is replaced by exactly one
		// character. An opening quote and the text after it become spaces, the closing quote is
		// kept, and everything else is uppercased. For the text x "THEN" then, searching THEN
		// returns 9, the position of the unquoted word.
		char[] c=z.toCharArray();
		boolean quoted=false;
		for(int k=0;k<c.length;k++)
		{
			if(c[k]=='"') quoted=!quoted;
			c[k]=quoted ? ' ' : Character.toUpperCase(c[k]);
		}
		return new String(c).indexOf(word);
	}


	/**
	 * Turns the pretranslated text into a TokenListList with one TokenList per statement; a
	 * statement ends at ";" or ":" (kind 12), "{" (10) or "}" (11). Kinds are 1 word, number or
	 * string, 2 "+", 3 "-", 4 "*", 5 "/", 6 "(", 7 ")", 8 sign, 9 "=", 14 comparison, 15 NOT, 16
	 * "&" or "|", 17 ",", 20 "?". A second pass adds "{" to FOR and WHILE statements, turns OR and
	 * AND into kind 16, collects DIM names in dl2 and makes "=" in IF and WHILE statements "==".
	 */
	public static TokenListList getList(String target,TextArea result)
	{
		target=pretranslate(target);

		TokenListList tl=new TokenListList();

		// Every TokenList starts with a kind-0 sentinel, so the first real token of a list is
		// start.next.
		TokenList tl2=new TokenList();
		tl2.add(new Token(0,""));

		int length,index; length=target.length();

		// temp collects the current word, and each separator first flushes it as a kind-1 token.
		// hv collects the text of the current statement for TokenList.line.
		String temp=""; 
		String hv="";

		boolean sat_var=false;
		int sat=0;

		for(index=0;index<length;index++)
		{

			String temp1=target.substring(index,index+1);
			byte[] bb=temp1.getBytes(); 

			hv=hv+temp1;

			// sat counts the linefeeds seen so far, so each token list carries the 0-based source
			// line it ends on. pretranslate keeps one output line per input line, which makes this
			// an index into the raw lines.
			if(bb[0]==10) { sat++; }
			if(bb[0]!=13) {  tl2.setLineNr(sat); }


			// Between quotes every character, separators included, goes into the string.
			if(sat_var && !(temp1.equals("\"")) ) { temp=temp+temp1; }
			else if(temp1.equals("+")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(2,"")); }
			else if(temp1.equals("-")){ 
                                // A minus is binary after a word, after ")" or while a word is
                                // being collected; otherwise it is a sign (kind 8). "A-3" gives
                                // kind 3, while "A=-3" gives kind 8 because "=" comes just before
                                // it.
                                if( (tl2.end!=null) && ((tl2.end.nr==1) || (tl2.end.nr==7) || (temp.length()>0) ) ) 
                                { if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(3,"")); }
                                else { if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(8,"")); }
					 
			}
			else if(temp1.equals("*")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(4,"")); }
			else if(temp1.equals("?")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(20,"")); }
			else if(temp1.equals("/")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(5,"")); }
			else if(temp1.equals("(")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; tl2.add(new Token(6,"")); }

			else if(temp1.equals("\"")){ 
 				// A closing quote makes the collected text one kind-1 token, marked primi with
 				// type 2, whose value and tempv both hold the text; an empty literal gives an
 				// empty string.
 				if(sat_var)  
				{
					Token t=new Token(1,temp);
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

                                // A doubled "=" becomes the comparison "=="; a single "=" stays
                                // kind 9 until the IF/WHILE pass below.
                                if( (index<length-1) && target.substring(index+1,index+2).equals("=") ) 
				{ tl2.add(new Token(14,"==")); index++; }
				else { tl2.add(new Token(9,"")); }
			}
			else if(temp1.equals("{")){ 
				if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
				tl2.add(new Token(10,"")); 
				// The brace is kept as the last token of the statement it ends, so "IF a {" is one
				// list ending in kind 10, and line holds its text up to the brace.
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
				// Carriage returns and linefeeds produce no token; they only reset the collected
				// statement text.
				if(bb[0]==13) { hv=""; }
				else if(bb[0]==10) { hv=""; }
				else if(temp1.equals(" ")){ if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; }
				else if(temp1.equals("<")){ 
					if(temp.length()>0) tl2.add(new Token(1,temp)); temp=""; 
					// Two-character operators consume their second character by advancing index;
					// "<>" is stored as "!=".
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
					// Single and doubled "&" and "|" give the same token.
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
				// Semicolon and colon end the statement with a kind-12 token.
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
			// A FOR or WHILE statement gets a "{" just before its end token, which makes its body
			// a block like an IF block. "FOR I = 1 TO 3 ;" becomes "FOR I = 1 TO 3 { ;", and the
			// ";}" that pretranslate made from NEXT closes it.
			if(l.start.next.nr==1 && ("FOR".equals(l.start.next.value) || "WHILE".equals(l.start.next.value)))
			{
				Token t=l.start;
				Token last=null;
				// Walks to the end token of the statement, keeping the token before it in last.
				for(;t.nr!=12;t=t.next) last=t;
				Token brace=new Token(10,"{");
				last.next=brace;
				brace.fore=last;
				brace.next=t;
				t.fore=brace;
			}
		}


		// dl2 starts empty and is filled from DIM statements in the pass below.
		TokenList l=tl.start;
		tl.dl2=new DimList();

		for(;l!=null;l=l.next)
		{
			Token t=l.start;
			boolean condition=false;

			for(;t!=null;t=t.next)
			{
				// OR and AND written as words become kind-16 operators, and a minus right after
				// them is a sign, so it turns into kind 8.
				if(t.nr==1 && !t.primi && t.var && t.value.equals("OR"))
				{
					t.nr=16;
					t.value="|";
					t.tempv="|";
					if(t.next.nr==3) t.next.nr=8;
				}
				if(t.nr==1 && !t.primi && t.var && t.value.equals("AND"))
				{
					t.nr=16;
					t.value="&";
					t.tempv="&";
					if(t.next.nr==3) t.next.nr=8;
				}
				// DIM names are gathered here, before bracketing, so klammerleft already knows
				// them as array names.
				if(t.nr==1 && t.var && t.value.equals("DIM") && !t.primi) tl.dl2.add(t.next.value);
				// IF or WHILE anywhere in the statement marks the whole statement as a condition.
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


	/**
	 * Brackets every statement with klammer2. An exception in one statement is caught and ignored,
	 * so the other statements are still processed; the failing one keeps whatever links were
	 * changed before the failure.
	 */
	public static void klammer(Functions functions,TokenList[] tl,String[] s)
	{
		int length=tl.length;
		for(int i=0;i<length;i++)
		{
			try
			{
				if(tl[i]!=null) klammer2(functions,tl[i]);
			}
			catch(Exception e) {}
		}
	}


	/**
	 * Makes the order of evaluation explicit by wrapping each operator and its operands in
	 * brackets. The passes run from the tightest binding outward: signs and NOT, then "*" and "/",
	 * then "+" and "-", then comparisons, then "&" and "|". Later passes treat an already
	 * bracketed group as one operand. Example: "A = B + C * D ;" becomes "A = ( B + ( C * D ) )
	 * ;".
	 */
	public static void klammer2(Functions functions,TokenList tl)
	{
		// a minus after STEP, TO or the statement's keyword is a sign
		for(Token t=tl.start;t!=null;t=t.next)
		{
			// A minus after STEP or TO, or right after the statement's first word as in "PRINT
			// -X", is a sign. getList marked the last case binary because a word comes before it;
			// t.fore.fore being the sentinel detects it here.
			if(t.nr==3 && t.fore!=null && t.fore.var && ("STEP".equals(t.fore.value) || "TO".equals(t.fore.value) || t.fore.fore.nr==0)) t.nr=8;
		}

		// unary operators
		for(Token t=tl.start;t!=null;t=t.next)
		{
			// A sign or NOT gets "(" before it and ")" after its operand, so "A = - 3 ;" becomes
			// "A = ( - 3 ) ;".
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
			// klammerleft returns 1 when it declined, and then no closing bracket is added either.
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
		// When the left operand is a single word, the bracket goes right before it.
		Token operand=t.fore;
		Token before;

		// Otherwise the operand ends with ")". Walking back with depth finds the matching "(", and
		// f is then the token before that bracket; for "F ( X ) * 2" the walk ends with before = F
		// and operand = "(".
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

			// If the bracket is preceded by a user function or array name, the call belongs to the
			// operand, so the new bracket goes before the name: "F ( X ) * 2" becomes "( F ( X ) *
			// 2".
			if(before.nr==1 && (functions.containedn(before.value) || functions.dl2.contained(before.value) || functions.dl3.contained(before.value)))
			{
				before=before.fore;
				operand=operand.fore;
			}
			// After LINE or GET the brackets hold coordinates, so the "-" between "(x1,y1)" and
			// "(x2,y2)" stays unbracketed for the GET and LINE shapes in interprete.
			if(before.nr==1 && ("LINE".equals(before.value) || "GET".equals(before.value))) return 1;
		}
		else
		{
			before=operand.fore;
		}

		// Links the new "(" between before and operand in both directions.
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

		// If the right operand starts with "(", the bracket goes after its matching ")"; otherwise
		// it goes after the single token, or after the bracketed argument list that follows a
		// name.
		if(next!=null && next.nr==6) depth=1;

		// The first round only inspects the token after the operand and enters it when it opens a
		// bracket; later rounds advance until depth is back to 0. Traces: "+ C ;" stops at ";" and
		// gives "+ C ) ;", while "+ F ( X ) ;" enters the bracket and gives "+ F ( X ) ) ;".
		for(int first=1;first!=0 || depth>0;first=0)
		{
			if(after.nr==6) depth++;
			else if(after.nr==7) depth--;
			if(first==0 || first!=0 && depth>0) after=after.next;
		}

		// The ")" is inserted before after and linked in both directions.
		Token before=after.fore;
		before.next=new Token(7,"");
		before.next.next=after;
		after.fore=before.next;
		before.next.fore=before;
	}


    /**
     * Compiles the token lines in tl, starting at index op1tmp, into Instruction objects passed to
     * cp.add. It returns -1 when the lines run out or when it reaches a line that starts an entry in
     * functions.fp. It returns tcp.linenr instead when l3d.stopit
     * is set or when a line makes no progress for ten passes. Some work happens at compile time
     * rather than through instructions: table entries are created and preset, GET$ reads its
     * bytes, and the lowercase movement and color commands act on c directly. Operand slots follow
     * one pairing throughout: art 4 goes with a tmpnr from the constant scan, art 2 with a name
     * read through getValue, art 1 with a name read through getString, art 3 with a string temp,
     * and art 5 with a bare name.
     */
    public static int interprete(CompiledProgram cp, Cursor c, TokenList[] tl, Functions functions, Table table, int op1tmp, TextArea result, DisplayCanvas dc, String direc, L3DCompiler l3d, String[] thelines) {
	boolean running = true;
	TokenList tcp;
	// wait and tick count passes; wait starts again at 0 for each statement.
	int len, wait = 0;
	int length = tl.length;
	// The array names declared so far are shared with the canvas, which lets compilepart2
	// recognise array reads.
	functions.dl2 = dc.dl2;
	int tick = 0;
	double rvalue;
	// Compile-time stack of open FOR, WHILE and IF blocks; block ends, ELSE and EXIT FOR use it to
	// know what they close while compiling.
	SchleifenStapel schl = new SchleifenStapel();
	Schleife schltmp;
	// Each round of this loop compiles statement op1tmp. The inner loop repeats until one
	// statement shape matches and zeileready turns false, and by then op1tmp points at the next
	// statement.
	while (running) {
	    if (op1tmp >= tl.length)
		break;
	    TokenList tcptmp = tl[op1tmp];
	    // Folding rewrites tcp, obtained through copy(); getNextZeile, the label searches and the
	    // compilation of function bodies read the lists in tl by index.
	    tcp = tcptmp.copy();
	    boolean zeileready = true;
	    Token fst, tokentmp;
	    // Keys pressed on the compile-time canvas set INSTAT and INKEY$ in the compile-time table,
	    // as runcp does while running.
	    if (dc.key != 0) {
		table.set("INSTAT", 0.0);
		byte []buf = new byte[1];
		// cursor keys are passed on as two-character codes
		if (dc.key == Event.LEFT) {
		    buf = " K".getBytes();
		}
		else if (dc.key == Event.RIGHT) {
		    buf = " M".getBytes();
		}
		else if (dc.key == Event.UP) {
		    buf = " H".getBytes();
		}
		else if (dc.key == Event.DOWN) {
		    buf = " P".getBytes();
		}
		else {
		    buf[0] = (byte)dc.key;
		}
		dc.key = 0;
		table.set("INKEY$", new String(buf));
	    }
	    // Every statement starts with a nop tagged with its index. runcp's index points each line
	    // at its first instruction, so a jump to a statement lands on this nop.
	    cp.add(new Instruction(1, op1tmp));
	    // The slot numbers handed out by tmpt are the ones the emitted instructions read back from
	    // tt at run time. runcp starts a new TmpTable for each line, as this code does for each
	    // statement.
	    TmpTable tmpt = new TmpTable();

	    // Pushes every literal and word once, before any folding. Numbers become opcode 82, with
	    // type 1 when their text contains "." and 0 otherwise; words and string literals become
	    // opcode 83 carrying their text. For "X = 2.5", X takes the first slot and 2.5 the next,
	    // with type 1.
	    for (tokentmp = tcp.start; tokentmp != null; tokentmp = tokentmp.next) {
		if ((tokentmp.nr == 1) && (tokentmp.var == false) && (tokentmp.primi == false)) {
		    tokentmp.tmpnr = tmpt.add(tokentmp.inter);
		    Instruction ins = new Instruction(82, op1tmp);
		    cp.add(ins);

		    // For opcode 82, op1tmp carries the constant's type rather than a slot.
		    ins.op1tmp = 0;
		    if (tokentmp.value != null) {
			if (tokentmp.value.indexOf(".")>=0) {
			    ins.op1tmp = 1;
			}
		    }
		    // op1c is the constant's value, taken from the token's inter.
		    ins.op1c = tokentmp.inter;
		}
		else if ((tokentmp.nr == 1) && (tokentmp.var || tokentmp.primi)) {
		    tokentmp.tmpnr = tmpt.adds(tokentmp.value);
		    Instruction ins = new Instruction(83, op1tmp);
		    cp.add(ins);
		    ins.op1s = new String(tokentmp.value);
		}
	    }
	    // wait counts consecutive passes in which the statement's length did not change; lenold
	    // starts at -1, so the first pass always counts as a change.
	    wait = 0;
	    int lenold = -1;
	    while (zeileready) {
		tick++;
		// Every 100th pass shows the statement index in the status label.
		if (tick >= 100) {
		    tick = 0;
		}
		if (tick == 0) {
		    l3d.l.setText("line "+op1tmp+" running");
		}
		// The stop flag ends compilation with the current source line, and getGraph then runs
		// nothing.
		if (l3d.stopit) {
		    return tcp.linenr;
		}
		cp.linenr = tcp.linenr;
		fst = tcp.start.next;
		// len counts the tokens after the sentinel, end token included, and every shape test below
		// compares against it.
		len = 0;
		tokentmp = fst;
		while (tokentmp != null) {
		    len++;
		    tokentmp = tokentmp.next;
		}
		if (lenold == len) {
		    wait++;
		}
		else {
		    wait = 0;
		}
		// Ten passes without a change in length mean that no shape matched and compilepart2 found
		// nothing left to fold. The statement is reported and compilation stops.
		if (wait >= 10) {
		    result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    return tcp.linenr;
		}
	
		lenold = len;
	    
		// Reaching any function header ends compilation as the end of the program does. The main
		// program stops at the first header, and a body compiled from the line after its header
		// stops at the next header.
		for (int i4=0; i4<functions.fp.length; i4++) {
		    if (functions.fp[i4].zeile == op1tmp) {
			return -1;
		    }
		}
		// A statement holding only its end token, or a lone "{", produces nothing; a lone "}" is
		// left for the block-end handling further down.
		if ((len == 1) && (fst.nr != 11)) {
		    zeileready = false;
		    op1tmp++;
		}
		// SHELL and PRINT# statements are skipped without an instruction.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && ("SHELL".equals(fst.value))) {
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.value.length() >= 6) && ("PRINT#".equals(fst.value.substring(0, 6)))) {
		    zeileready = false;
		    op1tmp++;
		}
		// One-word statements: CLS, END and RUN emit 2, 3 and 86.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 12)) {
		    if ("CLS".equals(fst.value.toUpperCase())) {
			cp.add(new Instruction(2, op1tmp));
			zeileready = false;
			op1tmp++;
		    }
		    else if ("END".equals(fst.value.toUpperCase())) {
			cp.add(new Instruction(3, op1tmp));
			zeileready = false;
			op1tmp++;
		    }
		    else if ("RUN".equals(fst.value.toUpperCase())) {
			cp.add(new Instruction(86, op1tmp));
			zeileready = false;
			op1tmp++;
		    }
		}
		// RETURN and CLOSE emit 4 and 5, and a bare PRINT prints an empty string through 83 and
		// 23. Any other single word, such as a label, leaves only the statement's nop, which GOTO
		// and GOSUB can jump to.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 12)) {
		    if ("RETURN".equals(fst.value.toUpperCase())) {
			cp.add(new Instruction(4, op1tmp));
			zeileready = false;
			op1tmp++;
		    }
		    else if ("CLOSE".equals(fst.value.toUpperCase())) {
			cp.add(new Instruction(5, op1tmp));
			zeileready = false;
			op1tmp++;
		    }
		    else if ("PRINT".equals(fst.value.toUpperCase())) {
			// A bare PRINT prints an empty string, an empty line.
			Instruction ins = new Instruction(83, op1tmp);
			ins.op1s = "";
			cp.add(ins);
			ins = new Instruction(23, op1tmp);
			ins.op1art = 3;
			ins.op1tmp = tmpt.adds("");
			ins.atmpstr = true;
			cp.add(ins);
			zeileready = false;
			op1tmp++;
		    }
		    else {
			op1tmp++;
			zeileready = false;
		    }
		}
		// REM consumes the whole statement. When the word after it starts, ignoring case, with
		// BUFFER MODE ON, BUFFER MODE OFF or BUFFERSWAP, opcode 85 is emitted with op1art 1, 2 or
		// 3; runcp turns these into buffer mode on, buffer mode off or a buffer swap.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && (fst.primi == false) && ("REM".equals(fst.value))) {
		    if (len >= 3) {
			if ((fst.next.nr == 1) && (fst.next.var == true) && (fst.next.value.length() >= 14) && ("BUFFER MODE ON".equals(fst.next.value.toUpperCase().substring(0, 14)))) {
			    Instruction ins = new Instruction(85, op1tmp);
			    ins.op1art = 1;
			    cp.add(ins);
			}
			if ((fst.next.nr == 1) && (fst.next.var == true) && (fst.next.value.length() >= 15) && ("BUFFER MODE OFF".equals(fst.next.value.toUpperCase().substring(0, 15)))) {
			    Instruction ins = new Instruction(85, op1tmp);
			    ins.op1art = 2;
			    cp.add(ins);
			}
			if ((fst.next.nr == 1) && (fst.next.var == true) && (fst.next.value.length() >= 10) && ("BUFFERSWAP".equals(fst.next.value.toUpperCase().substring(0, 10)))) {
			    Instruction ins = new Instruction(85, op1tmp);
			    ins.op1art = 3;
			    cp.add(ins);
			}
		    }	
		    op1tmp++;
		    zeileready = false;
		}
		// INPUT#n , var reads a line from file n into var (opcode 6). The file number follows the
		// "#", so INPUT#2 gives 2, and the "#" must sit at position 5 or later. The variable is
		// created as an empty string at compile time.
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 17) && (fst.next.next != null) && (fst.next.next.nr == 1) && (fst.next.next.var == true) && (fst.next.next.next != null) && (fst.next.next.next.nr == 12)) {
		    int filenrindex = fst.value.indexOf("#");
		    if ((filenrindex >= 5) && ("INPUT".equals(fst.value.substring(0, 5).toUpperCase()))) {
			String varname = fst.next.next.value;
			String tmpstr = "";
			Instruction ins = new Instruction(6, op1tmp);
			ins.op1name = varname;
			ins.op1art = 1;
			// The text after "#" is parsed with parseInt; a word that is not a number there
			// throws, and getGraph reports the line as bad.
			ins.op2tmp = Integer.parseInt(fst.value.substring(filenrindex+1));
			cp.add(ins);
			if (table.contained(varname)) {
			    table.set(varname, tmpstr);
			}
			else {
			    table.add(varname, tmpstr);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// Two-operand statements "KW a , b ;": PRINT prints a text and then a value (7), INPUT
		// shows a prompt and reads a variable (8), and LOCATE moves the text cursor (9).
		if ((zeileready) && (len >= 5) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (((fst.next.nr == 1) || (fst.next.nr == 13))) && (fst.next.next != null) && (fst.next.next.nr == 17) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 12)) {
		    if ("PRINT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(7, op1tmp);
			cp.add(ins);
			// The text comes from a string slot (art 3) when the token carries tempv, and
			// otherwise from the named string variable (art 1).
			String tmpstr = fst.next.tempv;
			ins.op1tmp = fst.next.tmpnr;
			ins.op1art = 3;
			if (tmpstr == null) {
			    ins.op1art = 1;
			    ins.op1name = fst.next.value;
			    tmpstr = table.getString(fst.next.value);
			}
			int vtype = fst.next.next.next.type;
			// A string literal or a string result carries its text in tempv; it is no variable.
			if (fst.next.next.next.tempv != null) vtype = 2;
			// A named variable is read by name at run time, and runcp then takes its type from the
			// table. Any other value is read from its slot, and its compile-time type in op3tmp
			// chooses between integer and decimal printing.
			if (fst.next.next.next.var && fst.next.next.next.tempv == null) {
			    ins.op2name = fst.next.next.next.value;
			    ins.op2art = 2;
			    ins.atmpstr = true;
			}
			else {
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    ins.op3tmp = vtype;
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("INPUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(8, op1tmp);
			cp.add(ins);
			ins.op1art = 3;
			ins.op1tmp = fst.next.tmpnr;
			if ((fst.next.nr == 1) && (fst.next.primi == false)) {
			    ins.op1art = 1;
			    ins.op1name = fst.next.value;
			}
			String varname = fst.next.next.next.value;
			// A "$" in the name makes a string variable, created empty at compile time; any other
			// name is numeric.
			if ((varname.indexOf("$")) >= 0) {
			    String tmpstr = "";
			    ins.op2art = 1;
			    ins.op2name = varname;
			    if (table.contained(varname)) {
				table.set(varname, tmpstr);
			    }
			    else {
				table.add(varname, tmpstr);
			    }
			}
			else {
			    ins.op2art = 2;
			    ins.op2name = varname;
			    double tmpd=0;
			    try {
				// The numeric variable is preset at compile time to 1 when its name contains "!"
				// and to 0 otherwise.
				if ((tmpd = varname.indexOf("!")) >= 0) {
				    tmpd = 1;
				}
				else {
				    tmpd = 0;
				}
			    }
			    catch (Exception e) {
				tmpd = 0;
			    }
			    if (table.contained(varname)) {
				table.set(varname, tmpd);
			    }
			    else {
				table.add(varname, tmpd);
			    }
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("LOCATE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(9, op1tmp);
			cp.add(ins);
			
			// At run time the first operand minus 1 becomes cursory and the second minus 1 becomes
			// cursorx, so LOCATE 1,1 puts the cursor at 0, 0.
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.tmpnr;
			ins.op3tmp = fst.next.next.next.type;
			if (fst.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.value;
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// OPEN name FOR mode #n, or the same with one more word before "#n" (six or seven tokens),
		// emits 10. The last word before the end token holds the file number.
		if ((zeileready) && (len >= 6) && (fst.nr == 1) && (fst.var == true) && 
		    (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && 
		    (fst.next.next != null) && (fst.next.next.nr == 1) && (fst.next.next.var == true) &&
		    (fst.next.next.next != null) && (fst.next.next.next.nr == 1) && (fst.next.next.next.var == true) && 
		    (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 1) && (fst.next.next.next.next.var == true) &&
		    (fst.next.next.next.next.next != null) && 
		    ((fst.next.next.next.next.next.nr == 12) || 
		     ((fst.next.next.next.next.next.nr == 1) ||
		      (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 12)
		     ) && "OPEN".equals(fst.value.toUpperCase()) && "FOR".equals(fst.next.next.value.toUpperCase())) {

		    String tmpstr = null;
		    Instruction ins = new Instruction(10, op1tmp);
		    cp.add(ins);
		    String filename;
		    if (len == 6) {
			filename = fst.next.next.next.next.value;
		    }
		    else {
			filename = fst.next.next.next.next.next.value;
		    }
		    // The number after "#" is the file number, so "#3" gives 3; without a "#" the whole
		    // word is parsed.
		    int filenumber = Integer.parseInt(filename.substring(filename.indexOf("#")+1));
		    ins.fnr = filenumber;
		    tmpstr = fst.next.tempv;
		    ins.op1art = 3;
		    ins.op1tmp = fst.next.tmpnr;
		    // A file name written as a string literal is read from its slot. A string variable is
		    // read by name (art 1), and a primi word is taken literally (art 5).
		    if ((tmpstr == null) && (fst.next.atmpstr == false)) {
			if (fst.next.var == true) {
			    if (fst.next.primi == false) {
				ins.op1art = 1;
				ins.op1name = fst.next.value;
				tmpstr = table.getString(fst.next.value);
			    }
			    else {
				ins.op1art = 5;
				ins.op1name = fst.next.value;
				tmpstr = new String(fst.next.value);
			    }
			}
		    }
		    // BINARY, or exactly "INPUT", opens the file with mode 0 at run time; OUTPUT opens it
		    // with mode 1.
		    if ("BINARY".equals(fst.next.next.next.value.toUpperCase()) || "INPUT".equals(fst.next.next.next.value)) {
			ins.binary = true;
		    }
		    else if ("OUTPUT".equals(fst.next.next.next.value.toUpperCase())) {
			ins.output = true;
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// PSET's own brackets are marked deactivated, so compilepart2 ignores them when looking
		// for the deepest group and never folds "(x , y)" as a call; expressions inside the
		// coordinates are still folded.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && "PSET".equals(fst.value.toUpperCase()) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7)) {
		    fst.next.deactivated = true;
		    fst.next.next.next.next.next.deactivated = true;
		}
		// Each pass tries the final shapes before compilepart2 folds anything. Once "KW ( x , y )
		// , c ;" remains, PSET draws a point at x, y in colour c (opcode 11).
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PSET".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(11, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			}
			
			zeileready = false;
			op1tmp++;
		    }
		}
		// The same shape with PUT draws the block stored under the name c at x, y (opcode 12); the
		// shape with one more operand gives opcode 13, which runcp executes the same way.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(12, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			}
			
			ins.op3art = 5;
			// The block's name is stored as written and looked up by the canvas at run time.
			ins.op3name = fst.next.next.next.next.next.next.next.value;

			zeileready = false;
			op1tmp++;
		    }
		}
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 1) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(13, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			}
			
			String varname1 = fst.next.next.next.next.next.next.next.value;
			ins.op3art = 5;
			ins.op3name = varname1;

			zeileready = false;
			op1tmp++;
		    }
		}
		// CIRCLE's brackets are deactivated as for PSET. A complete CIRCLE (x , y) , r , c gives
		// opcode 14 with op4 holding the colour. The shape without c, further down, gives 14 with
		// op4art left unset, and runcp then calls fillCircle without a colour.
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && "CIRCLE".equals(fst.value.toUpperCase()) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7)) {
		    fst.next.deactivated = true;
		    fst.next.next.next.next.next.deactivated = true;
		}
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("CIRCLE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(14, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			}
			
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name=fst.next.next.next.next.next.next.next.next.next.value;
			}
			
			zeileready = false;
			op1tmp++;
		    }
		    else if ("PAINT".equals(fst.value.toUpperCase())) {
			zeileready = false;
			op1tmp++;
		    }
		}
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && "CIRCLE".equals(fst.value.toUpperCase()) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7)) {
		    fst.next.deactivated = true;
		    fst.next.next.next.next.next.deactivated = true;
		}
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("CIRCLE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(14, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			}
			
			zeileready = false;
			op1tmp++;
		    }
		    else if ("PAINT".equals(fst.value.toUpperCase())) {
			zeileready = false;
			op1tmp++;
		    }
		}
		// GET$ n , count , var emits 15 and also reads count bytes from the canvas's file at
		// compile time, storing them in var so the compile-time table holds a string there. No
		// bytes are read when getFile returns null.
		if ((zeileready) && (len >= 7) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 17) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 17) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 12)){
		    if ("GET$".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(15, op1tmp);
			cp.add(ins);

			// count is the literal's value, or the variable's compile-time value.
			int count = (int)fst.next.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.tmpnr;
			if (fst.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.value;
			    count = (int)table.getValue(fst.next.next.next.value);
			}

			FileElem fe = dc.ft.getFile();
			if (fe != null) {
			    String tmpstr = "";
			    for (int i=0; i<count; i++) {
				byte []dat = new byte[1];
				dat[0] = (byte)fe.read();
				String tmpstr2 = new String(dat);
				tmpstr = tmpstr + tmpstr2;
			    }
			    ins.op3art = 5;
			    ins.op3name = fst.next.next.next.next.next.value;
			    if (table.contained(fst.next.next.next.next.next.value)) {
				table.set(fst.next.next.next.next.next.value, tmpstr);
			    }
			    else {
				table.add(fst.next.next.next.next.next.value, tmpstr);
			    }
			}
			
			zeileready = false;
			op1tmp++;
		    }
		}
		// ON ERROR GOTO label emits 88 with the index of the statement that consists of the label
		// alone, compared ignoring case. runcp remembers it, and OPEN jumps there when a file is
		// missing. Without such a statement nothing matches.
		if ((zeileready) && (len >= 5) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 1) && (fst.next.var == true) && (fst.next.next != null) && (fst.next.next.nr == 1) && (fst.next.next.var == true) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 12)) {
		    if (fst.next.next.next.value != null) {
			if ("GOTO".equals(fst.next.next.value.toUpperCase())) {
			    String label = fst.next.next.next.value;
			    for (int i4=0; i4<tl.length; i4++) {
				if ((tl[i4].start.next != null) && (tl[i4].start.next.nr == 1) && (tl[i4].start.next.value != null) && (label.toUpperCase().equals(tl[i4].start.next.value.toUpperCase())) && (tl[i4].start.next.next != null) && (tl[i4].start.next.next.nr == 12)) {
				    if ("ON".equals(fst.value.toUpperCase())) {
					if ("ERROR".equals(fst.next.value.toUpperCase())) {
					    if ("GOTO".equals(fst.next.next.value.toUpperCase())) {
						Instruction ins = new Instruction(88, op1tmp);
						cp.add(ins);
						ins.op1art = 5;
						ins.op1name = label;
						// op1tmp holds the handler's statement index, which runcp turns into an
						// instruction position through index.
						ins.op1tmp = i4;
						zeileready = false;
						op1tmp++;
					    }
					}
				    }
				}
			    }
			}
		    }
		}
		// Two-token statements "KW x ;". GOTO, GOSUB and RESUME find their target as the statement
		// made of the label alone, compared ignoring case.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    if ((fst.next.value != null) && ("GOSUB".equals(fst.value.toUpperCase()) || "GOTO".equals(fst.value.toUpperCase()) || "RESUME".equals(fst.value.toUpperCase()))) {
			String label = fst.next.value;
			for (int i4=0; i4<tl.length; i4++) {
			    if ((tl[i4].start.next != null) && (tl[i4].start.next.nr == 1) && (tl[i4].start.next.value != null) && (label.toUpperCase().equals(tl[i4].start.next.value.toUpperCase())) && (tl[i4].start.next.next != null) && (tl[i4].start.next.next.nr == 12)) {
				if (!"GOSUB".equals(fst.value.toUpperCase())) {
				    // block nesting difference between this line and the label
				    int up = 0;
				    // A forward jump counts the braces on the lines from here up to, but not
				    // including, the target; a backward jump counts those from here down to just
				    // after the target. Each block left adds 1. A GOTO inside a FOR body that
				    // jumps past the NEXT line crosses one "}" and gets up = 1, so runcp pops that
				    // loop. A negative count, from jumping into a block, pops nothing.
				    if (i4 > op1tmp) {
					for (int i5=op1tmp; i5<i4; i5++) {
					    tokentmp = tl[i5].start;
					    while (tokentmp != null) {
						if (tokentmp.nr == 10) {
						    up--;
						}
						else if (tokentmp.nr == 11) {
						    up++;
						}
						tokentmp = tokentmp.next;
					    }
					}
				    }
				    else if (i4 < op1tmp) {
					for (int i5=op1tmp; i5>i4; i5--) {
					    tokentmp = tl[i5].start;
					    while (tokentmp != null) {
						if (tokentmp.nr == 10) {
						    up++;
						}
						else if (tokentmp.nr == 11) {
						    up--;
						}
						tokentmp = tokentmp.next;
					    }
					}
				    }
				    Instruction ins = new Instruction(17, op1tmp);
				    cp.add(ins);
				    ins.op1art = 5;
				    ins.op1name = label;
				    // op1tmp is the target statement index; runcp's index gives its first
				    // instruction.
				    ins.op1tmp = i4;
				    ins.op2tmp = up;
				    zeileready = false;
				    op1tmp++;
				    continue;
				}
				// GOSUB emits 16 with the target index; at run time the line after the call is
				// recorded for RETURN.
				Instruction ins = new Instruction(16, op1tmp);
				cp.add(ins);
				ins.op1art = 5;
				ins.op1name = label;
				ins.op1tmp = i4;
				zeileready = false;
				op1tmp++;
			    }
			}
		    }
		    else if ("CLOSE".equals(fst.value.toUpperCase())) {
			// CLOSE x closes one file; the number comes from a slot, a variable, or a "#n" word.
			Instruction ins = new Instruction(18, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var == true) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			// "#n" names file number n, as in OPEN.
			if (fst.next.value.startsWith("#")) {
			    ins.op1art = 5;
			    ins.fnr = Integer.parseInt(fst.next.value.substring(1));
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("RANDOMIZE".equals(fst.value.toUpperCase()) && (fst.next.var) && "TIMER".equals(fst.next.value.toUpperCase())) {
			zeileready = false;
			op1tmp++;
		    }
		    else if ("COLOR".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(19, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			
			zeileready = false;
			op1tmp++;
		    }
		    else if ("DELAY".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(20, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("FILES".equals(fst.value.toUpperCase())) {
			// FILES spec lists the directory entries whose names end with spec minus its first
			// character, ignoring case; "*.BAS" lists names ending in ".BAS". runcp does the
			// listing.
			String filespec = fst.next.tempv;
			Instruction ins = new Instruction(21, op1tmp);
			cp.add(ins);
			ins.op1art = 3;
			ins.op1tmp = fst.next.tmpnr;
			if (filespec == null) {
			    ins.op1art = 1;
			    ins.op1name = fst.next.value;
			    filespec = table.getString(fst.next.value);
			}
			try {
			    String []ls = ResFiles.list(direc);
			    String filespectmp = filespec.substring(1).toUpperCase();
			    int lenfs = filespectmp.length();
			    for (int i1=0; i1<ls.length; i1++) {
				int len2 = ls[i1].length();
				if (len2 >= lenfs) {
				    if (ls[i1].substring(len2-lenfs, len2).toUpperCase().equals(filespectmp)) {
				    }
				}
			    }
			}
			catch (Exception e) {System.out.println("excep: "+e);}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("EXIT".equals(fst.value.toUpperCase()) && (fst.next.var) && ("FOR".equals(fst.next.value.toUpperCase()))) {
			schltmp = schl.getLastFor();
			int zeile = op1tmp;
			int stacksize = 0;
			while (schltmp != null) {
			    stacksize++;
			    schltmp = schltmp.next;
			    zeile = getNextZeileb(tl, zeile);
			}
			Instruction ins = new Instruction(22, op1tmp);
			cp.add(ins);
			ins.op1tmp = getNextZeileb(tl, zeile+1);
			ins.op2tmp = stacksize+1;
			zeileready = false;
			op1tmp++;
		    }
		    else if ("PRINT".equals(fst.value.toUpperCase())) {
			String tmpstr = fst.next.tempv;
			Instruction ins = new Instruction(23, op1tmp);
			cp.add(ins);
			ins.op1art = 3;
			ins.op1tmp = fst.next.tmpnr;
			int i4 = 1;
			double dcnr = fst.next.inter;
			if ((fst.next.nr == 13) && (fst.next.atmpstr)) {
			    tmpstr = "";
			    i4 = 0;
			    ins.atmpstr = true;
			}
			if ((fst.next.nr == 1) && (fst.next.primi)) {
			    tmpstr = "";
			    i4 = 0;
			    ins.atmpstr = true;
			}
			if ((fst.next.nr == 13) && (fst.next.atmpstr == false)) {
			    if (fst.next.type == 1) {
				tmpstr = "";
				ins.op2tmp = 1;
			    }
			    else {
				tmpstr = "";
			    }
			    i4 = 0;
			}
			if (i4 != 0) {
			    if (table.getType(fst.next.value) == 2) {
				ins.op1art = 1;
				ins.op1name = fst.next.value;
				tmpstr = new String(table.getString(fst.next.value));
			    }
			    else if (fst.next.var) {
				ins.op1art = 2;
				ins.op1name = fst.next.value;
				dcnr = table.getValue(fst.next.value);
				if (fst.next.value.indexOf("!") >= 0) {
				    tmpstr = String.valueOf(dcnr);
				}
				else {
				    tmpstr = String.valueOf((int)dcnr);
				}
			    }
			    else {
				ins.op1art = 4;
				ins.op1tmp = fst.next.tmpnr;
				if (fst.next.type == 1) {
				    tmpstr = String.valueOf(fst.next.inter);
				    ins.op2tmp = 1;
				}
				else {
				    ins.castint = true;
				    tmpstr = String.valueOf((int)fst.next.inter);
				}
			    }
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("INPUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(24, op1tmp);
			cp.add(ins);
			ins.op1art = 5;
			ins.op1name = fst.next.value;
			
			String varname = fst.next.value;
			if (varname.indexOf("$") >= 0) {
			    String tmpstr = "";
			    if (table.contained(varname)) {
				table.set(varname, tmpstr);
			    }
			    else {
				table.add(varname, tmpstr);
			    }
			}
			else {
			    ins.op1art = 2;
			    double dcnrtmp = 0;
			    if (table.contained(varname)) {
				table.set(varname, dcnrtmp);
			    }
			    else {
				table.add(varname, dcnrtmp);
			    }
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    // SCREEN n sets the screen mode (25).
		    if ("SCREEN".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(25, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			
			zeileready = false;
			op1tmp++;
		    }
		}
		// GET (x1,y1)-(x2,y2), name stores the screen block between the corners under name (26).
		// The "-" survives as kind 3 because klammerleft declines to bracket it after GET.
		if ((zeileready) && (len >= 15) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 3) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 6) && (fst.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12)){
		    if ("GET".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(26, op1tmp);
			cp.add(ins);
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			}
			
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			}
			
			String varname = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			ins.op5art = 5;
			ins.op5name = varname;
			zeileready = false;
			op1tmp++;
		    }
		}
		// LINE's four coordinate brackets are deactivated, so compilepart2 folds only the
		// expressions inside them. The statement is then complete with a colour: LINE
		// (x1,y1)-(x2,y2),c draws a line (27).
		if ((zeileready) && (len >= 15) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 3) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 6) && (fst.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17)) {
		    if ("LINE".equals(fst.value.toUpperCase())) {
			fst.next.deactivated = true;
			fst.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.next.next.next.next.deactivated = true;
		    }
		    if ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12) && "LINE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(27, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			}
			
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			}
			
			ins.op5art = 4;
			ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.tmpnr;        
			if (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op5art = 2;
			    ins.op5name = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// With one more word after the colour the statement draws a rectangle (28). B gives an
		// outline and any other word a filled box, so LINE (0,0)-(9,9),4,BF fills it.
		if ((zeileready) && (len >= 17) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 3) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 6) && (fst.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17)) {
		    if ("LINE".equals(fst.value.toUpperCase())) {
			fst.next.deactivated = true;
			fst.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.next.next.next.next.deactivated = true;
		    }
		    if ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12) && "LINE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(28, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			}
			
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			}
			
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			}
			
			ins.op5art = 4;
			ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.tmpnr;        
			if (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op5art = 2;
			    ins.op5name = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			}
			if ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.var == true) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
			    if ("B".equals(fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.value)) {
				ins.b = true;
			    }
			    zeileready = false;
			    op1tmp++;
			}
		    }
		}
		// DIM name(n): a "%" name is only registered in dc.dl (29); a "$" name gets string
		// elements name(0) to name(n) (30), and any other name numeric elements set to 0 (31). The
		// elements are created in the compile-time table now and again by the instruction at run
		// time, so DIM A(3) makes four entries, A(0) to A(3), both times. The name joins dl2,
		// which makes later A(...) reads array accesses.
		if ((zeileready) && (len >= 6) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 7) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			if (varname.indexOf("%") >= 0) {
			    Instruction ins = new Instruction(29, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;
			    // Each "%" name is registered only once.
			    if (dc.dl.contained(varname) == false) {
				dc.dl.add(varname);
			    }
			}
			else if (varname.indexOf("$") >= 0) {
			    Instruction ins = new Instruction(30, op1tmp);
			    cp.add(ins);

			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width = table.getValue(fst.next.next.next.value);
			    }
			    // The bound is the literal's value or the variable's compile-time value, and "<="
			    // makes it inclusive.
			    for (int idc=0; idc<=width; idc++) {
				table.add(varname+"("+idc+")", "");
			    }
			    dc.dl2.add(varname);
			}
			else {
			    Instruction ins = new Instruction(31, op1tmp);
			    cp.add(ins);

			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width = table.getValue(fst.next.next.next.value);
			    }
			    for (int idc=0; idc<=width; idc++) {
				table.add(varname+"("+idc+")", 0.0);
			    }
			    dc.dl2.add(varname);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// DIM name(a:b), where pretranslate turned the colon into "?", creates the elements a to
		// b: DIM A(2:4) makes A(2), A(3) and A(4) (32 for strings, 33 for numbers).
		if ((zeileready) && (len >= 8) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 20) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			if (varname.indexOf("%") >= 0) {
			    Instruction ins = new Instruction(29, op1tmp);
			    cp.add(ins);

			    ins.op1art = 5;
			    ins.op1name = varname;
			    if (dc.dl.contained(varname) == false) {
				dc.dl.add(varname);
			    }
			}
			else if (varname.indexOf("$") >= 0) {
			    Instruction ins = new Instruction(32, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    // The lower bound is truncated, while the upper bound is compared as a double, so
			    // DIM A(1.5:3) gives A(1) to A(3).
			    for (int idc=(int)width1; idc<=width2; idc++) {
				table.add(varname+"("+idc+")", "");
			    }
			    dc.dl2.add(varname);
			}
			else {
			    Instruction ins = new Instruction(33, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    for (int idc=(int)width1; idc<=width2; idc++) {
				table.add(varname+"("+idc+")", 0.0);
			    }
			    dc.dl2.add(varname);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// DIM name(a:b, c:d) creates every pair from both ranges: DIM B(1:2,0:1) makes B(1,0),
		// B(1,1), B(2,0) and B(2,1) (34 for strings, 35 for numbers).
		if ((zeileready) && (len >= 12) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 20) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 20) && (fst.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			if (varname.indexOf("%") >= 0) {
			    Instruction ins = new Instruction(29, op1tmp);
			    cp.add(ins);

			    ins.op1art = 5;
			    ins.op1name = varname;
			    if (dc.dl.contained(varname) == false) {
				dc.dl.add(varname);
			    }
			}
			else if (varname.indexOf("$") >= 0) {
			    Instruction ins = new Instruction(34, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    double width3 = fst.next.next.next.next.next.next.next.inter;
			    ins.op4art = 4;
			    ins.op4tmp = fst.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.var) {
				ins.op4art = 2;
				ins.op4name = fst.next.next.next.next.next.next.next.value;
				width3 = table.getValue(fst.next.next.next.next.next.next.next.value);
			    }
			    double width4 = fst.next.next.next.next.next.next.next.next.next.inter;
			    ins.op5art = 4;
			    ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.next.next.var) {
				ins.op5art = 2;
				ins.op5name = fst.next.next.next.next.next.next.next.next.next.value;
				width4 = table.getValue(fst.next.next.next.next.next.next.next.next.next.value);
			    }

			    for (int idc=(int)width1; idc<=width2; idc++) {
				for (int idc0=(int)width3; idc0<=width4; idc0++) {
				    table.add(varname+"("+idc+","+idc0+")", "");
				}
			    }
			    dc.dl2.add(varname);
			}
			else {
			    Instruction ins = new Instruction(35, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    double width3 = fst.next.next.next.next.next.next.next.inter;
			    ins.op4art = 4;
			    ins.op4tmp = fst.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.var) {
				ins.op4art = 2;
				ins.op4name = fst.next.next.next.next.next.next.next.value;
				width3 = table.getValue(fst.next.next.next.next.next.next.next.value);
			    }
			    double width4 = fst.next.next.next.next.next.next.next.next.next.inter;
			    ins.op5art = 4;
			    ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.next.next.var) {
				ins.op5art = 2;
				ins.op5name = fst.next.next.next.next.next.next.next.next.next.value;
				width4 = table.getValue(fst.next.next.next.next.next.next.next.next.next.value);
			    }

			    for (int idc=(int)width1; idc<=width2; idc++) {
				for (int idc0=(int)width3; idc0<=width4; idc0++) {
				    table.add(varname+"("+idc+","+idc0+")", 0.0);
				}
			    }
			    dc.dl2.add(varname);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// DIM name(n, m) creates name(i,j) for i from 0 to n and j from 0 to m, (n+1)(m+1) entries
		// (36 or 37); this form has no "%" case.
		if ((zeileready) && (len >= 8) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 17) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			if (varname.indexOf("$") >= 0) {
			    Instruction ins = new Instruction(36, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }

			    for (int idc=0; idc<=width1; idc++) {
				for (int idc0=0; idc0<=width2; idc0++) {
				    table.add(varname+"("+idc+","+idc0+")", "");
				}
			    }
			    dc.dl2.add(varname);
			}
			else {
			    Instruction ins = new Instruction(37, op1tmp);
			    cp.add(ins);
			    
			    ins.op1art = 5;
			    ins.op1name = varname;

			    double width1 = fst.next.next.next.inter;
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				width1 = table.getValue(fst.next.next.next.value);
			    }

			    double width2 = fst.next.next.next.next.next.inter;
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				width2 = table.getValue(fst.next.next.next.next.next.value);
			    }

			    for (int idc=0; idc<=width1; idc++) {
				for (int idc0=0; idc0<=width2; idc0++) {
				    table.add(varname+"("+idc+","+idc0+")", 0.0);
				}
			    }
			    dc.dl2.add(varname);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// RETURN with a value stores it in table.rvalue; compiling goes on with the next line.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 12) && "RETURN".equals(fst.value.toUpperCase())) {
		    Instruction ins = new Instruction(38, op1tmp);
		    cp.add(ins);
		    ins.op1art = 4;
		    ins.op1tmp = fst.next.tmpnr;
		    rvalue = fst.next.inter;
		    if (fst.next.var) {
			ins.op1art = 2;
			ins.op1name = fst.next.value;
			rvalue = table.getValue(fst.next.value);
		    }
		    table.rvalue = rvalue;
		    zeileready = false;
		    op1tmp++;
		}
		// FOR v = a TO b STEP s {: when the compile-time stack's top entry belongs to this
		// statement, v is stepped in the compile-time table and 39 is emitted. Otherwise 40 sets v
		// to its start, pushes a loop entry for this statement and stores in op4tmp the statement
		// after the loop's closing brace, where runcp continues when the loop ends.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 9) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && ("TO".equals(fst.next.next.next.next.value)) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && ("STEP".equals(fst.next.next.next.next.next.next.value)) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 10)) {
		    if ("FOR".equals(fst.value.toUpperCase())) {
			if ((schl.end != null) && (schl.end.base == op1tmp)) {
			    Instruction ins = new Instruction(39, op1tmp);
			    cp.add(ins);
			    
			    double stepsize2 = fst.next.next.next.next.next.next.next.inter;
			    ins.op1art = 4;
			    ins.op1tmp = fst.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.var) {
				ins.op1art = 2;
				ins.op1name = fst.next.next.next.next.next.next.next.value;
				stepsize2 = table.getValue(fst.next.next.next.next.next.next.next.value);
			    }
			    
			    ins.op2art = 5;
			    ins.op2name = fst.next.value;
			    double nr2 = table.getValue(fst.next.value);
			    nr2 = nr2 + stepsize2;
			    table.set(fst.next.value, nr2);
			    
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    double to2 = fst.next.next.next.next.next.inter;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				to2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    
			    if (nr2 > to2) {
				schl.remove();
				zeileready = false;
				op1tmp++;
			    }
			    else {
				zeileready = false;
				op1tmp++;
			    }
			    ins.op4tmp = getNextZeile2(tl, op1tmp);
			}
			else {
			    Instruction ins = new Instruction(40, op1tmp);
			    cp.add(ins);
			    
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    double from = fst.next.next.next.inter;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				from = table.getValue(fst.next.next.next.value);
			    }
			    
			    ins.op3art = 4;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
			    }
			    
			    ins.op5art = 4;
			    ins.op5tmp = fst.next.next.next.next.next.next.next.tmpnr;
			    if (fst.next.next.next.next.next.next.next.var) {
				ins.op5art = 2;
				ins.op5name = fst.next.next.next.next.next.next.next.value;
			    }
			    
			    ins.op1art = 5;
			    ins.op1name = fst.next.value;
			    // The loop variable is created or reset to its start value in the compile-time
			    // table, so the statements compiled next see it as numeric.
			    if (table.contained(fst.next.value) == false) {
				table.add(fst.next.value, from);
			    }
			    else {
				table.set(fst.next.value, from);
			    }
			    // The entry records the start value truncated to an integer.
			    schl.add(new Schleife(op1tmp, 1, (int)from));
			    ins.op4art = 4;
			    // getNextZeile2 counts the "{" of the FOR statement and stops after the line whose
			    // "}" balances it, which is the statement after the NEXT.
			    ins.op4tmp = getNextZeile2(tl, op1tmp);
			    zeileready = false;
			    op1tmp++;
			}
		    }
		}
		// The FOR form without STEP; op5tmp = 0 tells runcp to use a step of 1.
		if ((zeileready) && (len >= 7) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 9) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && ("TO".equals(fst.next.next.next.next.value)) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 10)) {
		    if ("FOR".equals(fst.value.toUpperCase())) {
			if ((schl.end != null) && (schl.end.base == op1tmp)) {
			    double nr2 = table.getValue(fst.next.value);
			    nr2 = nr2 + 1;
			    table.set(fst.next.value, nr2);
			    double to2 = fst.next.next.next.next.next.inter;
			    if (fst.next.next.next.next.next.var) {
				to2 = table.getValue(fst.next.next.next.next.next.value);
			    }
			    if (nr2 > to2) {
				schl.remove();
				zeileready = false;
				op1tmp++;
			    }
			    else {
				zeileready = false;
				op1tmp++;
			    }
			}
			else {
			    Instruction ins = new Instruction(40, op1tmp);
			    cp.add(ins);
			    
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.next.tmpnr;
			    double from = fst.next.next.next.inter;
			    if (fst.next.next.next.var) {
				ins.op2art = 2;
				ins.op2name = fst.next.next.next.value;
				from = table.getValue(fst.next.next.next.value);
			    }
			    
			    ins.op1art = 5;
			    ins.op1name = fst.next.value;
			    if (table.contained(fst.next.value) == false) {
				table.add(fst.next.value, from);
			    }
			    else {
				table.set(fst.next.value, from);
			    }
			    ins.op3name = fst.next.next.next.next.next.value;
			    ins.op3tmp = fst.next.next.next.next.next.tmpnr;
			    ins.op3art = 4;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
			    }
			    schl.add(new Schleife(op1tmp, 1, (int)from));
			    ins.op4art = 4;
			    ins.op4tmp = getNextZeile2(tl, op1tmp);
			    zeileready = false;
			    op1tmp++;
			    ins.op5tmp = 0;
			}
		    }
		}
		// WHILE and IF match only once their condition has been folded to one token. WHILE pushes
		// a loop entry for this statement, and with that entry on top it emits 41 with the
		// condition and the statement after its block.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null)) {
		    if ("WHILE".equals(fst.value.toUpperCase())) {
			schl.add(new Schleife(op1tmp));
			if ((schl.end != null) && (schl.end.base == op1tmp)) {
			    Instruction ins = new Instruction(41, op1tmp);
			    cp.add(ins);

			    ins.op1art = 4;
			    ins.op1tmp = fst.next.tmpnr;
			    if (fst.next.var) {
				ins.op1art = 2;
				ins.op1name = fst.next.value;
			    }
			    ins.op2art = 4;
			    ins.op2tmp = getNextZeile(tl, op1tmp);
			    zeileready = false;
			    op1tmp++;
			}
			else {
			    schl.add(new Schleife(op1tmp));
			    zeileready = false;
			    op1tmp++;
			}
		    }
		    else if ("IF".equals(fst.value.toUpperCase())) {
			// IF emits 42. At run time a condition of 0 enters the block, because comparisons
			// yield 0 for true, and anything else jumps to op2tmp, the statement after the block.
			// A bare numeric condition therefore enters the block when it is 0.
			Instruction ins = new Instruction(42, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			}
			ins.op2art = 4;
			ins.op2tmp = getNextZeile(tl, op1tmp);
			schltmp = new Schleife();
			schltmp.selected = 1;
			schl.add(schltmp);
			// b stays set unless the next block starts with ELSE
			boolean ifex = true;
			// gnz is the statement after the IF block; when it starts with ELSE, b is false and
			// runcp keeps the IF's stack entry for that ELSE to inspect.
			int gnz = ins.op2tmp;
			if (gnz < length) {
			    TokenList tcp2 = tl[gnz];
			    if (tcp2 != null) {
				if ((tcp2.start.next != null) && (tcp2.start.next.var)) {
				    if ("ELSE".equals(tcp2.start.next.value)) {
					ifex = false;
				    }
				}
			    }
			}
			ins.b = ifex;
			zeileready = false;
			op1tmp++;
		    }
		}
		// ELSE IF cond {, which pretranslate produces from "ELSE IF c THEN", emits 43 while an
		// entry of type 2 is on top of the compile-time stack; b again tells whether another ELSE
		// follows.
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 1) && (fst.next.next != null) && (fst.next.next.next != null) && (fst.next.next.next.nr == 10)) {
		    if (("ELSE".equals(fst.value.toUpperCase())) && ("IF".equals(fst.next.value.toUpperCase()))) {
			if (schl.end != null) {
			    if (schl.end.type == 2) {
				Instruction ins = new Instruction(43, op1tmp);
				cp.add(ins);
				
				ins.op1art = 4;
				ins.op1tmp = fst.next.next.tmpnr;
				if (fst.next.next.var) {
				    ins.op1art = 2;
				    ins.op1name = fst.next.next.value;
				}
				ins.op2art = 4;
				ins.op2tmp = getNextZeile(tl, op1tmp);
				zeileready = false;
				int gnz = getNextZeile(tl, op1tmp);
				boolean ifex = true;
				if (gnz < length) {
				    TokenList tcp2 = tl[gnz];
				    if (tcp2 != null) {
					if ((tcp2.start.next != null) && (tcp2.start.next.var)) {
					    if ("ELSE".equals(tcp2.start.next.value)) {
						ifex = false;
					    }
					}
				    }
				}
				ins.b = ifex;
				op1tmp++;
			    }
			}
		    }
		}
		// A "}" statement emits 44. For an entry of type 0 or 1, op1tmp is the entry's first
		// statement, to which runcp jumps back. op2tmp is the statement after any ELSE blocks that
		// follow, where an IF branch continues. Compilation itself goes on with the next
		// statement.
		if ((zeileready) && (len >= 1) && (fst.nr == 11)) {
		    Instruction ins = new Instruction(44, op1tmp);
		    cp.add(ins);

		    if (schl.end != null) {
			// op1tmp is moved to the loop's first statement only so it can be recorded in the
			// instruction; op1tmp2 restores the position afterwards.
			int op1tmp2 = op1tmp;
			if ((schl.end.type == 0) || (schl.end.type == 1)) {
			    op1tmp = schl.end.base;
			    ins.op1tmp = op1tmp;
			}
			int oop1tmp = op1tmp+1;
			int elses = 0;
			// skip the ELSE branches that follow the block
			while ((oop1tmp < length) && (tl[oop1tmp].start.next.var) && ("ELSE".equals(tl[oop1tmp].start.next.value))) {
			    elses++;
			    // getNextZeile skips each whole ELSE block, so oop1tmp ends on the first statement
			    // after the last one.
			    oop1tmp = getNextZeile(tl, oop1tmp);
			}
			ins.op2tmp = oop1tmp;
			zeileready = false;
			// While ELSE blocks follow, the IF entry stays on the compile-time stack for them, and
			// the block end with no ELSE after it pops the entry.
			if (elses == 0) {
			    schl.remove();
			}
			op1tmp = op1tmp2+1;
		    }
		    else {
			zeileready = false;
			op1tmp++;
		    }
		}
		if ((zeileready) && (len >= 2) && (fst.nr == 11)) {
		    Instruction ins = new Instruction(45, op1tmp);
		    cp.add(ins);

		    if ((schl.end != null) && (schl.end.type == 1)) {
			ins.op1tmp = schl.end.base;
			zeileready = false;
			op1tmp++;
		    }
		}
		// ELSE { emits 46 with the statement after the ELSE block as op1tmp; the statement is
		// consumed only while an entry of type 2 is on top of the compile-time stack.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 10) && ("ELSE".equals(fst.value))) {
		    Instruction ins = new Instruction(46, op1tmp);
		    cp.add(ins);
		    
		    ins.op1art = 4;
		    ins.op1tmp = getNextZeile(tl, op1tmp);
		    if (schl.end != null) {
			if (schl.end.type == 2) {
			    op1tmp++;
			    zeileready = false;
			}
		    }
		}
		// v = w with w a word: 47 copies w at run time. The compile-time table is updated too, so
		// later compile-time evaluation sees v's value. art 2 or 1 marks a numeric or string
		// source variable, and art 3 a string literal kept in a slot.
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && 
		    (fst.var) && (fst.next.nr == 9) && (fst.next.next.nr == 1) && 
		    (fst.next.next.var) && (fst.next.next.next.nr == 12)) {
		    double purevalue = 0;
		    Instruction ins = new Instruction(47, op1tmp);
		    cp.add(ins);
		    
		    ins.op1art = 5;
		    ins.op1name = fst.value;
		    ins.op2art = 5;
		    ins.op2name = fst.next.next.value;
		    // A source that is not in the compile-time table is read from its slot (art 4) at run
		    // time.
		    if (table.contained(fst.next.next.value)) {
			ins.op2art = 2;
			purevalue = table.getValue(fst.next.next.value);
		    } else {
			ins.op2art = 4;
		    }

		    if (table.contained(fst.value)) {
			if (table.getType(fst.value) == 2) {
			    if (fst.next.next.primi) {
				ins.op2art = 3;
				ins.op2tmp = fst.next.next.tmpnr;
				ins.primi2 = true;
				table.set(fst.value, 
					  fst.next.next.value);
			    } else {
				ins.op2art = 1;
				table.set(fst.value, table.getString(fst.next.next.value));
			    }
			} else {
			    // A numeric target takes the source's compile-time value, which is 0 when the
			    // source is unknown.
			    table.set(fst.value, purevalue);
			}
		    } else {
			if (fst.next.next.var) {
			    if (table.contained(fst.next.next.value)) {
				ins.op1art = 2;
				table.add(fst.value, table.getValue(fst.next.next.value));
			    } else {
				ins.op2art = 3;
				ins.op2tmp = fst.next.next.tmpnr;
				table.add(fst.value, fst.next.next.value);
			    }
			} else {
			    ins.op2art = 4;
			    ins.op2tmp = fst.next.next.tmpnr;
			    table.add(fst.value, purevalue);
			}
		    }
		    zeileready = false;
		    op1tmp++;
		}
		else if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next.nr == 9) && (fst.next.next.nr == 1) && (fst.next.next.var == false) && (fst.next.next.next.nr == 12)) {
		    Instruction ins = new Instruction(48, op1tmp);
		    cp.add(ins);

		    ins.op1art = 5;
		    ins.op1name = fst.value;
		    ins.op2art = 4;
		    ins.op2tmp = fst.next.next.tmpnr;
		    double purevalue = fst.next.next.inter;
		    
		    if (table.contained(fst.value)) {
			int vtype = table.getType(fst.value);
			if (vtype == 2) {
			    ins.op2art = 3;
			    table.set(fst.value, fst.next.next.value);
			}
			else {
			    table.set(fst.value, purevalue);
			}
		    }
		    else {
			if (fst.next.next.var) {
			    ins.op2art = 3;
			    table.add(fst.value, fst.next.next.value);
			}
			else {
			    table.add(fst.value, purevalue);
			}
		    }
		    zeileready = false;
		    op1tmp++;
		}
		else if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next.nr == 9) && (fst.next.next.nr == 13) && (fst.next.next.next.nr == 12)) {
		    Instruction ins = new Instruction(48, op1tmp);
		    cp.add(ins);
		    
		    ins.op1art = 5;
		    ins.op1name = fst.value;
		    ins.op2art = 4;
		    ins.op2tmp = fst.next.next.tmpnr;
		    double purevalue = fst.next.next.inter;
		    
		    if (fst.next.next.tempv != null) {
			ins.op2art = 3;
		    }
		    if (table.contained(fst.value)) {
			if (fst.next.next.tempv != null) {
			    table.set(fst.value, fst.next.next.tempv);
			}
			else {
			    table.set(fst.value, purevalue);
			}
		    }
		    else {
			if (fst.next.next.tempv != null) {
			    table.add(fst.value, fst.next.next.tempv);
			}
			else {
			    table.add(fst.value, purevalue);
			}
		    }
		    if (fst.next.next.atmpstr) {
			ins.atmpstr = true;
		    }
		    zeileready = false;
		    op1tmp++;
		}
		tokentmp = fst;
		int thistime = 0;
		while (tokentmp != null) {
		    thistime++;
		    tokentmp = tokentmp.next;
		}
		// A(i , j) = v: 49 stores v into the element named "A(i,j)", with the indices truncated to
		// integers, so A(1.7,2) = 5 sets "A(1,2)".
		if ((zeileready) && (thistime >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next.nr == 6) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next.nr == 17) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.nr == 9) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    Instruction ins = new Instruction(49, op1tmp);
		    cp.add(ins);
		    
		    ins.op1art = 4;
		    ins.op1tmp = fst.next.next.next.next.next.next.next.tmpnr;
		    double valitem = fst.next.next.next.next.next.next.next.inter;
		    if (table.contained(fst.next.next.next.next.next.next.next.value)) {
			ins.op1art = 2;
			ins.op1name = fst.next.next.next.next.next.next.next.value;
			valitem = table.getValue(fst.next.next.next.next.next.next.next.value);
		    }
		    
		    ins.op2art = 4;
		    ins.op2tmp = fst.next.next.tmpnr;
		    int width1 = (int)fst.next.next.inter;
		    if (fst.next.next.var) {
			ins.op2art = 2;
			ins.op2name = fst.next.next.value;
			width1 = (int)table.getValue(fst.next.next.value);
		    }
		    
		    ins.op3art = 4;
		    ins.op3tmp = fst.next.next.next.next.tmpnr;
		    int width2 = (int)fst.next.next.next.next.inter;
		    if (fst.next.next.next.next.var) {
			ins.op3art = 2;
			ins.op3name = fst.next.next.next.next.value;
			width2 = (int)table.getValue(fst.next.next.next.next.value);
		    }
		    
		    ins.op4art = 5;
		    ins.op4name = fst.value;
		    
		    // The element name is built from the compile-time indices, e.g. "A(1,2)", to update
		    // the compile-time table the same way.
		    String tmpstr = fst.value+"("+width1+","+width2+")";
		    ins.op1name = fst.next.next.next.next.next.next.next.value;
		    if (table.contained(tmpstr)) {
			if (table.getType(tmpstr) == 2) {
			    String tpval = fst.next.next.next.next.next.next.next.tempv;
			    if (tpval == null) {
				table.set(tmpstr, table.getString(fst.next.next.next.next.next.next.next.value));
				ins.op1art = 1;
			    }
			    else {
				ins.op1art = 3;
				table.set(tmpstr, tpval);
			    }
			}
			else {
			    table.set(tmpstr, valitem);
			}
		    }
		    else {
			if (fst.next.next.next.next.next.next.next.tempv != null) {
			    ins.op1art = 3;
			    table.add(tmpstr, fst.next.next.next.next.next.next.next.tempv);
			}
			else {
			    table.add(tmpstr, valitem);
			}
		    }
		    if (fst.next.next.next.next.next.next.next.atmpstr) {
			ins.atmpstr = true;
		    }
		    zeileready = false;
		    op1tmp++;
		}
		
		// A(i) = v: 50 sets element "A(i)". compilepart2 leaves a group followed by "=" alone, so
		// an index expression is folded to one token and this shape then matches.
		if ((zeileready) && (thistime >= 7) && (fst.nr == 1) && (fst.var == true) && (fst.next.nr == 6) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next.nr == 7) && (fst.next.next.next.next.nr == 9) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.nr == 12)) {
		    Instruction ins = new Instruction(50, op1tmp);
		    cp.add(ins);
		    
		    ins.op1art = 4;
		    ins.op1tmp = fst.next.next.next.next.next.tmpnr;
		    double valitem = fst.next.next.next.next.next.inter;
		    if (table.contained(fst.next.next.next.next.next.value)) {
			ins.op1art = 2;
			ins.op1name = fst.next.next.next.next.next.value;
			valitem = table.getValue(fst.next.next.next.next.next.value);
		    }
		    
		    ins.op2art = 4;
		    ins.op2tmp = fst.next.next.tmpnr;
		    int width1 = (int)fst.next.next.inter;
		    if (fst.next.next.var) {
			ins.op2art = 2;
			ins.op2name = fst.next.next.value;
			width1 = (int)table.getValue(fst.next.next.value);
		    }
		    
		    ins.op3art = 5;
		    ins.op3name = fst.value;
		    
		    ins.op4tmp = fst.next.next.next.next.next.tmpnr;
		    ins.op4name = fst.next.next.next.next.next.value;
		    ins.op4art = 3;
		    
		    String tmpstr = fst.value+"("+width1+")";
		    if (table.contained(tmpstr)) {
			if (table.getType(tmpstr) == 2) {
			    String tpval = fst.next.next.next.next.next.tempv;
			    if (tpval == null) {
				ins.op1art = 1;
				table.set(tmpstr, table.getString(fst.next.next.next.next.next.value));
			    }
			    else {
				ins.op1art = 3;
				table.set(tmpstr, tpval);
			    }
			}
			else {
			    table.set(tmpstr, valitem);
			}
		    }
		    else {
			if ((fst.next.next.next.next.next.tempv) != null) {
			    ins.op1art = 3;
			    table.add(tmpstr, fst.next.next.next.next.next.tempv);
			}
			else {
			    table.add(tmpstr, valitem);
			}
		    }
		    if (fst.next.next.next.next.next.atmpstr) {
			ins.atmpstr = true;
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// The movement commands act on c immediately and emit no instruction. Their operand is
		// the token's inter, unless it is a kind-1 variable. rw, li and un pass the negated amount
		// to move, right and up; turns are in degrees, as in getCursor.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "VW".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.move(tmpdouble);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) &&
		    "RW".equals(fst.value) &&
		    (fst.next != null) && (fst.next.next != null) &&
		    (fst.next.next.nr == 12)) {
		    double value2 = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			value2 = table.getValue(fst.next.value);
		    }
		    c.move(-value2);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "LI".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.right(-tmpdouble / 180. * Math.PI);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "RE".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.right(tmpdouble / 180. * Math.PI);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "OB".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.up(tmpdouble / 180. * Math.PI);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "UN".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.up(-tmpdouble / 180. * Math.PI);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// "color name" with a lowercase colour word sets the Cursor's colour at once. An unknown
		// colour name is ignored, and any other shape is reported as a bad line.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "color".equals(fst.value)) {
		    if ((fst.next.nr == 1) && (fst.next.next.nr == 12)) {
			String colname = fst.next.value;
			if ("red".equals(colname)) {
			    c.setColor(Color.red);
			}
			if ("blue".equals(colname)) {
			    c.setColor(Color.blue);
			}
			if ("yellow".equals(colname)) {
			    c.setColor(Color.yellow);
			}
			if ("green".equals(colname)) {
			    c.setColor(Color.green);
			}
			if ("black".equals(colname)) {
			    c.setColor(Color.black);
			}
			if ("orange".equals(colname)) {
			    c.setColor(Color.orange);
			}
			if ("white".equals(colname)) {
			    c.setColor(Color.white);
			}
			if ("gray".equals(colname)) {
			    c.setColor(Color.gray);
			}
			if ("magenta".equals(colname)) {
			    c.setColor(Color.magenta);
			}
			if ("lightgray".equals(colname)) {
			    c.setColor(Color.lightGray);
			}
			if ("darkgray".equals(colname)) {
			    c.setColor(Color.darkGray);
			}
		    }
		    else {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// When no shape matched, compilepart2 folds one more bracket group of the statement in
		// place. Only zeile, running, reducing and fst come back through the holder, and the next
		// pass sees the rewritten tokens through fst.
		VarHolder vh;
		vh = new VarHolder();
		vh.cp = cp;
		vh.c = c;
		vh.tl = tl;
		vh.functions = functions;
		vh.table = table;
		vh.zeile = op1tmp;
		vh.result = result;
		vh.dc = dc;
		vh.direc = direc;
		vh.l3d = l3d;
		vh.thelines = thelines;
		vh.running = running;
		vh.schl = schl;
		vh.tcp = tcp;
		// reducing is true exactly when no shape matched in this pass.
		vh.reducing = zeileready;
		vh.tmpt = tmpt;
		vh.fst = fst;
		vh.len = len;
		compilepart2(vh);
		op1tmp = vh.zeile;
		running = vh.running;
		zeileready = vh.reducing;
		fst = vh.fst;
	    }
	}
	// Reached when op1tmp has passed the last statement.
	return -1;
    }

  /**
   * Compile pass that folds bracketed parts of the token list into single result tokens while
   * emitting the matching instructions into cp.
   * Does nothing unless reducing is set, and makes at most one rewrite per call. The token list is
   * doubly linked through next and fore, so every rewrite must relink both directions.
   * Compile-time results come from the values currently in table. Each inserted token carries both
   * a value and a slot from tmpt.
   */
  public static void compilepart2(VarHolder vh)
  {
    CompiledProgram cp = vh.cp; Functions functions = vh.functions; Table table = vh.table; int zeile = vh.zeile; DisplayCanvas dc = vh.dc; boolean running = vh.running; boolean reducing = vh.reducing; TmpTable tmpt = vh.tmpt; Token fst = vh.fst;

    // A statement that already matched has reducing false and is left alone.
    if (reducing)
    {
      // max_inti is the deepest nesting of active brackets; deactivated ones, such as PSET's, do
      // not count.
      int max_inti = 0;
      int inti=0;
      Token thist = fst;
      for (; thist!=null; thist = thist.next)
      {
        if (thist.nr==6 && !thist.deactivated) inti ++;
        else if (thist.nr==7 && !thist.deactivated) inti --;
        if (inti > max_inti) max_inti = inti;
      }

      if ( max_inti > 0 )
      {
        inti=0;
        // outermost becomes the token just after the first "(" that reaches that depth. In "X = (
        // ( A * B ) + ( C * D ) ) ;" the depth is 2 and outermost is A.
        Token outermost = fst;
        while (outermost!=null && inti < max_inti)
        {
          if (outermost.nr==6 && !outermost.deactivated) inti ++;
          else if (outermost.nr==7 && !outermost.deactivated) inti --;
          outermost = outermost.next;
        }

        // The scan goes on past that group's ")". If a later "(" reaches the same depth, the token
        // after it is taken instead; with only one deepest group, thist runs off the end. In the
        // example outermost ends as C, so the second product is folded first.
        boolean fr = true;
        thist = outermost;
        while (thist!=null && (inti < max_inti || fr))
        {
          if (thist.nr==6 && !thist.deactivated) inti++;
          else if (thist.nr==7 && !thist.deactivated)
          {
            fr = false;
            inti --;
          }
          thist = thist.next;
        }

        if (thist!=null) outermost = thist;

        if (outermost!=null)
        {
          boolean isfunction = false;

          // A name two tokens back that is a built-in function or a DIM array means the brackets
          // belong to a call, so they must not be removed.
          if (outermost.fore!=null && outermost.fore.fore!=null && outermost.fore.fore.var)
            {
              String foreS = outermost.fore.fore.value;
              if ("SQR".equals(foreS)) isfunction = true;
              else if ("POINT".equals(foreS)) isfunction = true;
              else if ("COS".equals(foreS)) isfunction = true;
              else if ("SIN".equals(foreS)) isfunction = true;
              else if ("TAN".equals(foreS)) isfunction = true;
              else if ("ATN".equals(foreS)) isfunction = true;
              else if ("ASCII".equals(foreS)) isfunction = true;
              else if ("INPUT$".equals(foreS)) isfunction = true;
              else if ("EOF".equals(foreS)) isfunction = true;
              else if ("CHR$".equals(foreS)) isfunction = true;
              else if ("STR$".equals(foreS)) isfunction = true;
              else if ("INKEY$".equals(foreS)) isfunction = true;
              else if ("LEN".equals(foreS)) isfunction = true;
              else if ("INT".equals(foreS)) isfunction = true;
              else if ("MID$".equals(foreS)) isfunction = true;
              else if ("ABS".equals(foreS)) isfunction = true;
              else if (dc.dl2.contained(foreS)) isfunction = true;
            }

          boolean removedBracket = false;
          // A single value in brackets that is not preceded by a call loses its brackets, so
          // "PRINT ( X )" becomes "PRINT X"; after the name of a one-argument user function the
          // brackets stay.
          if (!isfunction &&
            (outermost.nr==1 || outermost.nr==13) && outermost.next!=null && outermost.next.nr==7 && outermost.next.next!=null &&
              outermost.fore!=null && outermost.fore.nr==6 && outermost.fore.fore!=null &&
                (outermost.fore.fore.var==false || functions.contained(outermost.fore.fore.value, 1) == false) )
          {
            // Relinks outermost directly to the tokens around the brackets, in both directions.
            outermost.fore = outermost.fore.fore;
            outermost.fore.next = outermost;
            outermost.next = outermost.next.next;
            outermost.next.fore = outermost;
            removedBracket = true;
          }
          // A sign before one value: 51 negates it at run time. Inside the brackets the value is
          // replaced by a token holding the negated compile-time value in a new slot with the
          // operand's type, and the brackets go on the next pass.
          if (!removedBracket &&
            outermost.nr==8 && outermost.next!=null && (outermost.next.nr==1 || outermost.next.nr==13) &&
            outermost.next.next!=null && outermost.next.next.nr==7)
          {
            Instruction inst = new Instruction(51, zeile);
            cp.add(inst);

            inst.op1art = 4;
            inst.op1tmp = outermost.next.tmpnr;
            double num = outermost.next.inter;
            int tp = outermost.next.type;
            if (outermost.next.var)
            {
              inst.op1art = 2; inst.op1name = outermost.next.value;
              num = table.getValue(outermost.next.value);
              if (table.getType(outermost.next.value) == 1) tp = 1;
            }

            // The new token's text is the negated value, e.g. "-3.0" for 3.
            Token inner = new Token(13, String.valueOf(-num));
            inner.tmpnr = tmpt.add(-num, tp);
            inner.type = tp;
            // op2tmp passes the operand's type to runcp, which pushes the negated value with that
            // type.
            inst.op2tmp = tp;

            Token lt = outermost.fore;
            Token lt2 = outermost.next.next;
            lt.next = inner; inner.fore = lt;
            inner.next = lt2; lt2.fore = inner;
          }
          // NOT before one value: 52 yields 1.0 when the operand is 0 and 0.0 otherwise, and the
          // result token replaces the operand inside the brackets.
          if (!removedBracket &&
            outermost.nr==15 && outermost.next!=null && (outermost.next.nr==1 || outermost.next.nr==13) &&
            outermost.next.next!=null && outermost.next.next.nr==7)
          {
            Instruction inst = new Instruction(52, zeile);
            cp.add(inst);

            inst.op1art = 4;
            inst.op1tmp = outermost.next.tmpnr;
            double num = outermost.next.inter;
            if (outermost.next.var) { inst.op1art = 2; inst.op1name = outermost.next.value; num = table.getValue(outermost.next.value);}

            double res;
            if (num == 0.0) res = 1.0;
            else res = 0.0;

            Token inner = new Token(13, String.valueOf(res));
            inner.tmpnr = tmpt.add(res);

            Token lt = outermost.fore;
            Token lt2 = outermost.next.next;
            lt.next = inner; inner.fore = lt;
            inner.next = lt2; lt2.fore = inner;
          }
          // A group starting with "=" or NOT and one word: 53 computes the result, and the token
          // replaces the whole group, brackets included. op2tmp carries the operator kind; runcp
          // treats 15 as NOT and negates for any other kind.
          if (!removedBracket &&
            (outermost.nr==9 || outermost.nr==15) && outermost.next!=null && outermost.next.nr==1 &&
              outermost.next.next!=null && outermost.fore!=null && outermost.fore.fore!=null &&
                outermost.next.next.nr==7 && outermost.next.next.next!=null)
          {
            Instruction inst = new Instruction(53, zeile);
            cp.add(inst);

            inst.op1art = 4;
            inst.op1tmp = outermost.next.tmpnr;
            double d2 = outermost.next.inter;
            int type = outermost.next.type;
            if (outermost.next.var)
            {
              inst.op1art = 2;
              inst.op1name = outermost.next.value;
              d2 = table.getValue(outermost.next.value);
              type = table.getType(outermost.next.value);
            }

            inst.op2tmp = outermost.nr;
            inst.op3tmp = type;

            double res = -d2;
            if (outermost.nr == 15) { if (d2 == 0) res = 1.0; else res = 0.0;}

            Token inner = new Token(13, String.valueOf(res));
            inner.tmpnr = tmpt.add(res);
            if (type == 1) inner.type = type;

            Token lt = outermost.fore.fore;
            Token lt2 = outermost.next.next.next;
            lt.next = inner; inner.fore = lt;
            inner.next = lt2; lt2.fore = inner;

            removedBracket = true;
          }
          // Binary group "( a op b )" whose operator is not a comma and which no two-argument user
          // function precedes. thi and that hold the compile-time values, and thit and thatt their
          // types: 0 and 1 are numeric, with 1 printed with decimals, 2 is a string variable and 3
          // a string literal or string temp.
          if (!removedBracket &&
            (outermost.nr==1 || outermost.nr==13) && outermost.fore!=null && outermost.fore.fore!=null &&
              outermost.next!=null && outermost.next.nr!=17 && outermost.next.next!=null &&
                outermost.next.next.next!=null && outermost.next.next.next.next!=null &&
                  (outermost.next.next.nr==1 || outermost.next.next.nr==13) && outermost.next.next.next.nr==7 &&
                    (outermost.fore==null || outermost.fore.fore==null || ( outermost.fore.fore.var==false || functions.contained(outermost.fore.fore.value, 2) == false )))
          {
            double thi = outermost.inter;
            int thit = outermost.type;
            // A named variable's value and type come from the compile-time table; string literals
            // and string temps count as type 3.
            if (outermost.var && (outermost.nr!=13 || outermost.tempv == null) && !outermost.primi)
            {
              thi = table.getValue(outermost.value); thit = table.getType(outermost.value);
            }
            if (outermost.nr==13 && outermost.tempv != null) thit = 3;
            if (outermost.primi) thit = 3;
            double that = outermost.next.next.inter;
            int thatt = outermost.next.next.type;
            if (outermost.next.next.var && (outermost.next.next.nr!=13 || outermost.next.next.tempv == null) && !outermost.next.next.primi)
            {
              that = table.getValue(outermost.next.next.value); thatt = table.getType(outermost.next.next.value);
            }
            if (outermost.next.next.nr==13 && outermost.next.next.tempv != null) thatt = 3;
            if (outermost.next.next.primi) thatt = 3;

            // The result token will replace everything from the token before "(" to the token
            // after ")".
            Token lt = outermost.fore.fore;
            Token lt2 = outermost.next.next.next.next;

            Token inner = null;

            boolean strcontA = false;
            int tmpA = 0;
            boolean mixedmode = false;
            double res = 0.0;
            String restr = null;

            // Plus: with a string on the left the result is the concatenation, and otherwise the
            // numeric sum. mixedmode records an operand of type 1, so the result keeps decimals.
            if (outermost.next.nr==2)
            {
              Instruction instruction = new Instruction(54, zeile);
              cp.add(instruction);
              instruction.op1art = 3;
              instruction.op1tmp = outermost.tmpnr;
              // primi1 and primi2 tell runcp that an operand is a literal read from its slot, even
              // when its art is 1.
              instruction.primi1 = outermost.primi;
              if (outermost.var) { instruction.op1art = 1; instruction.op1name = outermost.value; }

              instruction.op2art = 3;
              instruction.op2tmp = outermost.next.next.tmpnr;
              instruction.primi2 = outermost.next.next.primi;
              if (outermost.next.next.var) { instruction.op2art = 1; instruction.op2name = outermost.next.next.value; }

              instruction.op3tmp = thit;
              instruction.op4tmp = thatt;

              if (thit == 2)
              {
                String str = new String(table.getString(outermost.value));
                if (thatt == 2) { restr = str+table.getString(outermost.next.next.value); }
                else if (thatt == 3) { restr = str+outermost.next.next.tempv; }
                else
                {
                  restr = str+table.getValue(outermost.next.next.value);
                  instruction.op2art = 2;
                }
              }
              else if (thit == 3)
              {
                String str = new String(outermost.tempv);
                if (thatt == 2) { restr = str+table.getString(outermost.next.next.value); }
                else if (thatt == 3) { restr = str+outermost.next.next.tempv; }
                else
                {
                  restr = str+table.getValue(outermost.next.next.value);
                  instruction.op2art = 2;
                }
              }
              else
              {
                // A numeric plus reads its operands from slots (art 4) or by name (art 2).
                res = thi+that;
                instruction.op1art = 4;
                if (outermost.var)
                { instruction.op1art = 2; if (table.getType(outermost.value) == 1) mixedmode = true; }
                if (outermost.nr==13 && outermost.type == 1) mixedmode = true;

                instruction.op2art = 4;
                if (outermost.next.next.var)
                { instruction.op2art = 2; if (table.getType(outermost.next.next.value) == 1) mixedmode = true; }
                if (outermost.next.next.nr==13 && outermost.next.next.type == 1) mixedmode = true;
              }

              // A string variable, a string literal or a string temp on the left makes this a
              // string concatenation.
              if (outermost.nr==1 && outermost.var && !outermost.primi && table.getType(outermost.value) == 2) strcontA = true;
              if (outermost.nr==1 && outermost.var && !outermost.primi && table.getType(outermost.value) == 2) { instruction.op1art = 1; instruction.op1name = new String(outermost.value); }
              if (outermost.nr==1 && outermost.primi) { strcontA = true; instruction.op1art = 2; instruction.op1tmp = outermost.tmpnr; }
              if (outermost.nr==13 && outermost.atmpstr) { strcontA = true; instruction.op1art = 3; instruction.op1tmp = outermost.tmpnr; }

              // The instruction becomes opcode 84, and op2art tells runcp how to turn the right
              // side into text. 1 is a string variable, 4 a numeric variable as an integer and 7
              // as a decimal, 5 a constant in op1c with its type in op2tmp. 2 is a string literal
              // slot, 3 a string temp, and 6 and 8 a numeric temp as integer or decimal. A$ + 5
              // thus appends "5".
              if (strcontA)
              {
                if (outermost.next.next.nr==1 && outermost.next.next.var && outermost.next.next.primi==false)
                {
                  if (table.getType(outermost.next.next.value) == 2)
                  {
                    instruction.op2art = 1; instruction.op2name = new String(outermost.next.next.value);
                  }
                  if (table.getType(outermost.next.next.value) == 0)
                  {
                    instruction.op2art = 4; instruction.op2name = new String(outermost.next.next.value);
                  }
                  if (table.getType(outermost.next.next.value) == 1)
                  {
                    instruction.op2art = 7; instruction.op2name = new String(outermost.next.next.value);
                  }
                }
                if (outermost.next.next.nr==1 && outermost.next.next.var==false)
                {
                  instruction.op2art = 5; instruction.op1c = outermost.next.next.inter; instruction.op2tmp = outermost.next.next.type;
                }
                if (outermost.next.next.nr==1 && outermost.next.next.primi) { instruction.op2art = 2; instruction.op2tmp = outermost.next.next.tmpnr; }
                if (outermost.next.next.nr==13 && outermost.next.next.atmpstr) { instruction.op2art = 3; instruction.op2tmp = outermost.next.next.tmpnr; }
                if (outermost.next.next.nr==13 && outermost.next.next.atmpstr==false)
                {
                  instruction.op2art = 6; instruction.op2tmp = outermost.next.next.tmpnr;
                  if (tmpt.getType(instruction.op2tmp) == 1.0) instruction.op2art = 8;
                }

                // The instruction was already added to cp, so changing its opcode here still takes
                // effect.
                instruction.opcode = 84;
                // The concatenation gets its own string slot, and the result token takes that slot
                // over below.
                instruction.op3tmp = tmpt.adds("addedstring");
                tmpA = instruction.op3tmp;
              }

            }
            else if (outermost.next.nr==3)
            {
              // Minus, times and divide emit 55, 56 and 57 with the operand types in op3tmp and
              // op4tmp; runcp stores an integer-typed result only when both types are 0. Division
              // by zero follows double arithmetic and gives an infinity or NaN rather than an
              // error.
              Instruction instruction = new Instruction(55, zeile);
              cp.add(instruction);
              instruction.op1art = 4;
              instruction.op1tmp = outermost.tmpnr;
              if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; if (table.getType(outermost.value) == 1) mixedmode = true; }
              if (outermost.nr==13 && outermost.type == 1) mixedmode = true;

              instruction.op2art = 4;
              instruction.op2tmp = outermost.next.next.tmpnr;
              if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; if (table.getType(outermost.next.next.value) == 1) mixedmode = true; }
              if (outermost.next.next.nr==13 && outermost.next.next.type == 1) mixedmode = true;
              instruction.op3tmp = thit;
              instruction.op4tmp = thatt;

              res = thi-that;
            }
            else if (outermost.next.nr==4)
            {
              Instruction instruction = new Instruction(56, zeile);
              cp.add(instruction);
              instruction.op1art = 4;
              instruction.op1tmp = outermost.tmpnr;
              if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; if (table.getType(outermost.value) == 1) mixedmode = true; }
              if (outermost.nr==13 && outermost.type == 1) mixedmode = true;

              instruction.op2art = 4;
              instruction.op2tmp = outermost.next.next.tmpnr;
              if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; if (table.getType(outermost.next.next.value) == 1) mixedmode = true; }
              if (outermost.next.next.nr==13 && outermost.next.next.type == 1) mixedmode = true;
              instruction.op3tmp = thit;
              instruction.op4tmp = thatt;
              res = thi*that;
            }
            else if (outermost.next.nr==5)
            {
              Instruction instruction = new Instruction(57, zeile);
              cp.add(instruction);
              instruction.op1art = 4;
              instruction.op1tmp = outermost.tmpnr;
              if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; if (table.getType(outermost.value) == 1) mixedmode = true; }
              if (outermost.nr==13 && outermost.type == 1) mixedmode = true;

              instruction.op2art = 4;
              instruction.op2tmp = outermost.next.next.tmpnr;
              if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; if (table.getType(outermost.next.next.value) == 1) mixedmode = true; }
              if (outermost.next.next.nr==13 && outermost.next.next.type == 1) mixedmode = true;
              instruction.op3tmp = thit;
              instruction.op4tmp = thatt;
              res = thi/that;
            }
            else if (outermost.next.nr==14)
            {
              // comparisons yield 0.0 for true and 1.0 for false
              if ("<".equals(outermost.next.value))
              {
                Instruction instruction = new Instruction(58, zeile);
                cp.add(instruction);
                double d2 = thi;
                double d3 = that;
                instruction.op1art = 4; instruction.op1tmp = outermost.tmpnr; if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; }
                instruction.op2art = 4; instruction.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; }
                if (d2 < d3) res = 0.0; else res = 1.0;
              }
              else if (">".equals(outermost.next.value))
              {
                Instruction instruction = new Instruction(59, zeile);
                cp.add(instruction);
                double d2 = thi;
                double d3 = that;
                instruction.op1art = 4; instruction.op1tmp = outermost.tmpnr; if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; }
                instruction.op2art = 4; instruction.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; }
                if (d2 > d3) res = 0.0; else res = 1.0;
              }
              else if ("<=".equals(outermost.next.value))
              {
                Instruction instruction = new Instruction(60, zeile);
                cp.add(instruction);
                double d2 = thi;
                double d3 = that;
                instruction.op1art = 4; instruction.op1tmp = outermost.tmpnr; if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; }
                instruction.op2art = 4; instruction.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; }
                if (d2 <= d3) res = 0.0; else res = 1.0;
              }
              else if (">=".equals(outermost.next.value))
              {
                Instruction instruction = new Instruction(61, zeile);
                cp.add(instruction);
                double d2 = thi;
                double d3 = that;
                instruction.op1art = 4; instruction.op1tmp = outermost.tmpnr; if (outermost.var) { instruction.op1art = 2; instruction.op1name = outermost.value; }
                instruction.op2art = 4; instruction.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { instruction.op2art = 2; instruction.op2name = outermost.next.next.value; }
                if (d2 >= d3) res = 0.0; else res = 1.0;
              }
              else if ("==".equals(outermost.next.value))
              {
                // for strings, thi is set equal or unequal to that according to the string comparison
                Instruction inst;
                // A string literal or temp on the left is compared either with another one (op3tmp
                // 1) or with a string variable (op3tmp 2).
                if (outermost.tempv!=null)
                {
                  inst = new Instruction(62, zeile);
                  cp.add(inst);
                  inst.op1art = 3; inst.op1tmp = outermost.tmpnr;
                  inst.op2art = 3; inst.op2tmp = outermost.next.next.tmpnr;
                  if (outermost.next.next.tempv!=null)
                  {
                    inst.op3tmp = 1;
                    // Setting thi to that, or to that + 1, lets the shared test below give 0.0 for
                    // equal strings and 1.0 otherwise.
                    if (outermost.tempv.equals(outermost.next.next.tempv)) thi = that;
                    else thi = that + 1.0;
                  }
                  else
                    if (table.contained(outermost.next.next.value) && table.getType(outermost.next.next.value) == 2)
                  {
                    inst.op2art = 1; inst.op2name = outermost.next.next.value;
                    inst.op3tmp = 2;
                    if (outermost.tempv.equals(table.getString(outermost.next.next.value))) thi = that;
                    else thi = that + 1.0;
                  }
                }
                else if (table.contained(outermost.value) && table.getType(outermost.value) == 2)
                {
                  inst = new Instruction(63, zeile);
                  cp.add(inst);
                  inst.op1art = 1; inst.op1name = outermost.value;
                  inst.op2art = 3; inst.op2tmp = outermost.next.next.tmpnr;
                  String s2 = table.getString(outermost.value);
                  if (outermost.next.next.tempv!=null)
                  {
                    inst.op3tmp = 1;
                    if (s2.equals(outermost.next.next.tempv)) thi = that;
                    else thi = that + 1.0;
                  }
                  else
                    if (table.contained(outermost.next.next.value) && table.getType(outermost.next.next.value) == 2)
                  {
                    inst.op3tmp = 2;
                    inst.op2art = 1; inst.op2name = outermost.next.next.value;
                    if (s2.equals(table.getString(outermost.next.next.value))) thi = that;
                    else thi = that + 1.0;
                  }
                }
                else
                {
                  // Numbers: both sides are read from slots or variables and compared by value at
                  // run time.
                  inst = new Instruction(63, zeile);
                  cp.add(inst);
                  inst.op1art = 4; inst.op1name = outermost.value; inst.op1tmp = outermost.tmpnr;
                  if (outermost.var) inst.op1art = 2;
                  inst.op2art = 4; inst.op2name = outermost.next.next.value; inst.op2tmp = outermost.next.next.tmpnr;
                  if (outermost.next.next.var) inst.op2art = 2;
                }

                if (thi == that) res = 0.0;
                else res = 1.0;
              }
              // Not-equal emits 64. A string variable or string temp on the left makes runcp
              // compare texts instead of numbers.
              if ("!=".equals(outermost.next.value))
              {
                Instruction inst = new Instruction(64, zeile);
                cp.add(inst);
                inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2;    inst.op1name = outermost.value; }
                inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2;    inst.op2name = outermost.next.next.value; }
                if (thi != that) res = 0.0;
                else res = 1.0;

                if (table.contained(outermost.value))
                {
                  if (table.getType(outermost.value) == 2)
                  { inst.op1art = 1; inst.op1name = outermost.value; }
                }
                else
                  if (outermost.atmpstr) { inst.op1art = 3; inst.op1tmp = outermost.tmpnr; }
                if (table.contained(outermost.next.next.value))
                {
                  if (table.getType(outermost.next.next.value) == 2)
                  { inst.op2art = 1; inst.op2name = outermost.next.next.value; }
                }
                else
                  if (outermost.next.next.atmpstr) { inst.op2art = 3; inst.op2tmp = outermost.next.next.tmpnr; }

              }
            }
            else if (outermost.next.nr==16)
              {
                // With 0 meaning true, "&" gives 0.0 only when both operands are 0, and "|" gives
                // 0.0 when either of them is; runcp's 65 and 66 compute the same.
                if ("&".equals(outermost.next.value))
                {
                  Instruction inst = new Instruction(65, zeile);
                  cp.add(inst);
                  inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2; inst.op1name = outermost.value; }
                  inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2; inst.op2name = outermost.next.next.value; }
                  if (thi==0.0 && that==0.0) res = 0.0;
                  else res = 1.0;
                }
                if ("|".equals(outermost.next.value))
                {
                  Instruction inst = new Instruction(66, zeile);
                  cp.add(inst);
                  inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2; inst.op1name = outermost.value; }
                  inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2; inst.op2name = outermost.next.next.value; }
                  if (thi!=0.0 && that!=0.0) res = 1.0;
                  else res = 0.0;
                }
              }
            // The result is a kind-13 token. A result without restr gets a new slot from tmpt, and
            // a concatenation takes the slot reserved above. Its type is 0 only when both operands
            // had type 0, 2 for a string result, and 1 otherwise or whenever mixedmode is set.
            inner = new Token(13, String.valueOf(res));
            if (restr == null) { inner.tmpnr = tmpt.add(res); inner.tempv = restr; }
            if (strcontA)
            {
              inner.tmpnr = tmpA; inner.tempv = "addedstring"; inner.atmpstr=true;
            }
            if (thit == 0 && thatt == 0)
            {
              inner.type = 0;
            }
            else
            {
              inner.type = 1;
            }
            if (restr != null) inner.type = 2;
            if (mixedmode) inner.type = 1;

            lt.next = inner; inner.fore = lt;
            inner.next = lt2; lt2.fore = inner;
            removedBracket = true;
          }
          // Call or array read "name ( args )": the arguments are read from left to right,
          // skipping the commas, into functionTable together with their compile-time values, texts
          // and slots.
          if (!removedBracket &&
            outermost.fore!=null && outermost.fore.fore!=null && outermost.fore.fore.fore!=null &&
              outermost.fore.fore.nr==1 && outermost.fore.fore.var &&
                (outermost.nr==1 || outermost.nr==13 || outermost.nr==7))
          {
            Token predecessor = outermost.fore.fore.fore;
            String functionname = outermost.fore.fore.value;
            if (functionname != null) functionname = functionname.toUpperCase();
            // per argument: 1 = numeric variable, 2 = string variable
            int f1 = 0; int f2 = 0; int f3 = 0;
            int argcount = 0;
            // Table(true) is the argument table; its values, strings, names and tmpnrs arrays are
            // indexed by argument position.
            Table functionTable = new Table(true);
            Token thit = outermost;
            // The argument loop stops at the first token that is not a value, or once the previous
            // token is ")".
            while (thit!=null && (thit.nr==1 || thit.nr==13) &&
              !(thit.fore!=null && thit.fore.nr==7))
            {
              double d = thit.inter;
              boolean tt = false;
              if (thit.var)
              {
                if (argcount==0) f1 = 1;
                else if (argcount==1) f2 = 1;
                else f3 = 1;
                d = table.getValue(thit.value);
              }
              String s = thit.tempv;
              // A word naming a string variable is passed as its text, with slot 0.
              if (s==null && thit.nr==1 && table.getType(thit.value) == 2)
              {
                s = table.getString(thit.value);
                if (argcount==0) f1 = 2;
                else if (argcount==1) f2 = 2;
                else f3 = 2;
                tt = true;
              }
              if (s==null) functionTable.add(thit.value, d, thit.tmpnr);
              else
                if (tt) functionTable.add(thit.value, s, 0);
              else functionTable.add(thit.value, s, thit.tmpnr);

              // Steps over the comma to the next argument.
              thit = thit.next.next;
              argcount ++;
            }

            // A "=" right after the group means an element is being assigned, as in "A ( 1 ) = 5",
            // so nothing is folded and the array-assignment shapes in interprete take the
            // statement.
            boolean paranopening = false;
            if (thit!=null && thit.nr==9) paranopening = true;

            // successor is the token after the group's ")", and the result token will link to it.
            thit = outermost;
            while (thit!=null && thit.nr!=7) thit = thit.next;
            Token successor = thit.next;

            Token newToken = null;

            // A user function with this name and argument count gets opcode 90, with its
            // parameters bound in a new table to the compile-time argument values; fp.ret decides
            // whether the call leaves a value token or disappears from the statement.
            boolean fpmatch = functions.contained(functionname, argcount);
            if (fpmatch && !paranopening)
            {
              FunctionPointer fp = functions.getFP(functionname, argcount);
              Table internalTable = new Table();
              String[] fpsvariables = fp.variables;
              double[] varvalues = functionTable.values;
              // Code 90 runs the body when the program runs, with the arguments' run-time values.
              // The first call compiles the body against a table of its compile-time values; every
              // call, one inside the body too, runs that one body.
              Instruction inst = new Instruction(90, zeile); cp.add(inst);
              inst.fp = fp;
              inst.args = new Token[argcount];
              Token arg = outermost;
              // The loop runs over the declared parameters, and each argument token is kept in
              // args so runcp can read its value at run time.
              for (int i=0; i<fpsvariables.length; i++)
              {
                internalTable.add(fpsvariables[i], varvalues[i]);
                inst.args[i] = arg;
                arg = arg.next.next;
              }
              if (fp.body == null)
              {
                fp.body = new CompiledProgram();
                interprete(fp.body, vh.c, vh.tl, functions, internalTable, fp.zeile+1, vh.result, dc, vh.direc, vh.l3d, vh.thelines);
              }
              // With a return value, the call becomes a token holding internalTable.rvalue, the
              // value RETURN stored while the body compiled; otherwise the call is removed from
              // the statement.
              if (fp.ret)
              {
                newToken = new Token(13, String.valueOf(internalTable.rvalue));
                newToken.tmpnr = tmpt.add(internalTable.rvalue);

                predecessor.next = newToken; newToken.fore = predecessor;
                newToken.next = successor; successor.fore = newToken;
              }
              else
              {
                predecessor.next = successor; successor.fore = predecessor;
              }
            }
            else if (fpmatch == false && !paranopening)
            {

              Instruction inst;
              double[] argvalues = functionTable.values;

              // Built-ins with one argument read the operand from its slot or from the variable,
              // and the token gets the value computed now from the compile-time argument.
              if ("SQR".equals(functionname) && argcount==1)
              {
                inst = new Instruction(67, zeile); cp.add(inst);
                // f1 == 1 means the argument is a numeric variable, read by name at run time.
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.sqrt(argvalues[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.sqrt(argvalues[ 0 ] ));
              }
              else if ("SIN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(68, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.sin(argvalues[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.sin(argvalues[ 0 ] ));
              }
              else if ("COS".equals(functionname) && argcount==1)
              {
                inst = new Instruction(69, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.cos(argvalues[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.cos(argvalues[ 0 ] ));
              }
              else if ("TAN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(70, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.tan(argvalues[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.tan(argvalues[ 0 ] ));
              }
              else if ("ATN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(71, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.atan(argvalues[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.atan(argvalues[ 0 ] ));
              }
              else if ("ASCII".equals(functionname) && argcount==1)
              {
                inst = new Instruction(72, zeile); cp.add(inst);
                inst.op1art = 3; inst.op1tmp = functionTable.tmpnrs[0];
                // f1 == 2 means the argument is a string variable, read by name.
                if (f1==2) { inst.op1art = 1; inst.op1name=functionTable.names[0]; }
                // Takes the first byte in the platform charset as a signed value, so characters
                // outside the single-byte range can give negative codes. A string that is empty at
                // compile time gives 0.
                byte[] bc = (functionTable.strings[0]+"\0").getBytes();
                newToken = new Token(13, String.valueOf(bc[0])); newToken.tmpnr = tmpt.add(bc[0]);
              }
              else if ("EOF".equals(functionname) && argcount==1)
              {
                inst = new Instruction(73, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                // EOF asks the compile-time canvas about the file with that number.
                int ei = dc.EOF((int)argvalues[ 0 ]);
                newToken = new Token(13, String.valueOf(ei)); newToken.tmpnr = tmpt.add(ei);
              }
              else if ("INPUT$".equals(functionname) && argcount==1)
              {
                inst = new Instruction(74, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }
                // INPUT$(n) folds to n spaces at compile time; INSTAT and INKEY$ are reset, as
                // runcp does after reading keys.
                String is = "";
                for (int i=0; i<argvalues[ 0 ]; i++) is+= " ";
                table.set("INSTAT", 1.0);
                table.set("INKEY$", "");
                newToken = new Token(13, String.valueOf(is));
                newToken.atmpstr = true; newToken.tempv = String.valueOf(is); newToken.tmpnr = tmpt.adds(is);
              }
              else if ("CHR$".equals(functionname) && argcount==1)
              {
                inst = new Instruction(75, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                // CHR$ keeps the low 8 bits of the number and decodes that byte with the platform
                // charset into a one-character string.
                byte[] bc = new byte[1];
                bc[0] = (byte)argvalues[ 0 ];
                String s = new String(bc);
                newToken = new Token(13, s);
                newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(s);
                newToken.tempv = s;
              }
              else if ("STR$".equals(functionname) && argcount==1)
              {
                inst = new Instruction(89, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                // STR$ formats the value as a double here. At run time op2tmp, the argument's
                // type, decides: 3 with type 0 gives "3", and with type 1 "3.0".
                String s = String.valueOf(argvalues[ 0 ]);

                newToken = new Token(13, s);
                newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(s);
                newToken.tempv = s;
                if (inst.op1art == 4 && outermost!=null) newToken.type = outermost.type;
                inst.op2tmp = newToken.type;
              }
              else if ("LEN".equals(functionname))
              {
                inst = new Instruction(76, zeile); cp.add(inst);
                inst.op1art = 3;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==2) { inst.op1art = 1;    inst.op1name=functionTable.names[0]; }

                // LEN uses the argument's compile-time text; runcp measures the run-time string.
                newToken = new Token(13, String.valueOf(functionTable.strings[0].length()));
                newToken.tmpnr = tmpt.add(functionTable.strings[0].length());
              }
              else if ("ABS".equals(functionname))
              {
                inst = new Instruction(77, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                double i = functionTable.values[0];
                if (i < 0) i = -i;
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                newToken = new Token(13, String.valueOf(i));
                newToken.tmpnr = tmpt.add(i);
                // The result keeps the argument's type, which op2tmp passes on.
                newToken.type = outermost.type;
                if (f1==1) newToken.type = table.getType(functionTable.names[0]);
                inst.op2tmp = newToken.type;
              }
              else if ("INT".equals(functionname))
              {
                inst = new Instruction(81, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                // INT truncates toward zero through the int cast, so INT(-2.5) gives -2.
                newToken = new Token(13, String.valueOf((int)argvalues[ 0 ]));
                newToken.tmpnr = tmpt.add((int)argvalues[ 0 ]);
              }
              else
              {
                if (argcount==1)
                {
                  inst = new Instruction(78, zeile); cp.add(inst);
                  inst.op1art = 5;
                  inst.op1name=functionname;
                  inst.op2art = 4;
                  inst.op2tmp = functionTable.tmpnrs[0];
                  inst.op2name=functionTable.names[0];
                  if (f1==1) { inst.op2art = 2; inst.op2name=functionTable.names[0]; }
                  // The compile-time value comes from the table entry for index 1, e.g. "A(1)" for
                  // A, whatever the argument is; a missing entry gives 0, or "" for a string array.
                  String retriveVar = functionname+"("+1+")";
                  {
                    int typ = table.getType(retriveVar);
                    if (typ == 2)
                    {
                      newToken = new Token(13, table.getString(retriveVar));
                      newToken.atmpstr = true; newToken.tempv = newToken.value;
                      newToken.tmpnr = tmpt.adds(table.getString(retriveVar));
                    }
                    else
                    {
                      newToken = new Token(13, String.valueOf(table.getValue(retriveVar)));
                      newToken.tmpnr = tmpt.add(table.getValue(retriveVar));
                    }
                    newToken.type = typ;
                  }
                }
                // A two-index read takes its compile-time value from "name(1,1)"; POINT instead
                // emits 87 and folds to 0 at compile time.
                if (argcount==2 && !"POINT".equals(functionname))
                {
                  inst = new Instruction(79, zeile); cp.add(inst);

                  inst.op1art = 5;
                  inst.op1name=functionname;
                  inst.op2art = 4;
                  inst.op2tmp = functionTable.tmpnrs[0];
                  inst.op2name=functionTable.names[0];
                  inst.op3art = 4;
                  inst.op3tmp = functionTable.tmpnrs[1];
                  inst.op3name=functionTable.names[1];
                  if (f1==1) { inst.op2art = 2; inst.op2name=functionTable.names[0]; }
                  if (f2==1) { inst.op3art = 2; inst.op3name=functionTable.names[1]; }
                  String retriveVar = functionname+"("+1+","+1+")";
                  {
                    int typ = table.getType(retriveVar);
                    if (typ == 2)
                    {
                      newToken = new Token(13, table.getString(retriveVar));
                      newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(table.getString(retriveVar));
                      newToken.tempv = newToken.value;
                    }
                    else
                    {
                      newToken = new Token(13, String.valueOf(table.getValue(retriveVar)));
                      newToken.tmpnr = tmpt.add(table.getValue(retriveVar));
                    }
                    newToken.type = typ;
                  }
                }
                if (argcount==2 && "POINT".equals(functionname))
                {
                  inst = new Instruction(87, zeile); cp.add(inst);
                  inst.op1art = 5;
                  inst.op1name=functionname;
                  inst.op2art = 4;
                  inst.op2tmp = functionTable.tmpnrs[0];
                  inst.op2name=functionTable.names[0];
                  inst.op3art = 4;
                  inst.op3tmp = functionTable.tmpnrs[1];
                  inst.op3name=functionTable.names[1];
                  if (f1==1) { inst.op2art = 2; inst.op2name=functionTable.names[0]; }
                  if (f2==1) { inst.op3art = 2; inst.op3name=functionTable.names[1]; }
                  newToken = new Token(13, "0");
                  newToken.tmpnr = tmpt.add(0.0);
                }
                // MID$ folds to as many spaces as its third argument at compile time; runcp's
                // opcode 80 takes the real substring.
                if (argcount==3 && "MID$".equals(functionname))
                {
                  inst = new Instruction(80, zeile); cp.add(inst);
                  inst.op1art = 3;
                  inst.op1name=functionTable.strings[0];
                  // The text is read from its slot or, for a string variable, by name.
                  inst.op1tmp = functionTable.tmpnrs[0];
                  inst.op2art = 4;
                  inst.op2tmp = functionTable.tmpnrs[1];
                  inst.op3art = 4;
                  inst.op3tmp = functionTable.tmpnrs[2];
                  if (f1==2) { inst.op1art = 1; inst.op1name=functionTable.names[0]; }
                  if (f2==1) { inst.op2art = 2; inst.op2name=functionTable.names[1]; }
                  if (f3==1) { inst.op3art = 2; inst.op3name=functionTable.names[2]; }

                  String spaces = "";
                  for (int i=0; i<argvalues[ 2 ]; i++) spaces+= " ";
                  newToken = new Token(13, spaces);
                  newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(spaces);
                  newToken.tempv = newToken.value;
                }
              }

              // When no built-in form fits, such as an unknown name with three arguments, nothing
              // is replaced, and interprete's pass counter reports the line after ten unchanged
              // passes.
              if (newToken!=null)
              {
                predecessor.next = newToken; newToken.fore = predecessor;
                newToken.next = successor; successor.fore = newToken;
              }
            }
          }
        }
      }
    }
    // Writes back the locals, which this method does not change; the token list itself was
    // rewritten in place.
    vh.zeile = zeile; vh.running = running; vh.reducing = reducing; vh.fst = fst;
  }

  /**
   * Runs a CompiledProgram. Instructions form a linked list, each tagged with its source line
   * (zeile), and control flow jumps by line through index.
   * Executes cp until END, a quit, the stop flag, or running past the last instruction. Variables
   * live in table, per-line temporaries in tt, and open loops and IF blocks on schl.
   */
  public static void runcp(CompiledProgram cp,DisplayCanvas canvas,String dir,
    L3DCompiler l3d,Table table){

    //number the instructions and remember the first instruction of each line
    Instruction ins=cp.start;
    // maxline becomes one past the zeile of the last instruction in the list.
    int count=0,maxline=-1;
    // Counts the instructions of the linked list.
    while(ins!=null){count++;maxline=ins.zeile+1;ins=ins.next;}
    Instruction[]todocp=new Instruction[count];
    ins=cp.start;
    Instruction[]index=new Instruction[maxline+1];
    int zindex=-1;
    for(int i=0;i<count;i++){
      todocp[i]=ins;
      todocp[i].zeileb=i;
      // index[n] becomes the first instruction of line n. A function body starts at the line after
      // its header, so the entries before it stay empty.
      if((ins.zeile)>zindex){index[ins.zeile]=ins;zindex=ins.zeile;}
      ins=ins.next;
    }
    // A jump to the line after the last one lands past the last instruction, which ends the run.
    index[maxline]=new Instruction(1,maxline);
    index[maxline].zeileb=count;

    //run
    zindex++;
    boolean loop=true;
    int i=0;
    TmpTable tt=new TmpTable();
    SchleifenStapel schl=new SchleifenStapel();
    int lasti=0;
    // The loop runs until END, a jump past the last line, or i running off the last instruction.
    while((loop)&&(i<count)){
      // Temporaries live only for their line: whenever execution moves to an instruction of
      // another line, tt starts empty, matching the per-statement slot numbering in interprete.
      if(lasti!=todocp[i].zeile)tt=new TmpTable();
      lasti=todocp[i].zeile;
      if(l3d.stopit)return;
      // A pending key sets INSTAT to 0 and INKEY$ to the key before the next instruction, and the
      // key is consumed once.
      if(canvas.key!=0){
        table.set("INSTAT",0.0);
        byte[]zc;
        zc=new byte[1];
        //cursor keys are reported as scan codes
        if(canvas.key==Event.LEFT){
          zc=" K".getBytes();
        }else if(canvas.key==Event.RIGHT){
          zc=" M".getBytes();
        }else if(canvas.key==Event.UP){
          zc=" H".getBytes();
        }else if(canvas.key==Event.DOWN){
          zc=" P".getBytes();
        }else{
          zc[0]=(byte)canvas.key;
        }
        canvas.key=0;
        table.set("INKEY$",new String(zc));
      }
      Instruction cur=todocp[i];
      // getGraph quotes this source line when the instruction throws.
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
        // END hides the frame, shows the editor and sets i past the last instruction, which ends
        // the loop.
        canvas.bf.hide();
        L3DCompiler.app.p1.show();
        L3DCompiler.app.current=L3DCompiler.app.p1;
        i=count;
      }break;
      //return
      case 4:{
        // RETURN restores the loop stack top saved by the matching GOSUB, which drops the entries
        // pushed inside the subroutine, and jumps to the line recorded at the call, the one after
        // the GOSUB.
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
        // Reads one line from file op2tmp into op1name, creating the variable if needed.
        String line=canvas.ft.readLine(cur.op2tmp);
        String varname=cur.op1name;
        if(table.contained(varname))table.set(varname,line);
        else table.add(varname,line);
        i++;
      }break;
      //print text followed by a value
      case 7:{
        String str=tt.gets(cur.op1tmp);
        if(cur.op1art==1)str=table.getString(cur.op1name);
        // The value's type picks the format: 1 prints the double, 0 the integer part and 2 the
        // slot's text; a string variable is printed by name.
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
        // The prompt is printed without a line break before the input.
        canvas.printnol(str);
        String varname=cur.op2name;
        if(varname.indexOf("$")>=0){
          if(table.contained(varname))table.set(varname,canvas.input());
          else table.add(varname,canvas.input());
        }else{
          double num=0;
          try{
            // Input that is not a number leaves num at 0.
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
        if(cur.op2art==2){
          y=(int)table.getValue(cur.op2name);
        }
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
        // A missing file with ON ERROR set jumps to the handler's line; the i++ that follows only
        // skips that line's leading nop.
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
        // Draws the block saved by GET under op3name at x, y.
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
        // op4art 0 means the CIRCLE statement had no colour argument.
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
        // Reads num single bytes from file fnr, turning each into a one-character string; an
        // unknown file number reads nothing and leaves the variable unchanged.
        FileElem file=canvas.ft.getFile(fnr);
        if(file!=null){
          String str="";
          for(int j=0;j<num;j++){
            byte[]zc=new byte[1];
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
        // Searches the indexed lines for the target statement. rs records the line after the call
        // together with the current loop stack top, which RETURN restores.
        for(int j=0;(j<zindex)&&(a==false);j++){
          if(index[j]!=null&&index[j].zeile==cur.op1tmp){
            i=index[j].zeileb;
            a=true;
          }
        }
        ReturnElem rs=new ReturnElem(oldzeile+1);
        rs.curatcall=schl.end;
        canvas.rs.add(rs);
      }break;
      //goto, leaving the given number of loops
      case 17:{
        // Pops op2tmp loop entries, the blocks that the jump leaves, then continues at the first
        // instruction of the target line.
        for(int j=0;j<cur.op2tmp;j++)schl.remove();
        i=index[cur.op1tmp].zeileb;
      }break;
      //close one file
      case 18:{
        int fnr=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)fnr=(int)table.getValue(cur.op1name);
        if(cur.op1art==5)fnr=cur.fnr;
        canvas.ft.close(fnr);
        i++;
      }break;
      //setcolor(1)
      case 19:{
        int col=(int)tt.get(cur.op1tmp);
        if(cur.op1art==2)col=(int)table.getValue(cur.op1name);
        // COLOR maps the number to a Color through the canvas and keeps the number as curcolor.
        Color c=canvas.getColor(col);
        canvas.curcolor=col;
        canvas.h.setColor(c);
        i++;
      }break;
      //wait seconds
      case 20:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        try{
        // DELAY 0.5 sleeps 500 ms. A negative time makes sleep throw, the exception is caught, and
        // no pause happens.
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
          filter=filter.substring(1).toUpperCase();
          int anz=filter.length();
          for(int j=0;j<list.length;j++){
            int len=list[j].length();
            if(len>=anz)
              if(list[j].substring(len-anz,len).toUpperCase().equals(filter)){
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
        if(!cur.atmpstr)
          if(cur.op2tmp==1)txt=String.valueOf(tt.get(cur.op1tmp));
          else txt=String.valueOf((int)tt.get(cur.op1tmp));
        if((cur.op1art==1)||(cur.op1art==2)){
          if(table.getType(cur.op1name)==2)
            txt=new String(table.getString(cur.op1name));
          else{
            if(cur.op1art==2){
              if(cur.op1name.indexOf("!")>=0)
                txt=String.valueOf(table.getValue(cur.op1name));
              else txt=String.valueOf((int)table.getValue(cur.op1name));
            }
            else{
              if(cur.op2tmp==1)txt=String.valueOf(tt.get(cur.op1tmp));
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
        // The corners are inclusive, in either order: (10,20)-(50,60) stores a 41 by 41 block.
        canvas.saveBitBlock(cur.op5name,Math.min(x1,x2),Math.min(y1,y2),Math.abs(x2-x1)+1,Math.abs(y2-y1)+1);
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
        // b selects an outline; otherwise the rectangle is filled. The corners are inclusive, in
        // either order.
        int w=Math.abs(x2-x1)+1,h=Math.abs(y2-y1)+1;
        if(cur.b){
          canvas.drawRect(Math.min(x1,x2),Math.min(y1,y2),w,h,col);
        }else{
          canvas.fillRect(Math.min(x1,x2),Math.min(y1,y2),w,h,col);
        }
        i++;
      }break;
      case 29:{
        if(!canvas.dl.contained(cur.op1name))canvas.dl.add(cur.op1name);
        i++;
      }break;
      //dim name$(len)
      case 30:{
        String name=cur.op1name;
        double len=tt.get(cur.op2tmp);
        if(cur.op2art==2)len=table.getValue(cur.op2name);
        for(int j=0;j<=len;j++){
          table.add(name+"("+j+")","");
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
          table.add(name+"("+j+")",0.0);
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
          table.add(name+"("+j+")","");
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
          table.add(name+"("+j+")",0.0);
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
            table.add(name+"("+j+","+k+")","");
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
            table.add(name+"("+j+","+k+")",0.0);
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
            table.add(name+"("+j+","+k+")","");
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
            table.add(name+"("+j+","+k+")",0.0);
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
        return;
      }
      case 39:{
        double from=tt.get(cur.op1tmp);
        if(cur.op1art==2)from=table.getValue(cur.op1name);
        double to=tt.get(cur.op3tmp);
        if(cur.op3art==2)to=table.getValue(cur.op3name);
        double inki=table.getValue(cur.op2name)+from;
        if((schl.end!=null)&&(schl.end.base==cur.zeile)){
          if(inki>to){
            schl.remove();
            i++;
            i=index[cur.op4tmp].zeileb;
          }else{
            table.set(cur.op2name,inki);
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
        double to=tt.get(cur.op3tmp);
        if(cur.op3art==2)to=table.getValue(cur.op3name);
        double step=1;
        if(cur.op5tmp!=0){
          step=tt.get(cur.op5tmp);
          if(cur.op5art==2)step=table.getValue(cur.op5name);
        }
        double inki=table.getValue(cur.op1name)+step;
        if((schl.end!=null)&&(schl.end.base==cur.zeile)){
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
          // A start already past the limit skips the body.
          if(((from>to)&&(step>0))||((from<to)&&(step<0)))i=index[cur.op4tmp].zeileb;
          else{
            schl.add(new Schleife(cur.zeile,1,(int)from));
            i++;
          }
        }
      }break;
      case 41:{
        // The first arrival pushes a loop entry for this line. Every arrival tests the condition
        // and leaves to line op2tmp when it is not 0, i.e. false.
        if((schl.end==null)||(schl.end.base!=cur.zeile)){
            schl.add(new Schleife(cur.zeile));
          }
        double isif=tt.get(cur.op1tmp);
        if(cur.op1art==2)isif=table.getValue(cur.op1name);
        if(isif==0)i++;
          else{
            schl.remove();
            i++;
            i=index[cur.op2tmp].zeileb;
          }
      }break;
      case 42:{
        double isif=tt.get(cur.op1tmp);
        if(cur.op1art==2)isif=table.getValue(cur.op1name);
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
        if(table.contained(sname)){
          if(table.getType(sname)==2){
            if(((cur.op1art==1))&&(!cur.atmpstr))table.set(sname,table.getString(cur.op1name));
            else table.set(sname,txt);
          }else{
            table.set(sname,value);
          }
        }else{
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
        if(ltyp==2){
          String ls=new String(left);
          if(rtyp==2)res=ls+right;
          else if(rtyp==3)res=ls+tt.gets(cur.op2tmp);
          else if(rint)res=ls+(int)table.getValue(cur.op2name);
          else res=ls+table.getValue(cur.op2name);
        }else if(ltyp==3){
          String ls=new String(tt.gets(cur.op1tmp));
          if(rtyp==2)res=ls+right;
          else if(rtyp==3)res=ls+tt.gets(cur.op2tmp);
          else if(rint)res=ls+(int)table.getValue(cur.op2name);
          else res=ls+table.getValue(cur.op2name);
        }else{
          ts=lnum+rnum;
        }
        if(res==null){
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
        if((left==0)||(right==0))ts=0;
        tt.add(ts);
        i++;
      }break;
      //1 wurzel
      case 67:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        tt.add(Math.sqrt(num),1);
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
        tt.add(num,cur.op2tmp);
        i++;
      }break;
      //array
      case 78:{
        int indx=(int)tt.get(cur.op2tmp);
        if(cur.op2art==2)indx=(int)table.getValue(cur.op2name);
        String sname=cur.op1name;
        sname=sname+"("+indx+")";
        // A missing element reads as 0, or "" for a string array.
        if(table.getType(sname)==2){
          tt.adds(table.getString(sname));
        }else{
          tt.add(table.getValue(sname),table.getType(sname));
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
        if(table.getType(sname)==2){
          tt.adds(table.getString(sname));
        }else{
          tt.add(table.getValue(sname),table.getType(sname));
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
        // Start counts from 1, so "HELLO",2,3 gives "ELL"; a range past the end stops at the end. A
        // start below 1 makes substring throw.
        int len=txt.length();
        tt.adds(txt.substring(Math.min(start2-1,len),Math.min(start2+num-1,len)));
        i++;
      }break;
      //int
      case 81:{
        double num=tt.get(cur.op1tmp);
        if(cur.op1art==2)num=table.getValue(cur.op1name);
        tt.add((int)num);
        i++;
      }break;
      //number constant
      case 82:{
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
        String snum=String.valueOf((int)num);
        if(otyp==1){
          snum=String.valueOf(num);
        }
        tt.adds(snum);
        i++;
      }break;
      //user function: its body runs with the arguments in a table of its own
      case 90:{
        Table ftable=new Table();
        for(int j=0;j<cur.args.length;j++){
          Token a=cur.args[j];
          double v=tt.get(a.tmpnr);
          if(a.nr==1&&a.var)v=table.getValue(a.value);
          ftable.add(cur.fp.variables[j],v);
        }
        runcp(cur.fp.body,canvas,dir,l3d,ftable);
        // RETURN's value goes to the temporary that the call's token refers to.
        if(cur.fp.ret)tt.add(ftable.rvalue,1);
        i++;
      }break;
      default:break;
      }
    }
  }


    /**
     * Liefert die naechste Stelle, an der die ebene verlassen wird.
     */
    public static int getNextZeile(TokenList zlist[], int i) {
        boolean ready = false;
        int zeile = i,
            zaehler = 0,
            size = zlist.length;
        Token zone;

        while (!ready) {
            zone = zlist[zeile].start;
            while (zone != null) {
                if (zone.nr == 10) { // {
                    zaehler++;
                } else if (zone.nr == 11) { // } 
                    zaehler--;
                }
                zone = zone.next;
            }
            zeile++;

            if (zaehler == 0) {
                ready = true;
            }
            if (zeile >= size) {
                ready = true;
            }
        }
        return zeile;
    }

    /**
     * Liefert die naechste Stelle, an der die Ebene verlassen wird unter der
     * Voraussetzung, dass man sich bereits in der Ebene befindet.
     */
    public static int getNextZeileb(TokenList zlist[], int i) {
        boolean ready = false;
        int zeile = i,
            zaehler = 1,
            size = zlist.length;
        Token zone;

        while (!ready) {
            zone = zlist[zeile].start;
            while (zone != null) {
                if (zone.nr == 10) { // { 
                    zaehler++;
                } else if (zone.nr == 11) { // } 
                    zaehler--;
                }
                zone = zone.next;
            }
            zeile++;

            if (zaehler == 0) {
                ready = true;
            }
            if (zeile>=size) {
                ready=true;
            }
        }
        return zeile;
    }

    /**
     * Liefert die naechste Stelle, an der die ebene verlassen wird.
     */
    public static int getNextZeile2(TokenList zlist[], int i) {
        return getNextZeile(zlist, i);
    }

    /**
     * Wandelt eine tokenlistlist in eine tokenlist-array um.
     */
    public static TokenList[] getTokenList(TokenListList zlist1) {
        TokenList zlist[],
                  zone;
        zone = zlist1.start;
        int z = 0;
        while (zone != null) {
            z++;
            zone = zone.next;
        }
        zlist = new TokenList[z];
        zone = zlist1.start;
        z = 0;
        while (zone != null) {
            zlist[z] = zone;
            zone = zone.next;
            z++;
        }
        return zlist;
    }

    /**
     * Liefert einen Cursor zurueck, wobei start und stopzeile angeben, welche
     * befehle ausgefuehrt werden soll. die Anzahl der ausführungen wird durch
     * zaehler bestimmt.
     */
    public static Cursor getCursor(Cursor cursor, String zlist[], int start, int stopzeile, int zaehler) {
        String befehl;
        boolean error = false;
        int lenb;
        for (int n = 0; n < zaehler; n++) {
            for (int i = start; (i <= stopzeile) && !error; i++) {
                befehl = zlist[i];
                lenb = befehl.length();
                if (lenb >= 6 && befehl.substring(0, 6).equals("color ")) {
                    if (befehl.equals("color red")) {
                        cursor.setColor(Color.red);
                    } else if (befehl.equals("color blue")) {
                        cursor.setColor(Color.blue);
                    } else if (befehl.equals("color yellow")) {
                        cursor.setColor(Color.yellow);
                    } else if (befehl.equals("color green")) {
                        cursor.setColor(Color.green);
                    } else if (befehl.equals("color black")) {
                        cursor.setColor(Color.black);
                    } else if (befehl.equals("color orange")) {
                        cursor.setColor(Color.orange);
                    } else if (befehl.equals("color white")) {
                        cursor.setColor(Color.white);
                    } else if (befehl.equals("color gray")) {
                        cursor.setColor(Color.gray);
                    } else if (befehl.equals("color magenta")) {
                        cursor.setColor(Color.magenta);
                    } else if (befehl.equals("color lightgray")) {
                        cursor.setColor(Color.lightGray);
                    } else if (befehl.equals("color darkgray")) {
                        cursor.setColor(Color.darkGray);
                    } else {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                }
                else if (lenb >= 3 && befehl.substring(0, 3).equals("vw ")) {
                    try {
                        cursor.move((new Integer(befehl.substring(3))).intValue());
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("rw ")) {
                    try {
                        cursor.move(-(new Integer(befehl.substring(3))).intValue());
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("li ")) {
                    try {
                        cursor.right(-((new Integer(befehl.substring(3))).intValue() / 180. * Math.PI));
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("re ")) {
                    try {
                        cursor.right((new Integer(befehl.substring(3))).intValue() / 180. * Math.PI);
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("ob ")) {
                    try {
                        cursor.up((new Integer(befehl.substring(3))).intValue() / 180. * Math.PI);
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("un ")) {
                    try {
                        cursor.up(-((new Integer(befehl.substring(3))).intValue() / 180. * Math.PI));
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("wh ")) {
                    try {
                        // passendes whend suchen, verschachtelte wh-Schleifen werden mitgezaehlt
                        int zaehler1 = new Integer(befehl.substring(3)),
                            whendpos = 0,
                            clauseloop = 0;
                        boolean ready = true;
                        while (ready) {
                            whendpos++;
                            String zeile = zlist[whendpos + i];
                            int lenz = zeile.length();
                            if ((lenz > 3) && zeile.substring(0, 3).equals("wh ")) {
                                clauseloop++;
                            }
                            if ((lenz == 5) && zeile.substring(0, 5).equals("whend")) { // whend gefunden
                                if (clauseloop == 0) {
                                    ready = false;
                                } else {
                                    clauseloop--;
                                }
                            }
                        }
                        whendpos += i;

                        cursor = getCursor(cursor, zlist, i + 1, whendpos - 1, zaehler1);
                        // A mistake inside the loop ends this run too; its message is written.
                        if (cursor == null) error = true;
                        i = whendpos;
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else {
                    L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                    error = true;
                }
            }
        }
        if (error) {
            return null;
        } else {
            return cursor;
        }
    }

    /**
     * Liefert den script als String array.
     */
    public static String[] getLines(String line) {
        int z = 0;
        byte code;
        byte [] bytes;
        String s = "",
               c1,
               zeile;

        for (int i = 0, len = line.length(); i < len; i++) {
            c1 = line.substring(i, i + 1);
            bytes=c1.getBytes();
            code=bytes[0];
            if (c1.equals(";")) {
                z++;
            }
            if ((code != 10) && (code != 13)) {
                s = s + c1;
            }
        }
        String sarr[] = new String[z];
        int len = s.length();
        z=0;
        zeile = "";
        for (int i = 0; i < len; i++) {
            c1 = s.substring(i, i + 1);
            if (c1.equals(";")) {
                sarr[z] = zeile;
                z++;
                zeile = "";
            } else {
                zeile = zeile + c1;
            }
        }
        return sarr;
    }

}
