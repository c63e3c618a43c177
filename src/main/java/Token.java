/**
 *
 * The object Token is used at compiling a program.
 */
class Token{int nr;String value;Token fore;Token next;boolean var=false;double inter;int type;
                                                    String tempv;boolean primi=false;boolean atmpstr=false;boolean deactivated=false;int tmpnr;
            /**
             * For token kinds 1 and 13 the text is parsed as a number: "12" gives inter 12 and
             * type 0, "1.5" gives type 1, and a value that does not parse, such as "X", sets var.
             */
            public Token(int nr,String value)
            {this.nr=nr;this.value=value;if(value!=null)this.value=value.toUpperCase();
             if(nr!=1&&nr!=13)return;
             try
             {inter=new Double(value).doubleValue();
              if(value.indexOf(".")<0)return;
              type=1;
              }
              catch(Exception e)
              {var=true;
              return;}
              }

            /**
             * The copy gets new fore and next links set to null, so it can be put into another
             * list.
             */
            public Token copy()
            {Token toret=new Token(nr,value);
             toret.var=var;
             toret.inter=inter;
             toret.type=type;
             if(value!=null)toret.value=new String(value);
             toret.tempv=tempv;
             toret.primi=primi;
             toret.atmpstr=atmpstr;
             toret.deactivated=deactivated;
             return toret;
            }
}
