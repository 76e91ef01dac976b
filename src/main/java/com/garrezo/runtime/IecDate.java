/*
 * Stores a calendar date as a count of days since 2000-01-01. Parsing and printing go through
 * IecDateAndTimeHelper's UTC calendar conversions, shifting between that origin and the unix epoch
 * by deltaDays.
 */
package com.garrezo.runtime;

public class IecDate
{
    // days since 2000-01-01
    private int t;

    public IecDate()
    {
        this(0);
    }

    public IecDate(int d)
    {
        this.t = d;
    }

    /**
     * For example, "2000-01-07" parses to midnight UTC of that day in unix milliseconds, and
     * dividing by a day's milliseconds and subtracting deltaDays gives 6.
     */
    public void set(String v)
    {
        long longNum = IecDateAndTimeHelper.parseYYYYMMDD(v);
        // msecs since the unix epoch to days
        longNum = longNum / IecDateAndTimeHelper.MSECS_PER_DAY;
        t = (int) (longNum - IecDateAndTimeHelper.deltaDays);
    }

    public void set(IecDate v)
    {
        t = v.t;
    }

    @Override
    public String toString()
    {
        // The reverse of set(String): the day count is moved back to the unix epoch and scaled to
        // milliseconds for the calendar lookup.
        long l = t + IecDateAndTimeHelper.deltaDays;
        long[] yymmdd = IecDateAndTimeHelper.dtToYearMonthDay(l * IecDateAndTimeHelper.MSECS_PER_DAY);
        int Year = (int) yymmdd[0];
        int Month = (int) yymmdd[1];
        int Day = (int) yymmdd[2];
        return String.format("DATE#%04d-%02d-%02d", Year, Month, Day);
    }

    public int getInt()
    {
        return t;
    }

    public void setInt(int t)
    {
        this.t = t;
    }

    public int sub(IecDate that)
    {
        return this.t - that.t;
    }

    public int subMsecs(IecDate that)
    {
        // The product is an int, so it overflows once the dates are more than 24 days apart.
        return sub(that) * IecDateAndTimeHelper.MSECS_PER_DAY;
    }

    /**
     * Both lines print DATE#2000-01-07, which shows that the constructor and the parser agree.
     */
    public static void main(String[] args)
    {
        IecDate v = new IecDate(6);
        IecDate w = new IecDate();
        w.set("2000-01-07");
        System.out.println(v.toString());
        System.out.println(w.toString());
    }

    /**
     * Returns a negative number, zero or a positive number as this date is earlier than, equal to
     * or later than rhs.
     */
    public int compare(IecDate rhs)
    {
        return Integer.compare(t, rhs.t);
    }
}
