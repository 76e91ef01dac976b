/*
 * Keeps a stack of typed value slots that holds the latest value of an expression. Every instance
 * get and set goes to the top slot, and pushnew and pop bracket a nested evaluation so the outer
 * value survives it. Each slot records which kind it last stored (boolean, integer, real, string
 * or one of the date and time kinds) and converts that value when it is read as another kind. The
 * static helpers parse literal text: they remove underscores, accept a 16#, 8# or 2# base prefix
 * on integers, and strip a leading type prefix such as T# or DT#.
 */
package com.garrezo.runtime;

import com.garrezo.core.GebException;
import com.garrezo.util.CommonUtils;

import java.text.MessageFormat;
import java.util.Stack;

public class IecAccumulator
{
    /**
     * Only the top entry is ever read or written by the instance methods; lower entries wait
     * untouched until the slots above them are popped.
     */
    private final Stack<IecAccumulatorSingle> stack = new Stack<IecAccumulatorSingle>();

    public IecAccumulator()
    {
        // make sure the stack is never empty. 
        stack.push(new IecAccumulatorSingle());
    }

    /**
     * The new slot starts as INT 0, so values set during a nested evaluation do not overwrite the
     * slot below; each call must be matched by one pop.
     */
    public void pushnew()
    {
        stack.push(new IecAccumulatorSingle());
    }

    public IecAccumulatorSingle pop()
    {
        // Callers must keep pushnew and pop balanced: popping the seeded last slot is logged but
        // still done, and top() on an empty Stack throws EmptyStackException.
        if (stack.size() == 1)
            CommonUtils.log((Object) "acumulator stack empty! this should not happen");

        return stack.pop();
    }

    public IecAccumulatorSingle top()
    {
        return stack.peek();
    }

    /**
     * No base prefix is handled here, only underscores, so "1_000.5" gives 1000.5.
     */
    public static double parseDouble(String s)
    {
        s = removeUnderscores(s);
        return Double.parseDouble(s);
    }

    /**
     * The base prefix is checked after underscores are gone, e.g. "16#FF" gives base 16 and digits
     * "FF", which is 255, and "2#1010_0001" becomes "10100001", which is 161; a malformed string
     * lets Long.parseLong's NumberFormatException through.
     */
    public static long parseLong(String s)
    {
        s = removeUnderscores(s);
        int base = 10;
        if (s.startsWith("16#"))
        {
            base = 16;
            s = s.substring(3);
        }
        else if (s.startsWith("8#"))
        {
            base = 8;
            s = s.substring(2);
        }
        else if (s.startsWith("2#"))
        {
            base = 2;
            s = s.substring(2);
        }

        // A plus sign is dropped only when it comes after any base prefix, as in "16#+FF".
        if (s.startsWith("+"))
        {
            s = s.substring(1);
        }

        return Long.parseLong(s, base);

    }

    /**
     * The match ignores case, but the substring is cut from the original text, so "time#5s"
     * returns "5s"; at most one prefix is removed, and text with no listed prefix is returned
     * unchanged.
     */
    public static String removeCast(String value)
    {
        String v = value.toUpperCase();
        String[] casts = new String[]
        { "T#", "TIME#", "TOD#", "D#", "DT#", "BOOL#" };
        for (String c : casts)
        {
            if (v.startsWith(c))
                return value.substring(c.length());
        }
        return value;
    }

    /**
     * Splitting on "_" and joining the pieces drops every underscore, e.g. "1_000_000" gives
     * "1000000".
     */
    public static String removeUnderscores(String s)
    {
        String out = "";
        String[] parts = s.split("_");
        for (String x : parts)
            out += x;
        return out;
    }

    /**
     * This getter and each get and set below forward to the current top slot, so their results
     * change after pushnew or pop.
     */
    public boolean getBool()
    {
        return top().getBool();
    }

    public double getDouble()
    {
        return top().getDouble();
    }

    public long getLong()
    {
        return top().getLong();
    }

    public String getString()
    {
        return top().getString();
    }

    boolean latestInt()
    {
        return top().latestInt();
    }

