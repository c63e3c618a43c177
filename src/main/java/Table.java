/*
 * Keeps interpreter variables in five parallel arrays that share one index and are ordered by
 * uppercased name, so findIndex can find an entry or its insertion slot by binary search. Each add
 * uppercases the name, gets the slot from findIndex, and copies every array into one a slot longer
 * with the new entry at that slot; the type (0 int, 1 double, 2 string) comes from a "$" or "!" in
 * the name. The lookups contained, getValue, getString, getType, getTmp and set call findIndex and
 * then check that the name at the returned slot matches. RND, and TIMER in getValue, are answered
 * without a stored entry.
 */
import java.awt.TextArea;

/**
 *
 * The symboltable.
 */
class Table
{String[] names=new String[0];
 /**
  * Each array has one slot per entry at the same index as names; valtypes holds 0 for int, 1 for
  * double and 2 for string, and tmpnrs holds the number passed to the three-argument adds.
  */
 double[] values=new double[0];
 int[] valtypes=new int[0];
 String[] strings=new String[0];
 int[] tmpnrs=new int[0];
 double rvalue;
 boolean b=false;
 //If b=true, findIndex always points behind the last entry

/**
 *
 * Inits.
 */
	public Table()
	{add("pi",Math.PI);
	 // "pi" and "PI" both become PI, so two PI entries are stored; starting from empty, these five
	 // adds leave INKEY$, INSTAT, PI, PI, TIMER in that order.
	 add("PI",Math.PI);
	 add("INSTAT",1);
	 add("INKEY$",""); 
	 add("TIMER",0);
	}

    /**
     *
     * Creates an empty table without predefined variables.
     */
    public Table(boolean b)
	{this.b=b;
	}

	/**
	 * Unlike the constructor, this resets b to false and reseeds without TIMER.
	 */
	public void clear()
	{names=new String[0];
	 values=new double[0];
	 valtypes=new int[0];
	 strings=new String[0];
	 tmpnrs=new int[0];
	 rvalue=0;
	 b=false;
	 add("pi",Math.PI);
	 add("PI",Math.PI);
	 add("INSTAT",1);
	 add("INKEY$","");
	}
 /**
  *
  * Prints table out.
  */
 public void print(TextArea txa)
 {txa.append("result variables: \n");
  for(int a=0;a<names.length;a++)
  {int type=getType(names[a]);
   // Int entries print through an int cast, so a stored 3.0 shows as 3.
   if(type==0)txa.append(names[a]+": "+(int)getValue(names[a])+"\n");
   else if(type==1)txa.append(names[a]+": "+getValue(names[a])+"\n");
   else if(type==2)txa.append(names[a]+": "+getString(names[a])+"\n");
   }
  // The predefined names are five, or four after clear, which drops TIMER.
  if(names.length==(contained("TIMER")?5:4))txa.append("no variables in main program\n");
  }

 public void print()
 {System.out.print("result variables: \n");
  for(int a=0;a<names.length;a++)
   System.out.print(names[a]+": "+values[a]+" "+strings[a]+"\n");
  if(names.length==(contained("TIMER")?5:4))System.out.print("no variables in main program\n");
  }

 /**
  *
  * Finds position in array by linear search.
  */
 public int findIndexb(String name)
 {name=name.toUpperCase(); 
  // The search is linear and returns the length when the name is absent, not an insertion slot.
  int size = names.length;
  for( int i=0; i<size; i++ ) 
   if( name.equals(names[i].toUpperCase() ) ) 
   {return i;
   }
  return size;
  }

