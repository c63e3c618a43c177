import java.awt.Color;

class Compiler {

    /**
     * Liefert die naechste Stelle, an der die ebene verlassen wird.
     */
    public static int getNextZeile(TokenList zlist[], int i) {
        boolean ready = false;
        int zeile = i,
            zaehler = 0,
            size = zlist.length;
        Token zone;

        // The first line is always read, even when its braces are balanced. A line without braces
        // therefore yields i + 1.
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

            // The scan ends just after the line where the brace count returns to zero. It also
            // ends at the array end if the braces never balance.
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
        // Starts at 1 because the caller is already inside one open brace. The result is the line
        // after the one that closes it.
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
        // Two passes, first counting then filling. An empty list gives a zero-length array.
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
            // Once an error is set, every later pass of the outer loop ends at once. The method
            // then returns null instead of the cursor.
            for (int i = start; (i <= stopzeile) && !error; i++) {
                befehl = zlist[i];
                lenb = befehl.length();
                // The length check comes first so substring(0, 6) cannot throw on short lines.
                // After the prefix, only the exact colour names below are accepted.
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
                        // i is the 0-based index into zlist, not a 1-based line number.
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
                        cursor.move((new Integer(befehl.substring(3))).intValue());
                    } catch (Exception e) {
                        L3DCompiler.status.append("error in line: " + i + " " + befehl + "\n");
                        error = true;
                    }
                } else if (lenb >= 3 && befehl.substring(0, 3).equals("li ")) {
                    try {
                        // Degrees become radians: 90 gives 90/180*PI = PI/2. "li" turns right by
                        // the negated angle.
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
                        // whendpos was an offset from i. Adding i makes it an index into zlist.
                        whendpos += i;

                        // The body runs recursively, zaehler1 times. For "wh 3" the lines i+1 to
                        // whendpos-1 run three times.
                        cursor = getCursor(cursor, zlist, i + 1, whendpos - 1, zaehler1);
                        // Set i to the "whend" line so the loop's i++ resumes after it. The
                        // "whend" line itself never reaches the final else branch.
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
        byte zember;
        byte [] zember1;
        String s = "",
               c1,
               zeile;

        for (int i = 0, len = line.length(); i < len; i++) {
            c1 = line.substring(i, i + 1);
            zember1=c1.getBytes();
            // Only bytes 10 and 13 (LF and CR) are stripped. All other characters, including ";",
            // are kept for the split below.
            zember=zember1[0];
            if (c1.equals(";")) {
                z++;
            }
            if ((zember != 10) && (zember != 13)) {
                s = s + c1;
            }
        }
        // One entry per ";". Text after the last ";" is dropped, and empty statements stay as "".
        // For example, "a;;b" gives {"a", ""}.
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
