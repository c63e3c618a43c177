import java.awt.Color;
import java.awt.TextArea;

class Compiler {

    /**
     * Compiles the token lines in tl, starting at index op1tmp, into Instruction objects passed to
     * cp.add. It returns -1 when the lines run out, when it reaches a line that starts an entry in
     * functions.fp, or after a RETURN with a value. It returns tcp.linenr instead when l3d.stopit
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
	int len, wait = 0;
	int length = tl.length;
	functions.dl2 = dc.dl2;
	int tick = 0;
	double rvalue;
	SchleifenStapel schl = new SchleifenStapel();
	Schleife schltmp;
	while (running) {
	    if (op1tmp >= tl.length)
		break;
	    TokenList tcptmp = tl[op1tmp];
	    // All matching and marking below works on tcp, the result of copy(), not on tl[op1tmp]
	    // itself. Label searches and nesting counts still read tl.
	    tcp = tcptmp.copy();
	    boolean zeileready = true;
	    Token fst, tokentmp;
	    // A pending key is consumed once per line visit. INSTAT is reset, INKEY$ gets the key
	    // text, and dc.key is cleared so the same press is not reported again.
	    if (dc.key != 0) {
		table.set("INSTAT", 0.0);
		byte []buf = new byte[1];
		// cursor keys are passed on as two-character codes
		if (dc.key == 1006) {
		    buf = " K".getBytes();
		}
		else if (dc.key == 1007) {
		    buf = " M".getBytes();
		}
		else if (dc.key == 1004) {
		    buf = " H".getBytes();
		}
		else if (dc.key == 1005) {
		    buf = " P".getBytes();
		}
		else {
		    // Other codes keep only their low 8 bits, so 321 becomes 65. The string is decoded
		    // with the platform default charset.
		    buf[0] = (byte)dc.key;
		}
		dc.key = 0;
		table.set("INKEY$", new String(buf));
	    }
	    // Code 1 opens each line's instructions with the line index. It is added once per line
	    // visit, before the constant scan.
	    cp.add(new Instruction(1, op1tmp));
	    TmpTable tmpt = new TmpTable();

	    // Before any pattern is tried, every kind-1 token, including tcp.start, gets a temp
	    // number. Numbers go through tmpt.add with code 82, and variables and primi tokens go
	    // through tmpt.adds with code 83. The patterns below copy these tmpnr values into their
	    // op*tmp slots, so this scan must run first.
	    for (tokentmp = tcp.start; tokentmp != null; tokentmp = tokentmp.next) {
		if ((tokentmp.nr == 1) && (tokentmp.var == false) && (tokentmp.primi == false)) {
		    tokentmp.tmpnr = tmpt.add(tokentmp.inter);
		    Instruction ins = new Instruction(82, op1tmp);
		    cp.add(ins);

		    ins.op1tmp = 0;
		    if (tokentmp.value != null) {
			// op1tmp is 1 when the token text contains a decimal point, so 2.5 gives 1 and 3 gives
			// 0. A null value counts as having no point.
			if (tokentmp.value.indexOf(".")>=0) {
			    ins.op1tmp = 1;
			}
		    }
		    ins.op1c = tokentmp.inter;
		}
		else if ((tokentmp.nr == 1) && (tokentmp.var || tokentmp.primi)) {
		    tokentmp.tmpnr = tmpt.adds(tokentmp.value);
		    Instruction ins = new Instruction(83, op1tmp);
		    cp.add(ins);
		    ins.op1s = new String(tokentmp.value);
		}
	    }
	    wait = 0;
	    int lenold = -1;
	    for (int i=0; i<tl.length; i++) {
	    }
	    // The same line is matched again on every pass until some branch clears zeileready. Every
	    // branch that accepts the line clears it and advances op1tmp, and every later branch tests
	    // zeileready first, so at most one branch emits for a line. When nothing here matches,
	    // compilepart2 gets the line with reducing still true.
	    while (zeileready) {
		tick++;
		// tick cycles through 0..99, so the status text is written through l3d.l once every 100
		// passes, first on the hundredth.
		if (tick >= 100) {
		    tick = 0;
		}
		if (tick == 0) {
		    l3d.l.setText("line "+op1tmp+" running");
		}
		// A stop request returns this line's number before anything else happens on the pass.
		if (l3d.stopit) {
		    return tcp.linenr;
		}
		cp.linenr = tcp.linenr;
		fst = tcp.start.next;
		len = 0;
		tokentmp = fst;
		while (tokentmp != null) {
		    len++;
		    tokentmp = tokentmp.next;
		}
		// Progress is measured only by a change in token count between passes. lenold starts at
		// -1, so the first pass always resets wait. If the count then stays the same, wait reaches
		// 10 on the eleventh pass, the line is reported as bad and its line number is returned.
		if (lenold == len) {
		    wait++;
		}
		else {
		    wait = 0;
		}
		if (wait >= 10) {
		    result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    return tcp.linenr;
		}
	
		lenold = len;
	    
		// This check runs on every pass before any pattern. As soon as op1tmp is the start line of
		// any entry in functions.fp, this call returns -1, so that line is never compiled here.
		for (int i4=0; i4<functions.fp.length; i4++) {
		    if (functions.fp[i4].zeile == op1tmp) {
			return -1;
		    }
		}
		// A line with a single token is dropped without any instruction, unless that token is kind
		// 11, which the block-end branch further down handles.
		if ((len == 1) && (fst.nr != 11)) {
		    zeileready = false;
		    op1tmp++;
		}
		else if ((len == 4) && (fst.nr == 13) && (fst.next.nr == 9) && (fst.next.next.nr == 13) && (fst.next.next.next.nr == 12)) {
		}
		// SHELL lines, and below them PRINT# lines with at least four tokens, are consumed without
		// emitting anything. Both keyword tests are case-sensitive.
		if ((zeileready) && (len >= 2) && (fst.nr == 1) && (fst.var == true) && ("SHELL".equals(fst.value))) {
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.value.length() >= 6) && ("PRINT#".equals(fst.value.substring(0, 6)))) {
		    zeileready = false;
		    op1tmp++;
		}
		// Two-token statements are a keyword followed by a kind-12 token. Only CLS, END and RUN
		// emit here, as codes 2, 3 and 86, and the keywords are compared ignoring case.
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
		    else {
			op1tmp++;
			zeileready = false;
		    }
		}
		// Every REM line is consumed, whether or not it carries a directive. REM itself must be
		// uppercase. The directive in the second token is matched as a case-insensitive prefix, so
		// any text after it is ignored. Each directive emits code 85 with op1art 1 for ON, 2 for
		// OFF and 3 for BUFFERSWAP.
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
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 17) && (fst.next.next != null) && (fst.next.next.nr == 1) && (fst.next.next.var == true) && (fst.next.next.next != null) && (fst.next.next.next.nr == 12)) {
		    // In INPUT#n,var the file number is glued to the keyword. The '#' must sit at index 5
		    // or later, and the first five characters must read INPUT. The digits after '#' are
		    // parsed as the file number, so "INPUT#2" gives 2. Any non-digit text there throws
		    // NumberFormatException out of this method.
		    int filenrindex = fst.value.indexOf("#");
		    if ((filenrindex >= 5) && ("INPUT".equals(fst.value.substring(0, 5).toUpperCase()))) {
			String varname = fst.next.next.value;
			String tmpstr = "";
			Instruction ins = new Instruction(6, op1tmp);
			ins.op1name = varname;
			ins.op1art = 1;
			ins.op2tmp = Integer.parseInt(fst.value.substring(filenrindex+1));
			cp.add(ins);
			// The target is created or reset to an empty string at compile time, so it exists in
			// table from here on.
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
		// This shape is keyword, operand, kind 17, operand, kind 12, and the first operand may be
		// kind 1 or 13. PRINT, INPUT and LOCATE share it; other keywords fall through untouched.
		if ((zeileready) && (len >= 5) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (((fst.next.nr == 1) || (fst.next.nr == 13))) && (fst.next.next != null) && (fst.next.next.nr == 17) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 12)) {
		    if ("PRINT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(7, op1tmp);
			cp.add(ins);
			String tmpstr = fst.next.tempv;
			ins.op1tmp = fst.next.tmpnr;
			ins.op1art = 3;
			// A null tempv means the operand is not a string temp, so it is read by name as a
			// string variable.
			if (tmpstr == null) {
			    ins.op1art = 1;
			    ins.op1name = fst.next.value;
			    tmpstr = table.getString(fst.next.value);
			}
			double value = fst.next.next.next.inter;
			int vtype = fst.next.next.next.type;
			if (fst.next.next.next.var) {
			    table.getType(fst.next.next.next.value);
			    value = table.getValue(fst.next.next.next.value);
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
			String tmppr = fst.next.tempv;
			ins.op1art = 3;
			ins.op1tmp = fst.next.tmpnr;
			if ((fst.next.nr == 1) && (fst.next.primi == false)) {
			    ins.op1art = 1;
			    ins.op1name = fst.next.value;
			    tmppr = table.getString(fst.next.value);
			}
			String varname = fst.next.next.next.value;
			// The INPUT target's type comes from its name. A '$' anywhere makes it a string preset
			// to "", and otherwise it is numeric.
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
				// The numeric preset is 1.0 when the name contains '!' and 0 otherwise, so X!
				// starts at 1.0 and X at 0.0. The value that indexOf puts into tmpd only feeds the
				// test and is always overwritten.
				if ((tmpd = varname.indexOf("!")) >= 0) {
				    tmpd = new Double("1").doubleValue();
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
			double value = fst.next.inter;
			Instruction ins = new Instruction(9, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    value = table.getValue(fst.next.value);
			}
			double tmpx = fst.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.tmpnr;
			ins.op3tmp = fst.next.next.next.type;
			if (fst.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.value;
			    table.getType(fst.next.next.next.value);
			    tmpx = table.getValue(fst.next.next.next.value);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// OPEN takes six or seven tokens, and the third must be FOR, ignoring case. The file token
		// is the fifth when the line has exactly six tokens, otherwise the sixth.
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
		    // The file number is the text after '#', so "#3" gives 3. Without a '#', indexOf
		    // returns -1 and the whole text is parsed, and non-digits throw NumberFormatException.
		    int filenumber = Integer.parseInt(filename.substring(filename.indexOf("#")+1));
		    ins.fnr = filenumber;
		    tmpstr = fst.next.tempv;
		    ins.op1art = 3;
		    ins.op1tmp = fst.next.tmpnr;
		    // The name operand is read by name only when it is neither a string temp nor marked
		    // atmpstr. A string variable gets art 1, and a primi token whose own text is the name
		    // gets art 5. Otherwise art 3 with the temp number stands.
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
		    // BINARY is matched ignoring case but INPUT only in uppercase, and both set binary.
		    // OUTPUT sets output, and any other mode sets neither.
		    if ("BINARY".equals(fst.next.next.next.value.toUpperCase()) || "INPUT".equals(fst.next.next.next.value)) {
			ins.binary = true;
		    }
		    else if ("OUTPUT".equals(fst.next.next.next.value.toUpperCase())) {
			ins.output = true;
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// For a PSET line whose prefix fits, the tokens at positions 2 and 6 (kinds 6 and 7) are
		// marked deactivated before the full form below is tried. The marks stay on the tokens
		// handed to compilepart2 even if that full form does not match.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && "PSET".equals(fst.value.toUpperCase()) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7)) {
		    fst.next.deactivated = true;
		    fst.next.next.next.next.next.deactivated = true;
		}
		// The full form is kind 6, operand, kind 17, operand, kind 7, kind 17, operand, kind 12.
		// The same test is repeated for PUT below, and only the keyword tells the two apart.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PSET".equals(fst.value.toUpperCase())) {
			int x = (int)fst.next.next.inter;
			Instruction ins = new Instruction(11, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x = (int)table.getValue(fst.next.next.value);
			}
			
			int y = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			    y = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			int color = (int)fst.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			    color = (int)table.getValue(fst.next.next.next.next.next.next.next.value);
			}
			
			zeileready = false;
			op1tmp++;
		    }
		}
		// PUT with two bracketed operands and a name after them emits code 12. The third slot is
		// always art 5, the bare name, even though the shape also admits kind 13 there.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(12, op1tmp);
			cp.add(ins);

			int filenrtmp = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    filenrtmp = (int)table.getValue(fst.next.next.value);
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			int dcnr = ((int)fst.next.next.next.next.inter);
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			    dcnr = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			ins.op3art = 5;
			ins.op3name = fst.next.next.next.next.next.next.next.value;

			zeileready = false;
			op1tmp++;
		    }
		}
		// The longer PUT form adds a kind-17 and a kind-1 token before kind 12. It emits code 13
		// with the same three slots, and the extra token is not recorded.
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 1) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("PUT".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(13, op1tmp);
			cp.add(ins);
			
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			int filenrtmp = (int)fst.next.next.inter;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    filenrtmp = (int)table.getValue(fst.next.next.value);
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			int dcnr = ((int)fst.next.next.next.next.inter);
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			    dcnr = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			String varname1 = fst.next.next.next.next.next.next.next.value;
			ins.op3art = 5;
			ins.op3name = varname1;

			zeileready = false;
			op1tmp++;
		    }
		}
		// This is the same deactivation as for PSET, applied to CIRCLE lines of at least eleven
		// tokens.
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && "CIRCLE".equals(fst.value.toUpperCase()) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7)) {
		    fst.next.deactivated = true;
		    fst.next.next.next.next.next.deactivated = true;
		}
		// Four-operand CIRCLE, ending with kind 12 at the eleventh token, is tried before the
		// three-operand form below. This order lets the longer form win, because a four-operand
		// line also passes the shorter form's length guard.
		if ((zeileready) && (len >= 11) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 1) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("CIRCLE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(14, op1tmp);
			cp.add(ins);
			
			int x = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x = (int)table.getValue(fst.next.next.value);
			}
			
			int y = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			    y = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			double radius = (int)fst.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			    radius = (int)table.getValue(fst.next.next.next.next.next.next.next.value);
			}
			
			int color = (int)fst.next.next.next.next.next.next.next.next.next.inter;
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name=fst.next.next.next.next.next.next.next.next.next.value;
			    color = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.value);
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
		// Three-operand CIRCLE emits the same code 14 as the four-operand form, but its op4 slots
		// are not written here.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("CIRCLE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(14, op1tmp);
			cp.add(ins);
			
			int x = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x = (int)table.getValue(fst.next.next.value);
			}
			
			int y = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.next.value;
			    y = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			double radius = (int)fst.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.tmpnr;    
			if (fst.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name=fst.next.next.next.next.next.next.next.value;
			    radius = (int)table.getValue(fst.next.next.next.next.next.next.next.value);
			}
			
			zeileready = false;
			op1tmp++;
		    }
		    else if ("PAINT".equals(fst.value.toUpperCase())) {
			zeileready = false;
			op1tmp++;
		    }
		}
		// GET$ takes three operands separated by kind 17. The first two go to op1 and op2, and the
		// third names the target.
		if ((zeileready) && (len >= 7) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 17) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 17) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 12)){
		    if ("GET$".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(15, op1tmp);
			cp.add(ins);

			int dcnr = (int)fst.next.inter;
			int count = (int)fst.next.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    dcnr = (int)table.getValue(fst.next.value);
			}
			
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.tmpnr;
			if (fst.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name=fst.next.next.next.value;
			    count = (int)table.getValue(fst.next.next.next.value);
			}

			// The bytes are read now, at compile time. If dc.ft.getFile() returns an element,
			// count single bytes are read and joined into one string, which is stored under the
			// target name. Each read keeps only its low 8 bits. When getFile returns null, no
			// target is recorded and table is untouched, but the line is still consumed.
			FileElem fe = dc.ft.getFile();
			if (fe != null) {
			    String tmpstr = "";
			    // A count of zero or less stores an empty string.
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
		// ON ERROR GOTO label: the label line is the one holding just the label text, matched
		// ignoring case, followed by kind 12. If no such line exists, nothing is emitted and the
		// line stays unconsumed.
		if ((zeileready) && (len >= 5) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 1) && (fst.next.var == true) && (fst.next.next != null) && (fst.next.next.nr == 1) && (fst.next.next.var == true) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 12)) {
		    if (fst.next.next.next.value != null) {
			if ("GOTO".equals(fst.next.next.value.toUpperCase())) {
			    String label = fst.next.next.next.value;
			    for (int i4=0; i4<tl.length; i4++) {
				if ((tl[i4].start.next != null) && (tl[i4].start.next.nr == 1) && (tl[i4].start.next.value != null) && (label.toUpperCase().equals(tl[i4].start.next.value.toUpperCase())) && (tl[i4].start.next.next != null) && (tl[i4].start.next.next.nr == 12)) {
				    if ("ON".equals(fst.value.toUpperCase())) {
					if ("ERROR".equals(fst.next.value.toUpperCase())) {
					    if ("GOTO".equals(fst.next.next.value.toUpperCase())) {
						// Code 88 records the label text and, in op1tmp, the index of the label's
						// line in tl.
						Instruction ins = new Instruction(88, op1tmp);
						cp.add(ins);
						ins.op1art = 5;
						ins.op1name = label;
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
		// This shape is a keyword, one operand, then kind 12. GOSUB, GOTO and RESUME use the same
		// label scan as ON ERROR, and the other keywords in this chain take the operand directly.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    if ((fst.next.value != null) && ("GOSUB".equals(fst.value.toUpperCase()) || "GOTO".equals(fst.value.toUpperCase()) || "RESUME".equals(fst.value.toUpperCase()))) {
			String label = fst.next.value;
			for (int i4=0; i4<tl.length; i4++) {
			    if ((tl[i4].start.next != null) && (tl[i4].start.next.nr == 1) && (tl[i4].start.next.value != null) && (label.toUpperCase().equals(tl[i4].start.next.value.toUpperCase())) && (tl[i4].start.next.next != null) && (tl[i4].start.next.next.nr == 12)) {
				// GOTO and RESUME carry the nesting count in op2tmp. GOSUB falls through to code
				// 16 without one.
				if (!"GOSUB".equals(fst.value.toUpperCase())) {
				    // block nesting difference between this line and the label
				    int up = 0;
				    // A forward jump counts the lines from this one up to, but not including, the
				    // label line. Each kind-10 token lowers up and each kind-11 token raises it.
				    // For example, jumping forward out of a line that holds one kind-10 token and
				    // no kind-11 gives up = -1.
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
					// A backward jump counts from this line down to the line just after the label,
					// with the signs reversed. The label line's own tokens never count.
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
				    if (up != 0) {
					for (int i6=0; i6<up; i6++) {
					}
				    }
				    Instruction ins = new Instruction(17, op1tmp);
				    cp.add(ins);
				    ins.op1art = 5;
				    ins.op1name = label;
				    ins.op1tmp = i4;
				    ins.op2tmp = up;
				    zeileready = false;
				    op1tmp++;
				    // continue only moves on to the next i4. The label scan therefore goes on over
				    // the remaining lines with zeileready already cleared.
				    continue;
				}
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
			int filenrdouble = (int)fst.next.inter;
			Instruction ins = new Instruction(18, op1tmp);
			cp.add(ins);

			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var == true) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    filenrdouble = (int)table.getValue(fst.next.value);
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
			
			int coltmp = (int)fst.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    coltmp = (int)table.getValue(fst.next.value);
			}
			
			zeileready = false;
			op1tmp++;
		    }
		    else if ("DELAY".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(20, op1tmp);
			cp.add(ins);
			
			double tmpdouble = fst.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    tmpdouble = table.getValue(fst.next.value);
			}
			zeileready = false;
			op1tmp++;
		    }
		    else if ("FILES".equals(fst.value.toUpperCase())) {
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
			    // The directory is listed during compilation. substring(1) drops the first
			    // character of the spec, and the rest is compared ignoring case against the end of
			    // each name, so "*.BAS" tests for the suffix ".BAS". Any exception is printed and
			    // swallowed, so the line is consumed either way.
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
			// This counts the loop records from getLastFor to the end of the chain, advancing
			// zeile with getNextZeileb for each one. Code 22 gets in op1tmp what getNextZeileb
			// returns for zeile+1, and in op2tmp the count plus one, so a single record gives 2.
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
			// i4 starts at 1 and drops to 0 once the operand is known to be a string temp, a primi
			// token or a kind-13 expression. Only while it is still 1 is table consulted by name.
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
			// A kind-13 expression that is not a string temp is numeric. Type 1 sets op2tmp to 1,
			// and any other type leaves op2tmp alone.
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
			    // getType 2 marks a string variable. Other variables print as double when the name
			    // contains '!' and are otherwise truncated to int, so 3.7 shows as "3". Constants
			    // of type 1 keep their fraction, and other constants get castint.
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
			// As with INPUT with a prompt, a '$' anywhere in the name makes the target a string
			// preset to "". Otherwise op1art becomes 2 and the target is preset to 0.0.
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
		    if ("SCREEN".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(25, op1tmp);
			cp.add(ins);
			
			double widthi = fst.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    widthi = table.getValue(fst.next.value);
			}
			
			zeileready = false;
			op1tmp++;
		    }
		}
		// GET takes a bracketed pair, a kind-3 token, a second bracketed pair, kind 17 and a name:
		// fifteen tokens ending in kind 12. The four coordinates fill op1 to op4, and the name
		// goes to op5 as art 5.
		if ((zeileready) && (len >= 15) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 3) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 6) && (fst.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12)){
		    if ("GET".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(26, op1tmp);
			cp.add(ins);
			int x1 = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x1 = (int)table.getValue(fst.next.next.value);
			}
			
			int y1 = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			    y1 = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			int x2 = (int)fst.next.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			    x2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.value);
			}
			
			int y2 = (int)fst.next.next.next.next.next.next.next.next.next.next.inter;
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			    y2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.next.value);
			}
			
			String varname = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			ins.op5art = 5;
			ins.op5name = varname;
			zeileready = false;
			op1tmp++;
		    }
		}
		// For LINE, the bracket tokens at positions 2, 6, 8 and 12 are marked deactivated as soon
		// as the prefix fits, whether or not the colour and kind-12 tail below match.
		if ((zeileready) && (len >= 15) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 6) && (fst.next.next != null) && ((fst.next.next.nr == 1) || (fst.next.next.nr == 13)) && (fst.next.next.next != null) && (fst.next.next.next.nr == 17) && (fst.next.next.next.next != null) && ((fst.next.next.next.next.nr == 1) || (fst.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 3) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 6) && (fst.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.nr == 17)) {
		    if ("LINE".equals(fst.value.toUpperCase())) {
			fst.next.deactivated = true;
			fst.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.deactivated = true;
			fst.next.next.next.next.next.next.next.next.next.next.next.deactivated = true;
		    }
		    // The plain form has its colour operand at position 14 and kind 12 at position 15. A
		    // line with the B suffix has kind 17 at position 15, so it fails here and reaches the
		    // next block.
		    if ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12) && "LINE".equals(fst.value.toUpperCase())) {
			Instruction ins = new Instruction(27, op1tmp);
			cp.add(ins);

			int x1 = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x1 = (int)table.getValue(fst.next.next.value);
			}
			
			int y1 = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			    y1 = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			int x2 = (int)fst.next.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			    x2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.value);
			}
			
			int y2 = (int)fst.next.next.next.next.next.next.next.next.next.next.inter;
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			    y2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.next.value);
			}
			
			int color = (int)fst.next.next.next.next.next.next.next.next.next.next.next.next.next.inter;
			ins.op5art = 4;
			ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.tmpnr;        
			if (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op5art = 2;
			    ins.op5name = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			    color = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value);
			}
			zeileready = false;
			op1tmp++;
		    }
		}
		// LINE with a colour and a trailing name needs at least seventeen tokens, and it repeats
		// the deactivation of the plain form.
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

			int x1 = (int)fst.next.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.next.tmpnr;
			if (fst.next.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.next.value;
			    x1 = (int)table.getValue(fst.next.next.value);
			}
			
			int y1 = (int)fst.next.next.next.next.inter;
			ins.op2art = 4;
			ins.op2tmp = fst.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.var) {
			    ins.op2art = 2;
			    ins.op2name = fst.next.next.next.next.value;
			    y1 = (int)table.getValue(fst.next.next.next.next.value);
			}
			
			int x2 = (int)fst.next.next.next.next.next.next.next.next.inter;
			ins.op3art = 4;
			ins.op3tmp = fst.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.var) {
			    ins.op3art = 2;
			    ins.op3name = fst.next.next.next.next.next.next.next.next.value;
			    x2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.value);
			}
			
			int y2 = (int)fst.next.next.next.next.next.next.next.next.next.next.inter;
			ins.op4art = 4;
			ins.op4tmp = fst.next.next.next.next.next.next.next.next.next.next.tmpnr;
			if (fst.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op4art = 2;
			    ins.op4name = fst.next.next.next.next.next.next.next.next.next.next.value;
			    y2 = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.next.value);
			}
			
			int color = (int)fst.next.next.next.next.next.next.next.next.next.next.next.next.next.inter;
			ins.op5art = 4;
			ins.op5tmp = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.tmpnr;        
			if (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.var) {
			    ins.op5art = 2;
			    ins.op5name = fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value;
			    color = (int)table.getValue(fst.next.next.next.next.next.next.next.next.next.next.next.next.next.value);
			}
			// The b flag is set only for the exact uppercase name "B". Any other variable name
			// there still completes the line, with b left unset.
			if ((fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 1) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.var == true) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
			    if ("B".equals(fst.next.next.next.next.next.next.next.next.next.next.next.next.next.next.next.value)) {
				ins.b = true;
			    }
			    zeileready = false;
			    op1tmp++;
			}
		    }
		}
		// DIM name(n): names containing '%' only emit code 29 and are added once to dc.dl. Names
		// containing '$' get string cells preset to "", and all others get numeric cells preset to
		// 0.0, each named name(i).
		if ((zeileready) && (len >= 6) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 7) && (fst.next.next.next.next.next != null) && (fst.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			int dimnr = varname.length();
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
			    // Both ends are inclusive, so DIM A(5) creates six cells, A(0) through A(5). A
			    // fractional bound stops at its floor, so 5.5 also ends at A(5).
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
		// This form has a lower and an upper bound separated by kind 20. The lower bound is cast
		// to int and the loop runs while the index is at most the upper bound, so bounds 2 and 4
		// give A(2), A(3) and A(4). A lower bound above the upper creates no cells.
		if ((zeileready) && (len >= 8) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 20) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			int dimnr = varname.length();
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
		// With two ranged dimensions every pair is created and named name(i,j) with no space.
		// Bounds 1..2 and 0..1 give four cells: A(1,0), A(1,1), A(2,0) and A(2,1).
		if ((zeileready) && (len >= 12) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 20) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 17) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 20) && (fst.next.next.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			int dimnr = varname.length();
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
		// Two dimensions counted from 0, so DIM A(2,3) creates (2+1)*(3+1) = 12 cells, A(0,0)
		// through A(2,3). This form has no '%' branch.
		if ((zeileready) && (len >= 8) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 6) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && (fst.next.next.next.next.nr == 17) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 17)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 7) && (fst.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.nr == 12)) {
		    if ("DIM".equals(fst.value.toUpperCase())) {
			String varname = fst.next.value;
			int dimnr = varname.length();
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
		// RETURN with a value stores it in table.rvalue and ends this call at once with -1.
		// compilepart2 is not reached for this line, and op1tmp is not advanced.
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
		    return -1;
		}
		// The form is FOR var, kind 9, from, TO, limit, STEP, step, ending in kind 10. TO and STEP
		// are compared case-sensitively.
		if ((zeileready) && (len >= 9) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 9) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && ("TO".equals(fst.next.next.next.next.value)) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && ("STEP".equals(fst.next.next.next.next.next.next.value)) && (fst.next.next.next.next.next.next.next != null) && ((fst.next.next.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.next.next.nr == 10)) {
		    if ("FOR".equals(fst.value.toUpperCase())) {
			// When the newest loop record's base is this line, the line is being reached again.
			// The variable is advanced by the step at compile time and compared with the limit.
			// Passing the limit pops the record, and both outcomes move on to the next line. Code
			// 39 is emitted only on this revisit; the first visit emits code 40.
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
			    
			    // For example, value 3, step 1 and limit 3 make the variable 4, which is above 3,
			    // so the record is removed.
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
			    double to = fst.next.next.next.next.next.inter;
			    if (fst.next.next.next.next.next.var) {
				ins.op3art = 2;
				ins.op3name = fst.next.next.next.next.next.value;
				to = table.getValue(fst.next.next.next.next.next.value);
			    }
			    
			    ins.op5art = 4;
			    ins.op5tmp = fst.next.next.next.next.next.next.next.tmpnr;
			    double stepsize = fst.next.next.next.next.next.next.next.inter;
			    if (fst.next.next.next.next.next.next.next.var) {
				ins.op5art = 2;
				ins.op5name = fst.next.next.next.next.next.next.next.value;
				stepsize = table.getValue(fst.next.next.next.next.next.next.next.value);
			    }
			    
			    ins.op1art = 5;
			    ins.op1name = fst.next.value;
			    if (table.contained(fst.next.value) == false) {
				table.add(fst.next.value, from);
			    }
			    else {
				table.set(fst.next.value, from);
			    }
			    // The loop record takes this line as its base and a truncated copy of from, so 1.5
			    // is kept as 1. The table still holds the full value.
			    schl.add(new Schleife(op1tmp, 1, (int)from));
			    ins.op4art = 4;
			    ins.op4tmp = getNextZeile2(tl, op1tmp);
			    zeileready = false;
			    op1tmp++;
			}
		    }
		}
		if ((zeileready) && (len >= 7) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null) && (fst.next.next.nr == 9) && (fst.next.next.next != null) && ((fst.next.next.next.nr == 1) || (fst.next.next.next.nr == 13)) && (fst.next.next.next.next != null) && ("TO".equals(fst.next.next.next.next.value)) && (fst.next.next.next.next.next != null) && ((fst.next.next.next.next.next.nr == 1) || (fst.next.next.next.next.next.nr == 13)) && (fst.next.next.next.next.next.next != null) && (fst.next.next.next.next.next.next.nr == 10)) {
		    if ("FOR".equals(fst.value.toUpperCase())) {
			// Without STEP, the revisit path adds 1 and emits no instruction at all.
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
			    // op5tmp is set to 0, and op5art is not written in this form.
			    ins.op5tmp = 0;
			}
		    }
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && ((fst.next.nr == 1) || (fst.next.nr == 13)) && (fst.next.next != null)) {
		    // WHILE pushes a record for this line before the base test, and the else branch pushes
		    // a second one.
		    if ("WHILE".equals(fst.value.toUpperCase())) {
			schl.add(new Schleife(op1tmp));
			if ((schl.end != null) && (schl.end.base == op1tmp)) {
			    Instruction ins = new Instruction(41, op1tmp);
			    cp.add(ins);

			    double tmpdouble = fst.next.inter;
			    ins.op1art = 4;
			    ins.op1tmp = fst.next.tmpnr;
			    if (fst.next.var) {
				ins.op1art = 2;
				ins.op1name = fst.next.value;
				tmpdouble = table.getValue(fst.next.value);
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
			Instruction ins = new Instruction(42, op1tmp);
			cp.add(ins);

			double doubletmp = 0;
			doubletmp = fst.next.inter;
			ins.op1art = 4;
			ins.op1tmp = fst.next.tmpnr;
			if (fst.next.var) {
			    ins.op1art = 2;
			    ins.op1name = fst.next.value;
			    doubletmp = table.getValue(fst.next.value);
			}
			ins.op2art = 4;
			ins.op2tmp = getNextZeile(tl, op1tmp);
			// IF pushes a fresh record with selected = 1, so the later block-end and ELSE branches
			// have one to find.
			schltmp = new Schleife();
			schltmp.selected = 1;
			schl.add(schltmp);
			// b stays set unless the next block starts with ELSE
			boolean ifex = true;
			int gnz = ins.op2tmp;
			// gnz is checked against the line count before tl is indexed. The ELSE test is
			// case-sensitive, unlike most keyword tests here.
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
		// ELSE IF emits code 43 only when the newest record has type 2. With any other record, or
		// none, the line is left for later patterns.
		if ((zeileready) && (len >= 4) && (fst.nr == 1) && (fst.var == true) && (fst.next != null) && (fst.next.nr == 1) && (fst.next.next != null) && (fst.next.next.next != null) && (fst.next.next.next.nr == 10)) {
		    if (("ELSE".equals(fst.value.toUpperCase())) && ("IF".equals(fst.next.value.toUpperCase()))) {
			if (schl.end != null) {
			    if (schl.end.type == 2) {
				Instruction ins = new Instruction(43, op1tmp);
				cp.add(ins);
				
				double doubletmp = 0;
				doubletmp = fst.next.next.inter;
				ins.op1art = 4;
				ins.op1tmp = fst.next.next.tmpnr;
				if (fst.next.next.var) {
				    ins.op1art = 2;
				    ins.op1name = fst.next.next.value;
				    doubletmp = table.getValue(fst.next.next.value);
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
		// A line starting with kind 11 closes a block. For records of type 0 or 1, ins.op1tmp gets
		// the record's base line. op1tmp is moved there only to start the ELSE scan and is then
		// restored to the line after this one, so compilation keeps moving forward.
		if ((zeileready) && (len >= 1) && (fst.nr == 11)) {
		    Instruction ins = new Instruction(44, op1tmp);
		    cp.add(ins);

		    if (schl.end != null) {
			int op1tmp2 = op1tmp;
			if ((schl.end.type == 0) || (schl.end.type == 1)) {
			    op1tmp = schl.end.base;
			    ins.op1tmp = op1tmp;
			}
			int oop1tmp = op1tmp+1;
			int g111 = 0;
			// skip the ELSE branches that follow the block
			while ((oop1tmp < length) && (tl[oop1tmp].start.next.var) && ("ELSE".equals(tl[oop1tmp].start.next.value))) {
			    g111++;
			    oop1tmp = getNextZeile(tl, oop1tmp);
			}
			ins.op2tmp = oop1tmp;
			zeileready = false;
			// The record is popped only when no ELSE follows. Otherwise it stays for the ELSE
			// branches to use.
			if (g111 == 0) {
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
		// ELSE followed by kind 10 emits code 46, whose op1tmp is the next block line. The line is
		// consumed only when the newest record has type 2.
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
		// Plain assignment is name, kind 9, name. The length guard of four is what makes the
		// unchecked next chains here safe. The right side is read by value only when it already
		// exists in table; otherwise op2art becomes 4 and purevalue stays 0.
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
		    if (table.contained(fst.next.next.value)) {
			ins.op2art = 2;
			purevalue = table.getValue(fst.next.next.value);
		    } else {
			ins.op2art = 4;
		    }

		    // An existing target keeps its type. A string target copies a primi token's own text
		    // (art 3 with its temp) or another variable's string (art 1). A numeric target takes
		    // purevalue, which is 0 when the source is unknown.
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
			    table.set(fst.value, purevalue);
			}
		    } else {
			// A new target whose source variable is unknown is created as a string holding the
			// source token's text, so A = B with no B gives A the text "B".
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
		// thistime recounts the tokens from fst. The two array-assignment patterns below rely on
		// it for their unchecked next chains: nine tokens for two indices, seven for one.
		tokentmp = fst;
		int thistime = 0;
		while (tokentmp != null) {
		    thistime++;
		    tokentmp = tokentmp.next;
		}
		// name(i,j) = value emits code 49. The cell name is built from the int-cast indices with
		// no spaces, matching DIM, so indices 3.9 and 4 address A(3,4). The value is read as a
		// variable whenever its token text is a known name in table, regardless of var.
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
		
		// name(i) = value emits code 50, so index 2.5 addresses A(2). op4 repeats the value
		// token's temp and text as art 3.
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
		// The lowercase movement commands act on c immediately and emit no instruction. Their
		// operand is the token's inter, unless it is a kind-1 variable. rw, li and un pass the
		// negated amount to move, right and up.
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "vw".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.move(tmpdouble);
		    // The guard already requires kind 12 in third place, so this message fires only for an
		    // operand of another kind, and the move has already happened by then.
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) &&
		    "rw".equals(fst.value) &&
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
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "li".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.right(-tmpdouble);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "re".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.right(tmpdouble);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "ob".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.up(tmpdouble);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		if ((zeileready) && (len >= 3) && (fst.nr == 1) && (fst.var == true) && "un".equals(fst.value) && (fst.next != null) && (fst.next.next != null) && (fst.next.next.nr == 12)) {
		    double tmpdouble = fst.next.inter;
		    if ((fst.next.var == true) && (fst.next.nr == 1)) {
			tmpdouble = table.getValue(fst.next.value);
		    }
		    c.up(-tmpdouble);
		    if ((fst.next.next.nr != 12) || ((fst.next.nr != 1) && (fst.next.nr != 13))) {
			result.append("bad line "+tcp.linenr+": "+thelines[tcp.linenr]+"\n");
		    }
		    zeileready = false;
		    op1tmp++;
		}
		// color takes a lowercase name compared case-sensitively. An unknown name changes nothing,
		// but the line is still consumed. A wrong shape writes a bad-line message and is consumed
		// as well.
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
		// Every pass ends by handing the state to compilepart2, even when a branch above has
		// already consumed the line. Only zeile, running, reducing and fst are read back. The
		// other fields are references to the same objects, so changes made through them stay
		// visible here.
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
		// running changes only through this write-back, so only compilepart2 can stop the outer
		// loop before the lines run out.
		vh.running = running;
		vh.schl = schl;
		vh.tcp = tcp;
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
	return -1;
    }
}