    public void set(boolean f)
    {
        top().set(f);
    }

    public void set(double f)
    {
        top().set(f);
    }

    public void set(IecDate v)
    {
        top().set(v);
    }

    public void set(IecDateAndTime v)
    {
        top().set(v);
    }

    public void set(IecTime l)
    {
        top().set(l);
    }

    public void set(IecTimeOfDay v)
    {
        top().set(v);
    }

    public void set(long l)
    {
        top().set(l);
    }

    public void set(String str)
    {
        top().set(str);
    }

    @Override
    public String toString()
    {
        return top().toString();
    }

    /**
     * Has a separate field per kind plus the tag latest; a setter writes one field and retags it,
     * other fields keep stale values, and every getter converts from the field that the tag names.
     */
    public class IecAccumulatorSingle
    {
        boolean valBool;
        long valInt;
        double valReal;
        String valString;
        /**
         * Holds the text passed to set(String); every STRING read calls toString on it.
         */
        Object valAny;
        /**
         * The four date and time tags all keep their value in valInt, which is why latestInt
         * treats them as integers.
         */
        EnumIecDataTypePrimitiveRT latest;

        /**
         * A fresh slot reads as 0, 0.0, false and "0".
         */
        public IecAccumulatorSingle()
        {
            this.valInt = 0;
            this.valReal = 0;
            this.valString = "";
            this.latest = EnumIecDataTypePrimitiveRT.INT;
        }

        /**
         * Any nonzero number is true; a STRING is parsed as an integer, so "16#0" is false, "1_0"
         * is true, and "1.5" or "abc" fail to parse and give false.
         */
        public boolean getBool()
        {
            if (latest == EnumIecDataTypePrimitiveRT.BOOL)
                return valBool;
            else if (latestInt())
            {
                if (valInt != 0)
                    return true;
                else
                    return false;
            }
            else if (latest == EnumIecDataTypePrimitiveRT.REAL)
            {
                if (valReal != 0)
                    return true;
                else
                    return false;
            }
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
            {
                // Any exception during the parse, including a NumberFormatException, results in
                // false rather than an error.
                try
                {
                    long v = IecAccumulator.parseLong(valAny.toString());
                    if (v != 0)
                        return true;
                    else
                        return false;
                }
                catch (Exception ee)
                {
                    return false;
                }
            }
            throw new GebException(MessageFormat.format("Unknown type: {0}", latest));
        }

        /**
         * BOOL maps to 1.0 or 0.0, the integer kinds widen valInt as is, and an unparsable STRING
         * gives 0.
         */
        public double getDouble()
        {
            if (latest == EnumIecDataTypePrimitiveRT.BOOL)
                return valBool ? 1 : 0;
            else if (latestInt())
                return valInt;
            else if (latest == EnumIecDataTypePrimitiveRT.REAL)
                return valReal;
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
            {
                try
                {
                    return IecAccumulator.parseDouble(valAny.toString());
                }
                catch (Exception ee)
                {
                    return 0;
                }
            }
            throw new GebException("Unknown type: " + latest);
        }

        /**
         * A REAL is truncated toward zero by the cast (2.9 gives 2, -2.9 gives -2); a STRING goes
         * through parseLong, so "3.5" fails and gives 0.
         */
        public long getLong()
        {
            if (latest == EnumIecDataTypePrimitiveRT.BOOL)
                return valBool ? 1 : 0;
            else if (latestInt())
                return valInt;
            else if (latest == EnumIecDataTypePrimitiveRT.REAL)
                return (long) valReal;
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
            {
                try
                {
                    return IecAccumulator.parseLong(valAny.toString());
                }
                catch (Exception ee)
                {
                    return 0;
                }
            }
            throw new GebException(MessageFormat.format("Unknown type: {0}", latest));
        }

        /**
         * The narrowing cast keeps only the low 32 bits of getLong.
         */
        public int getInt()
        {
            return (int) getLong();
        }