  /**
   * Returns true when a sorts at or before b, comparing byte by byte; equal strings and a prefix
   * also return true, so compare("ABC","ABCD") is true and compare("ABCD","ABC") is false.
   */
  public boolean compare(String a,String b)
  {byte[] bytes1=a.getBytes();
   byte[] bytes2=b.getBytes();
   int counter=0;
   while(true)
   {if(counter>=bytes1.length)break;
    if(counter>=bytes2.length)break;
    if(bytes1[counter]!=bytes2[counter])break;
    counter++;
   }
   // The strings differ at counter, and the first differing byte decides the order.
   if(counter<bytes1.length&&counter<bytes2.length)
   {if(bytes1[counter]>bytes2[counter])return false;
    return true;
    }
   // One string is a prefix of the other here, so the shorter one sorts first.
   if(bytes1.length>bytes2.length)return false;
   return true;
   }

 /**
  *
  * Finds position in the sorted array by binary search.
  * !!!all the time use findIndex instead of findIndexb
  */
 public int findIndex(String name)
 {if(b)return names.length;
  // The loop narrows a1..a2 until middle repeats. Looking up TIMER in INKEY$, INSTAT, PI, PI,
  // TIMER: middle 2 (PI) sorts first, so a1=2; middle 3 (PI), so a1=3; middle 3 repeats, and
  // because TIMER sorts after PI the result is 4.
  name=name.toUpperCase();
  int a1=0;
  int a2=names.length;
  if(a2==0)return 0;
  boolean continueloop=true;
  int middle=0;
  int old=-1;
  while(continueloop)
  {middle=(a1+a2)/2;
   if(middle==old)continueloop=false;
   old=middle;
   // A name at or before names[middle] moves the upper bound down, so equal names are found at
   // their first slot.
   if(compare(name,names[middle]))a2=middle;
   else a1=middle;
   }
  // The stop leaves middle on the last entry at or before the name, so one step forward gives the
  // insertion slot.
  if(!compare(name,names[middle]))middle++;
  return middle;
  }

 /**
  * After the seeded entries, ABCC and ABCD go to slots 0 and 1, and ABC then lands at slot 0
  * because a prefix compares as smaller.
  */
 public static void main(String args[])
 {Table t=new Table();
  t.add("abcc","");
  t.add("abcd","");
  t.add("abc","");
  }

 /**
  *
  * Returns true if symbol is contained within symboltable, else false.
  * May retrieve Pseudo-Values e.g. RND
  * @param name the searchname
  */
 public boolean contained(String name)
 {name=name.toUpperCase();
  // RND counts as present although no entry for it is ever stored.
  if(name.equals("RND"))return true;
  if(names.length==0)return false;
  int in=findIndex(name);
  if(in==names.length)return false;
  // A returned slot that is in range may hold the next larger name, so the name still has to
  // match.
  if(names[in].equals(name))return true;
  return false;
  }

 /**
  *
  * The result will always be an int, if value is intvalue.
  * @param name the searchname
  */
 public double getValue(String name)
 {name=name.toUpperCase();
 if(name.equals("RND"))
 {return Math.random();
  }
 // TIMER is the current time in whole seconds since the epoch, so the stored TIMER entry is not
 // read here.
 if(name.equals("TIMER"))
 {long a=System.currentTimeMillis();
  return (int)(a/1000);
  }
 if(names.length==0)return 0;
 int in=findIndex(name);
 if(in==names.length)return 0;
 if(name.equals(names[in]))
 {double ret=values[in];
  // An int entry returns as a truncated double, for example 2.0 and not 2.7.
  if(valtypes[in]==0)return (int)ret;
  else return ret;
 }
 return 0;
 } 

 /**
  *
  * @param name the searchname
  */
 public String getString(String name)
  {name=name.toUpperCase();
   if(names.length==0)return "";
   int in=findIndex(name);
   if(in==names.length||!name.equals(names[in]))return "";
   if("INKEY$".equals(name))
   {String ret=strings[in];
    // Reading INKEY$ consumes it: its slot is emptied and INSTAT is set to 1, as the unnumbered
    // set call does.
    strings[in]="";
    set("INSTAT",1);
    return ret;
   }
   else return strings[in];
  }

