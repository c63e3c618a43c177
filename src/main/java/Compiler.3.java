/**
 * Compile pass that folds bracketed parts of the token list into single result tokens while
 * emitting the matching instructions into cp.
 */
class Compiler
{


  /**
   * Does nothing unless reducing is set, and makes at most one rewrite per call. The token list is
   * doubly linked through next and fore, so every rewrite must relink both directions.
   * Compile-time results come from the values currently in table. Each inserted token carries both
   * a value and a slot from tmpt.
   */
  public static void compilepart2(VarHolder vh)
  {
    // Only zeile, running, reducing and fst are written back at the end. cp, table, tmpt and
    // functions change through their own methods.
    CompiledProgram cp = vh.cp; Functions functions = vh.functions; Table table = vh.table; int zeile = vh.zeile; DisplayCanvas dc = vh.dc; boolean running = vh.running; boolean reducing = vh.reducing; TmpTable tmpt = vh.tmpt; Token fst = vh.fst;

    if (reducing)
    {
      // Deactivated tokens take no part in the nesting count. Kind 6 raises the depth, kind 7
      // lowers it, and max_inti is the deepest level reached.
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
        // Stops on the token right after the first kind 6 token that reaches the maximum depth, so
        // outermost always has a kind 6 token as fore. Example: for "( a ( b ) )" the maximum is 2
        // and outermost ends on b.
        inti=0;
        Token outermost = fst;
        while (outermost!=null && inti < max_inti)
        {
          if (outermost.nr==6 && !outermost.deactivated) inti ++;
          else if (outermost.nr==7 && !outermost.deactivated) inti --;
          outermost = outermost.next;
        }

        // The walk does not stop at the first closing token. It ends only once depth climbs back
        // to the maximum, which is right after the opener of a second group at that depth.
        // Example: in "( a ) + ( b )" thist stops on b.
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

        // A later group at the same maximum depth is chosen over the first one. With no such group
        // thist ran off the end, and the first group stays selected.
        if (thist!=null) outermost = thist;

        if (outermost!=null)
        {
          boolean isfunction = false;

          // The token two before outermost is the one ahead of the opener. A built-in name or an
          // entry of dc.dl2 there means the brackets belong to a call. The match is exact, so only
          // the spelling listed counts.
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
          // Unwraps "( x )" to "x" when the brackets are not a call. That holds when the token
          // before the opener is not a variable, or when functions has no one-argument entry of
          // that name. A group with nothing ahead of its opener is left alone, since fore.fore
          // must exist.
          if (!isfunction &&
            (outermost.nr==1 || outermost.nr==13) && outermost.next!=null && outermost.next.nr==7 && outermost.next.next!=null &&
              outermost.fore!=null && outermost.fore.nr==6 && outermost.fore.fore!=null &&
                (outermost.fore.fore.var==false || functions.contained(outermost.fore.fore.value, 1) == false) )
          {
            // Both neighbours are relinked, so the opener and the closer drop out of the list in
            // both directions.
            outermost.fore = outermost.fore.fore;
            outermost.fore.next = outermost;
            outermost.next = outermost.next.next;
            outermost.next.fore = outermost;
            removedBracket = true;
          }
          // A kind 8 token before an operand becomes one constant holding the negated value. The
          // brackets stay, so the unwrap rule can remove them on a later call.
          if (!removedBracket &&
            outermost.nr==8 && outermost.next!=null && (outermost.next.nr==1 || outermost.next.nr==13) &&
            outermost.next.next!=null && outermost.next.next.nr==7)
          {
            Instruction inst = new Instruction(51, zeile);
            cp.add(inst);

            // For numeric operands art 4 names a temp slot in op1tmp and art 2 a table variable in
            // op1name. For strings the same pair is 3 and 1.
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

            Token inner = new Token(13, String.valueOf(-num));
            inner.tmpnr = tmpt.add(-num, tp);
            inner.type = tp;
            // op2tmp carries the operand type here, not a slot number.
            inst.op2tmp = tp;

            Token lt = outermost.fore;
            Token lt2 = outermost.next.next;
            lt.next = inner; inner.fore = lt;
            inner.next = lt2; lt2.fore = inner;
          }
          // Kind 15 yields 1.0 for a zero operand and 0.0 for anything else, matching the
          // comparisons where 0.0 means true.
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
          // Unlike the two rules above, this one removes the surrounding brackets too. lt is the
          // token before the opener and lt2 the one after the closer.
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

            // op2tmp records the operator kind, 9 or 15, and op3tmp the operand type.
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
          // Folds "( a op b )" into one token. When the name ahead of the opener is a two-argument
          // function, the group is left to the call rule below. Kind 17 in operator position is
          // never folded here.
          if (!removedBracket &&
            (outermost.nr==1 || outermost.nr==13) && outermost.fore!=null && outermost.fore.fore!=null &&
              outermost.next!=null && outermost.next.nr!=17 && outermost.next.next!=null &&
                outermost.next.next.next!=null && outermost.next.next.next.next!=null &&
                  (outermost.next.next.nr==1 || outermost.next.next.nr==13) && outermost.next.next.next.nr==7 &&
                    (outermost.fore==null || outermost.fore.fore==null || ( outermost.fore.fore.var==false || functions.contained(outermost.fore.fore.value, 2) == false )))
          {
            double thi = outermost.inter;
            int thit = outermost.type;
            // Table lookups apply only to plain variables. A kind 13 token with tempv and a primi
            // token carry their own string and get type 3, while type 2 marks a string held in
            // table.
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

            Token lt = outermost.fore.fore;
            Token lt2 = outermost.next.next.next.next;

            Token inner = null;

            boolean strcontA = false;
            int tmpA = 0;
            boolean mixedmode = false;
            double res = 0.0;
            String restr = null;

            if (outermost.next.nr==2)
            {
              Instruction instruction = new Instruction(54, zeile);
              cp.add(instruction);
              instruction.op1art = 3;
              instruction.op1tmp = outermost.tmpnr;
              instruction.primi1 = outermost.primi;
              if (outermost.var) { instruction.op1art = 1; instruction.op1name = outermost.value; }

              instruction.op2art = 3;
              instruction.op2tmp = outermost.next.next.tmpnr;
              instruction.primi2 = outermost.next.next.primi;
              if (outermost.next.next.var) { instruction.op2art = 1; instruction.op2name = outermost.next.next.value; }

              instruction.op3tmp = thit;
              instruction.op4tmp = thatt;

              // A string on the left turns the sum into concatenation. A numeric right side is
              // appended as Java renders a double, so "A" and 3 give "A3.0".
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

              // Only the left operand decides whether opcode 84 is used. A numeric left with a
              // string right stays opcode 54.
              if (outermost.nr==1 && outermost.var && !outermost.primi && table.getType(outermost.value) == 2) strcontA = true;
              if (outermost.nr==1 && outermost.var && !outermost.primi && table.getType(outermost.value) == 2) { instruction.op1art = 1; instruction.op1name = new String(outermost.value); }
              if (outermost.nr==1 && outermost.primi) { strcontA = true; instruction.op1art = 2; instruction.op1tmp = outermost.tmpnr; }
              if (outermost.nr==13 && outermost.atmpstr) { strcontA = true; instruction.op1art = 3; instruction.op1tmp = outermost.tmpnr; }

              if (strcontA)
              {
                // Right-operand forms for opcode 84: 1 table string, 4 numeric variable of type 0,
                // 7 numeric variable of type 1, 5 literal in op1c with its type in op2tmp, 2 primi
                // slot, 3 temp string slot, 6 numeric temp slot, 8 numeric temp slot of type 1.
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

                // The opcode is overwritten after the instruction was added. op3tmp becomes the
                // fresh string slot that the result token refers to.
                instruction.opcode = 84;
                instruction.op3tmp = tmpt.adds("addedstring");
                tmpA = instruction.op3tmp;
              }

            }
            else if (outermost.next.nr==3)
            {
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
              // Division follows IEEE rules: a zero divisor gives Infinity or NaN instead of an
              // exception.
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
                // When the right side is neither an inline string nor a string variable, the
                // string cases leave thi and that unchanged and the numeric compare below decides.
                if (outermost.tempv!=null)
                {
                  inst = new Instruction(62, zeile);
                  cp.add(inst);
                  inst.op1art = 3; inst.op1tmp = outermost.tmpnr;
                  inst.op2art = 3; inst.op2tmp = outermost.next.next.tmpnr;
                  if (outermost.next.next.tempv!=null)
                  {
                    // op3tmp 1 marks an inline string on the right, 2 a string variable.
                    inst.op3tmp = 1;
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
              if ("!=".equals(outermost.next.value))
              {
                Instruction inst = new Instruction(64, zeile);
                cp.add(inst);
                inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2;    inst.op1name = outermost.value; }
                inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2;    inst.op2name = outermost.next.next.value; }
                // Only the numeric values decide the compile-time result. String operands only
                // change how the instruction addresses them.
                if (thi != that) res = 0.0;
                else res = 1.0;

                boolean thisIsString = false;
                if (table.contained(outermost.value))
                {
                  if (table.getType(outermost.value) == 2)
                  { inst.op1art = 1; inst.op1name = outermost.value; }
                }
                else
                  if (outermost.atmpstr) { inst.op1art = 3; inst.op1tmp = outermost.tmpnr; }
                boolean thatIsString = false;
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
                if ("&".equals(outermost.next.value))
                {
                  Instruction inst = new Instruction(65, zeile);
                  cp.add(inst);
                  inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2; inst.op1name = outermost.value; }
                  inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2; inst.op2name = outermost.next.next.value; }
                  // With 0.0 as true, & is true only when both sides are true.
                  if (thi==0.0 && that==0.0) res = 0.0;
                  else res = 1.0;
                }
                if ("|".equals(outermost.next.value))
                {
                  Instruction inst = new Instruction(66, zeile);
                  cp.add(inst);
                  inst.op1art = 4; inst.op1tmp = outermost.tmpnr; if (outermost.var) { inst.op1art = 2; inst.op1name = outermost.value; }
                  inst.op2art = 4; inst.op2tmp = outermost.next.next.tmpnr; if (outermost.next.next.var) { inst.op2art = 2; inst.op2name = outermost.next.next.value; }
                  // With 0.0 as true, | is false only when both sides are false.
                  if (thi!=0.0 && that!=0.0) res = 1.0;
                  else res = 0.0;
                }
              }
            inner = new Token(13, String.valueOf(res));
            // A numeric result gets a fresh slot. For opcode 84 the token instead refers to the
            // slot from op3tmp and is marked atmpstr.
            if (restr == null) { inner.tmpnr = tmpt.add(res); inner.tempv = restr; }
            if (strcontA)
            {
              inner.tmpnr = tmpA; inner.tempv = "addedstring"; inner.atmpstr=true;
            }
            // The type is 0 only when both operands are type 0, and a string result becomes 2. A
            // type 1 operand in arithmetic forces 1, checked last.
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
          // Call form "name ( args )": outermost is the first argument, or the closer for an empty
          // list. The whole span from the name to the closer is replaced.
          if (!removedBracket &&
            outermost.fore!=null && outermost.fore.fore!=null && outermost.fore.fore.fore!=null &&
              outermost.fore.fore.nr==1 && outermost.fore.fore.var &&
                (outermost.nr==1 || outermost.nr==13 || outermost.nr==7))
          {
            Token predecessor = outermost.fore.fore.fore;
            String functionname = outermost.fore.fore.value;
            // Built-ins and user functions are matched on the upper-cased name.
            if (functionname != null) functionname = functionname.toUpperCase();
            // per argument: 1 = numeric variable, 2 = string variable
            int f1 = 0; int f2 = 0; int f3 = 0;
            int argcount = 0;
            Table functionTable = new Table(true);
            Token thit = outermost;
            // Arguments sit at every second token, with separators between them. The walk stops at
            // the first non-operand or after a closing token.
            while (thit!=null && (thit.nr==1 || thit.nr==13) &&
              !(thit.fore!=null && thit.fore.nr==7))
            {
              double d = thit.inter;
              boolean tt = false;
              if (thit.var)
              {
                // A string variable is first flagged 1 here and then overwritten with 2 below. The
                // third and all later arguments share f3.
                if (argcount==0) f1 = 1;
                else if (argcount==1) f2 = 1;
                else f3 = 1;
                d = table.getValue(thit.value);
              }
              String s = thit.tempv;
              if (s==null && thit.nr==1 && table.getType(thit.value) == 2)
              {
                s = table.getString(thit.value);
                if (argcount==0) f1 = 2;
                else if (argcount==1) f2 = 2;
                else f3 = 2;
                tt = true;
              }
              // String variables are stored with slot 0; inline strings and numbers keep the
              // token's slot.
              if (s==null) functionTable.add(thit.value, d, thit.tmpnr);
              else
                if (tt) functionTable.add(thit.value, s, 0);
              else functionTable.add(thit.value, s, thit.tmpnr);

              thit = thit.next.next;
              argcount ++;
            }
            if (argcount==3) { int bi = 0; if (f1 != 0) bi ++; if (f2 != 0) bi++; if (f3 != 0) bi++; }

            boolean paranopening = false;
            // A kind 9 token right after the arguments blocks both branches below, so the list is
            // left unchanged.
            if (thit!=null && thit.nr==9) paranopening = true;

            thit = outermost;
            while (thit!=null && thit.nr!=7) thit = thit.next;
            // successor is the token after the closer. Linking predecessor to it drops the name,
            // brackets and arguments together.
            Token successor = thit.next;

            Token newToken = null;

            // User functions are tried first. One with the same name and argument count as a
            // built-in takes precedence.
            boolean fpmatch = functions.contained(functionname, argcount);
            if (fpmatch && !paranopening)
            {
              FunctionPointer fp = functions.getFP(functionname, argcount);
              Table internalTable = new Table();
              String[] fpsvariables = fp.variables;
              double[] varvalues = functionTable.values;
              for (int i=0; i<fpsvariables.length; i++)
              {
                internalTable.add(fpsvariables[i], varvalues[i+2]);
              }
              if (fp.ret)
              {
                newToken = new Token(13, String.valueOf(internalTable.rvalue));
                newToken.tmpnr = tmpt.add(internalTable.rvalue);

                predecessor.next = newToken; newToken.fore = predecessor;
                newToken.next = successor; successor.fore = newToken;
              }
              else
              {
                // A user function without a return value is removed from the list, with no token
                // in its place.
                predecessor.next = successor; successor.fore = predecessor;
              }
            }
            else if (fpmatch == false && !paranopening)
            {

              Instruction inst;
              double[] svarv = functionTable.values;

              if ("SQR".equals(functionname) && argcount==1)
              {
                inst = new Instruction(67, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.sqrt(svarv[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.sqrt(svarv[ 0 ] ));
              }
              else if ("SIN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(68, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.sin(svarv[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.sin(svarv[ 0 ] ));
              }
              else if ("COS".equals(functionname) && argcount==1)
              {
                inst = new Instruction(69, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.cos(svarv[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.cos(svarv[ 0 ] ));
              }
              else if ("TAN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(70, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.tan(svarv[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.tan(svarv[ 0 ] ));
              }
              else if ("ATN".equals(functionname) && argcount==1)
              {
                inst = new Instruction(71, zeile); cp.add(inst);
                inst.op1art = 4; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2; inst.op1name=functionTable.names[0]; }
                double d = Math.atan(svarv[ 0 ] );
                newToken = new Token(13, String.valueOf(d)); newToken.tmpnr = tmpt.add(Math.atan(svarv[ 0 ] ));
              }
              else if ("ASCII".equals(functionname) && argcount==1)
              {
                inst = new Instruction(72, zeile); cp.add(inst);
                inst.op1art = 3; inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==2) { inst.op1art = 1; inst.op1name=functionTable.names[0]; }
                // Takes the first byte in the platform charset as a signed value, so characters
                // outside the single-byte range can give negative codes. An empty string throws
                // ArrayIndexOutOfBoundsException.
                byte[] bc = functionTable.strings[0].getBytes();
                newToken = new Token(13, String.valueOf((int)bc[0])); newToken.tmpnr = tmpt.add(bc[0]);
              }
              else if ("EOF".equals(functionname) && argcount==1)
              {
                inst = new Instruction(73, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                int ei = dc.EOF((int)svarv[ 0 ]);
                newToken = new Token(13, String.valueOf(ei)); newToken.tmpnr = tmpt.add(ei);
              }
              else if ("INPUT$".equals(functionname) && argcount==1)
              {
                inst = new Instruction(74, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }
                String is = "";
                // Produces as many spaces as there are integers below the count: 3 gives three
                // spaces, and 2.5 also gives three.
                for (int i=0; i<svarv[ 0 ]; i++) is+= " ";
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

                byte[] bc = new byte[1];
                // The narrowing cast keeps the low eight bits of the truncated value: 65 gives
                // byte 65, and 321 also gives 65.
                bc[0] = (byte)svarv[ 0 ];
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

                // Java renders the double, so 5 gives "5.0".
                String s = String.valueOf(svarv[ 0 ]);

                newToken = new Token(13, s);
                newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(s);
                newToken.tempv = s;
                // For a literal argument the result takes the type of the argument token, and
                // op2tmp passes that type on.
                if (inst.op1art == 4 && outermost!=null) newToken.type = outermost.type;
                inst.op2tmp = newToken.type;
              }
              else if ("LEN".equals(functionname))
              {
                // LEN, ABS and INT do not check argcount; they read only the first argument.
                inst = new Instruction(76, zeile); cp.add(inst);
                inst.op1art = 3;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==2) { inst.op1art = 1;    inst.op1name=functionTable.names[0]; }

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
              }
              else if ("INT".equals(functionname))
              {
                inst = new Instruction(81, zeile); cp.add(inst);
                inst.op1art = 4;
                inst.op1tmp = functionTable.tmpnrs[0];
                if (f1==1) { inst.op1art = 2;    inst.op1name=functionTable.names[0]; }

                // The cast truncates toward zero and saturates: -2.7 gives -2, and values past the
                // int range give Integer.MAX_VALUE or Integer.MIN_VALUE.
                newToken = new Token(13, String.valueOf((int)svarv[ 0 ]));
                newToken.tmpnr = tmpt.add((int)svarv[ 0 ]);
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
                  // A, whatever the argument is. Without that entry newToken stays null and the
                  // list is not rewritten, though the instruction is already emitted.
                  String retriveVar = functionname+"("+1+")";
                  if (table.contained(retriveVar))
                  {
                    int tpy = table.getType(retriveVar);
                    if (tpy == 2)
                    {
                      newToken = new Token(13, String.valueOf(table.getString(retriveVar)));
                      newToken.atmpstr = true; newToken.tempv = newToken.value;
                      newToken.tmpnr = tmpt.adds(table.getString(retriveVar));
                    }
                    else
                    {
                      newToken = new Token(13, String.valueOf(table.getValue(retriveVar)));
                      newToken.tmpnr = tmpt.add(table.getValue(retriveVar));
                    }
                    newToken.type = tpy;
                  }
                }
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
                  // Same lookup with both indices 1, e.g. "A(1,1)", and the same outcome when the
                  // entry is missing.
                  String retriveVar = functionname+"("+1+","+1+")";
                  if (table.contained(retriveVar))
                  {
                    int tpy = table.getType(retriveVar);
                    if (tpy == 2)
                    {
                      newToken = new Token(13, String.valueOf(table.getString(retriveVar)));
                      newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(table.getString(retriveVar));
                      newToken.tempv = newToken.value;
                    }
                    else
                    {
                      newToken = new Token(13, String.valueOf(table.getValue(retriveVar)));
                      newToken.tmpnr = tmpt.add(table.getValue(retriveVar));
                    }
                    newToken.type = tpy;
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
                  // POINT always folds to 0 at compile time.
                  newToken = new Token(13, "0");
                  newToken.tmpnr = tmpt.add(0.0);
                }
                if (argcount==3 && "MID$".equals(functionname))
                {
                  inst = new Instruction(80, zeile); cp.add(inst);
                  inst.op1art = 3;
                  inst.op1name=functionTable.strings[0];
                  inst.op1tmp = functionTable.tmpnrs[0];
                  inst.op2art = 4;
                  inst.op2tmp = functionTable.tmpnrs[1];
                  inst.op3art = 4;
                  inst.op3tmp = functionTable.tmpnrs[2];
                  if (f1==2) { inst.op1art = 1; inst.op1name=functionTable.names[0]; }
                  if (f2==1) { inst.op2art = 2; inst.op2name=functionTable.names[1]; }
                  if (f3==1) { inst.op3art = 2; inst.op3name=functionTable.names[2]; }

                  String iss = "";
                  // The result length comes from the third argument, filled with spaces.
                  for (int i=0; i<svarv[ 2 ]; i++) iss+= " ";
                  newToken = new Token(13, String.valueOf(iss));
                  newToken.atmpstr = true; newToken.tmpnr = tmpt.adds(iss);
                  newToken.tempv = newToken.value;
                }
              }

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
    vh.zeile = zeile; vh.running = running; vh.reducing = reducing; vh.fst = fst;
  }
}