        /**
         * Unlike toString, the date and time kinds come out here as their raw valInt number rather
         * than as a formatted literal.
         */
        public String getString()
        {
            if (latest == EnumIecDataTypePrimitiveRT.BOOL)
                return valBool ? "TRUE" : "FALSE";
            else if (latestInt())
                return Long.toString(valInt);
            else if (latest == EnumIecDataTypePrimitiveRT.REAL)
                return Double.toString(valReal);
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
                return valAny.toString();
            throw new GebException(MessageFormat.format("Unknown type: {0}", latest));
        }

        /**
         * The date and time kinds count as integer kinds because their setters store an integer
         * encoding in valInt.
         */
        boolean latestInt()
        {
            if (latest == EnumIecDataTypePrimitiveRT.INT || latest == EnumIecDataTypePrimitiveRT.DATE || latest == EnumIecDataTypePrimitiveRT.TIME_OF_DAY
                    || latest == EnumIecDataTypePrimitiveRT.DATE_AND_TIME || latest == EnumIecDataTypePrimitiveRT.TIME)
                return true;
            return false;
        }

        public void set(boolean f)
        {
            valBool = f;
            latest = EnumIecDataTypePrimitiveRT.BOOL;
        }

        public void set(double f)
        {
            valReal = f;
            latest = EnumIecDataTypePrimitiveRT.REAL;
        }

        /**
         * Stores the date's day count since 2000-01-01.
         */
        public void set(IecDate v)
        {
            valInt = v.getInt();
            latest = EnumIecDataTypePrimitiveRT.DATE;
        }

        /**
         * Stores the packed form from getAsLong: days in the upper 32 bits and milliseconds since
         * midnight in the lower 32 bits.
         */
        public void set(IecDateAndTime v)
        {
            valInt = v.getAsLong();
            latest = EnumIecDataTypePrimitiveRT.DATE_AND_TIME;
        }

        public void set(IecTime v)
        {
            valInt = v.getInt();
            latest = EnumIecDataTypePrimitiveRT.TIME;
        }

        public void set(IecTimeOfDay v)
        {
            valInt = v.getInt();
            latest = EnumIecDataTypePrimitiveRT.TIME_OF_DAY;
        }

        public void set(long l)
        {
            valInt = l;
            latest = EnumIecDataTypePrimitiveRT.INT;
        }

        public void set(String str)
        {
            valAny = str;
            latest = EnumIecDataTypePrimitiveRT.STRING;
        }

        /**
         * The date and time tags are rebuilt into their own types to get literal text; for
         * example, DATE with valInt 6 becomes IecDate(6), which prints "DATE#2000-01-07".
         */
        @Override
        public String toString()
        {
            if (latest == EnumIecDataTypePrimitiveRT.BOOL)
                return valBool ? "TRUE" : "FALSE";
            else if (latest == EnumIecDataTypePrimitiveRT.INT)
                return valInt + "";
            else if (latest == EnumIecDataTypePrimitiveRT.REAL)
                return valReal + "";
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
                return valAny.toString();
            else if (latest == EnumIecDataTypePrimitiveRT.STRING)
                return valAny.toString();
            else if (latest == EnumIecDataTypePrimitiveRT.DATE_AND_TIME)
            {
                // setFromLong reverses the packing done by IecDateAndTime.getAsLong in
                // set(IecDateAndTime).
                IecDateAndTime tmp = new IecDateAndTime();
                tmp.setFromLong(getLong());
                return tmp.toString();
            }
            else if (latest == EnumIecDataTypePrimitiveRT.DATE)
            {
                IecDate tmp = new IecDate();
                tmp.setInt(getInt());
                return tmp.toString();
            }
            else if (latest == EnumIecDataTypePrimitiveRT.TIME)
            {
                IecTime tmp = new IecTime();
                tmp.set(getInt());
                return tmp.toString();
            }
            else if (latest == EnumIecDataTypePrimitiveRT.TIME_OF_DAY)
            {
                IecTimeOfDay tmp = new IecTimeOfDay();
                tmp.set(getInt());
                return tmp.toString();
            }
            throw new GebException(MessageFormat.format("Unknown type: {0}", latest));
        }

    }

}