 /**
  *
  * Returns the Type of a Variable.
  * 0 is int, 1 is double, 2 is string
  * @param name the searchname
  */
 public int getType(String name)
  {if(name.toUpperCase().equals("RND"))return 1;
   // findIndex uppercases on its own, so the name may still be in its original case here.
   int in=findIndex(name);
   name=name.toUpperCase();
   if(in<names.length&&name.equals(names[in]))
   {
    return valtypes[in];
   }
   // A name not yet assigned is typed by its suffix, as add does.
   if(name.indexOf("$")>=0)return 2;
   if(name.indexOf("!")>=0)return 1;
   return 0;
   }

 /**
  *
  * Adds value.
  * @param name the new name
  * @param value the new value
  */
 public void add(String name,double value)
 {name=name.toUpperCase();
  // When b is true, findIndex returns the length, so the entry is appended and call order is kept.
  int in=findIndex(name);
  int len=names.length;
  String[] names1=new String[len+1];
  double[] values1=new double[len+1];
  int[] valtypes1=new int[len+1];
  String[] strings1=new String[len+1];
  int[] tmpnrs1=new int[len+1];
  int counter=0;
  // counter walks the old arrays and skips only slot in, so each old entry moves up one place from
  // the insertion slot onward.
  for(int a=0;a<len+1;a++)
  {if(a!=in)
   {names1[a]=names[counter];
    values1[a]=values[counter];
    valtypes1[a]=valtypes[counter];
    strings1[a]=strings[counter];
    tmpnrs1[a]=tmpnrs[counter];
    counter++;
    continue;
   }
   names1[a]=name;
   values1[a]=value;
   strings1[a]="";
   tmpnrs1[a]=0;
   int length=name.length();
   name.substring(length-1,length);
   // A numeric value given to a "$" name is also kept as text, so 3.0 is stored as "3.0".
   if(name.indexOf("$")>=0)
   {valtypes1[a]=2;
    strings1[a]=String.valueOf(value);
   }
   else if(name.indexOf("!")>=0||name.equals("pi")||name.equals("PI"))
    valtypes1[a]=1;
   else
   {valtypes1[a]=0;
    // The int cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
    values1[a]=(int)values1[a];
   }
  }
  names=names1;
  values=values1;
  valtypes=valtypes1;
  strings=strings1;
  tmpnrs=tmpnrs1;
  }

 /**
  * Same insertion as the two-argument numeric add, except that the number is recorded in tmpnrs
  * and only "!" makes the type double.
  */
 public void add(String name,double value,int tmpnr)
 {name=name.toUpperCase();
  int in=findIndex(name);
  int len=names.length;
  String[] names1=new String[len+1];
  double[] values1=new double[len+1];
  int[] valtypes1=new int[len+1];
  String[] strings1=new String[len+1];
  int[] tmpnrs1=new int[len+1];
  int counter=0;
  for(int a=0;a<len+1;a++)
  {if(a!=in)
   {names1[a]=names[counter];
    values1[a]=values[counter];
    valtypes1[a]=valtypes[counter];
    strings1[a]=strings[counter];
    tmpnrs1[a]=tmpnrs[counter];
    counter++;
    continue;
   }
   names1[a]=name;
   values1[a]=value;
   strings1[a]="";
   tmpnrs1[a]=tmpnr;
   int length=name.length();
   name.substring(length-1,length);
   if(name.indexOf("$")>=0)
   {valtypes1[a]=2;
    strings1[a]=String.valueOf(value);
   }
   else if(name.indexOf("!")>=0)valtypes1[a]=1;
   else
   {valtypes1[a]=0;
    values1[a]=(int)values1[a];}
   }
  names=names1;
  values=values1;
  valtypes=valtypes1;
  strings=strings1;
  tmpnrs=tmpnrs1;
  }

