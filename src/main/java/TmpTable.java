/**
 *
 * Provides the lists for temporarily variables.
 */
class TmpTable
{double[] values;int max;int curlimit;
 /**
  * valuess holds the strings, with maxs as the next free slot and curlimits as its capacity; the
  * numeric list uses max and curlimit the same way.
  */
 String[] valuess;int maxs;int curlimits;
 int[] tmptype;
 /**
  * max and maxs start at 1, so slot 0 is never filled and the first add returns 1.
  */
 public TmpTable()
 {curlimit=100;max=1;valuess=new String[100];
  values=new double[100];maxs=1;tmptype=new int[100];
  curlimits=100;
  }

 /**
  *
  * result is always an int, if it is an intvalue
  */
 public double get(int pos)
 {if(tmptype[pos]==0)return (int)values[pos];
  else return values[pos];
  }

 /**
  *
  * 0 is int, 1 is double
  */
 public double getType(int pos)
 {return tmptype[pos];
  }

 /**
  * The arrays grow by 100 when full, so the 100th value (slot 100) triggers the first growth; the
  * slot's type stays 0, so get returns it truncated.
  */
 public int add(double in)
 {if(max>=curlimit)
  {double[] dtmp=new double[curlimit+100];
   int[] itmp2=new int[curlimit+100];
   for(int a=0;a<curlimit;a++)
   {dtmp[a]=values[a];
    itmp2[a]=tmptype[a];
    }
   curlimit+=100;
   values=dtmp;
   tmptype=itmp2;
   values[max]=in;
   max++;
   }
  else
  {values[max]=in;
   max++;
   }
  return max-1;
  }

 public int add(double in,int type)
 {if(max>=curlimit)
  {double[] dtmp=new double[curlimit+100];
   int[] itmp2=new int[curlimit+100];
   for(int a=0;a<curlimit;a++)
   {dtmp[a]=values[a];
    itmp2[a]=tmptype[a];
    }
   curlimit+=100;
   values=dtmp;
   tmptype=itmp2;
   values[max]=in;
   tmptype[max]=type;
   max++;
  }
  else
  {values[max]=in;
   tmptype[max]=type;
   max++;
  }
  return max-1;
  }

  /**
   * Returns the string stored by adds at that position.
   */
  public String gets(int pos)
  {return valuess[pos];
  }

  /**
   * Works like add on its own array and returns the slot used.
   */
  public int adds(String s)
  {if(maxs>=curlimits)
   {String[] stmp=new String[curlimits+100];
    for(int a=0;a<curlimits;a++)
     stmp[a]=valuess[a];
    curlimits+=100;
    valuess=stmp;
    valuess[maxs]=s;
    maxs++;
   }
    else
    {valuess[maxs]=s;
     maxs++;
    }
    return maxs-1;
   }
  }