 /**
  * Stores the text with a numeric value of 0; "!" is tested before "$", the reverse of the numeric
  * adds, so a name holding both gets type 1 here.
  */
 public void add(String name,String s)
  {name=name.toUpperCase();
   int in=findIndex(name);
   int len=names.length;
   String[] names1=new String[len+1];
   double[] values1=new double[len+1];
   int[] valtypes1=new int[len+1];
   String[] strings1=new String[len+1];
   int[] tmpnrs1=new int[len+1];
   int counter=0;
   for(int a=0;a<len+1;a++)
   {if(a!=in)
    {names1[a]=names[counter];
     values1[a]=values[counter];
     valtypes1[a]=valtypes[counter];
     strings1[a]=strings[counter];
     tmpnrs1[a]=tmpnrs[counter];
     counter++;
     continue;
   }
   names1[a]=name;
   values1[a]=0;
   strings1[a]=new String(s);
   tmpnrs1[a]=0;
   int length=name.length();
   name.substring(length-1,length);
   if(name.indexOf("!")>=0)valtypes1[a]=1;
   else if(name.indexOf("$")>=0)valtypes1[a]=2;
   else valtypes1[a]=0;
  }
  names=names1;
  values=values1;
  valtypes=valtypes1;
  strings=strings1;
  tmpnrs=tmpnrs1;
  }

 /**
  * Same as the two-argument string add, but the number is also recorded in tmpnrs.
  */
 public void add(String name,String s,int tmpnr)
 {name=name.toUpperCase();
  int in=findIndex(name);
  int len=names.length;
  String[] names1=new String[len+1];
  double[] values1=new double[len+1];
  int[] valtypes1=new int[len+1];
  String[] strings1=new String[len+1];
  int[] tmpnrs1=new int[len+1];
  int counter=0;
  for(int a=0;a<len+1;a++)
  {if(a!=in)
   {names1[a]=names[counter];
    values1[a]=values[counter];
    valtypes1[a]=valtypes[counter];
    strings1[a]=strings[counter];
    tmpnrs1[a]=tmpnrs[counter];
    counter++;
    continue;
  }
  names1[a]=name;
  values1[a]=0;
  strings1[a]=new String(s);
  tmpnrs1[a]=tmpnr;
  int length=name.length();
  name.substring(length-1,length);
  if(name.indexOf("!")>=0)valtypes1[a]=1;
  else if(name.indexOf("$")>=0)valtypes1[a]=2;
  else valtypes1[a]=0;
  }
 names=names1;
 values=values1;
 valtypes=valtypes1;
 strings=strings1;
 tmpnrs=tmpnrs1;
 }

 /**
  * Returns the number recorded by a three-argument add, or 0 for a name that is absent or was
  * added without one.
  */
 public int getTmp(String name)
 {name=name.toUpperCase();
  if(names.length==0)return 0;
  int in=findIndex(name);
  if(in<names.length&&name.equals(names[in]))return tmpnrs[in];
  int len=names.length;
  // When b is true, findIndex points past the end, so only this linear scan can find the entry.
  for(int a=0;a<len;a++)
   if(name.equals(names[a]))return tmpnrs[a];
  return 0;
  }

 /**
  *
  * Sets a value in the symbol table.
  * @param name the name of a variable
  * @param value the variables new value
  */
 public void set(String name,double value)
 {name=name.toUpperCase();
  // Only existing entries change: an unknown name is ignored and is not added.
  if(names.length==0)return;
  int in=findIndex(name);
  if(in<names.length&&name.equals(names[in]))
  {values[in]=value;
   // The type is kept, so int entries stay truncated and string entries also get the number as
   // text.
   if(valtypes[in]==0)values[in]=(int)values[in];
   if(valtypes[in]==2)strings[in]=String.valueOf(value);
  }
  }

 /**
  * Only the text changes; the type and the numeric value stay as they were.
  */
 public void set(String name,String s)
 {name=name.toUpperCase();
  if(names.length==0)return;
  int in=findIndex(name);
  if(in<names.length&&name.equals(names[in]))
   strings[in]=new String(s);
  }
 }
