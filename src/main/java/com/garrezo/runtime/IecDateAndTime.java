/*
 * Represents a point in time as whole days since 2000-01-01 plus milliseconds since midnight.
 * After each setter, normalize keeps the milliseconds within one day by carrying into or borrowing
 * from the day count. The class converts to and from unix epoch milliseconds, a packed long and
 * DT# text using IecDateAndTimeHelper, and it parses text by splitting it into parts that IecDate
 * and IecTimeOfDay read.
 */
package com.garrezo.runtime;

public class IecDateAndTime
{
    // days since 2000-01-01 and msecs since midnight
    protected int days;
    protected int tod;

    public IecDateAndTime()
    {
        this(0, 0);
    }
    
    /**
     * Days are compared first, so the ordering is correct only while both values are normalized.
     */
    public int compare(IecDateAndTime rhs)
    {
        if (days != rhs.days)
            return Integer.compare(days, rhs.days);
        else
            return Integer.compare(tod, rhs.tod);
    }

    public IecDateAndTime(int days, int msecs)
    {
        this.days = days;
        this.tod = msecs;
        normalize();
    }

    public void set(int days, int msecs)
    {
        this.days = days;
        this.tod = msecs;
        normalize();
    }

    /**
     * Copies the fields as they are, with no normalize, since the source already holds normalized
     * fields.
     */
    public void set(IecDateAndTime other)
    {
        this.days = other.days;
        this.tod = other.tod;
    }
    
    public void set(String ss2)
    {
        // The local variable tod below hides the field, so the field is assigned through this.tod.
        String[] split0 = IecDateAndTimeHelper.splitDateAnd(ss2);
        IecDate date = new IecDate();
        date.set(split0[0]);
        IecTimeOfDay tod = new IecTimeOfDay();
        tod.set(split0[1]);
        this.days = date.getInt();
        this.tod = tod.getInt();
        normalize();
    }

    /**
     * Leaves tod in the range 0 to one day's milliseconds; for example, (0, 90,000,000) becomes
     * (1, 3,600,000).
     */
    void normalize()
    {
        // Integer division truncates toward zero, so a negative tod such as -1000 gives ds 0 and
        // is handled by the loop below, which gives days - 1 and tod 86,399,000.
        int ds = tod / IecDateAndTimeHelper.MSECS_PER_DAY;
        if (ds != 0)
        {
            days += ds;
            tod -= IecDateAndTimeHelper.MSECS_PER_DAY * ds;
        }
        while (tod < 0)
        {
            tod += IecDateAndTimeHelper.MSECS_PER_DAY;
            --days;
        }
        while (tod > IecDateAndTimeHelper.MSECS_PER_DAY)
        {
            tod -= IecDateAndTimeHelper.MSECS_PER_DAY;
            ++days;
        }
    }

    public static long toUnixEpoch(int days, int tod)
    {
        // deltaDays is a long, so the sum and product are computed in long and do not overflow
        // int.
        return (days + IecDateAndTimeHelper.deltaDays) * IecDateAndTimeHelper.MSECS_PER_DAY + tod;
    }

    /**
     * Sets days and time of day from milliseconds since the unix epoch.
     */
    public void fromUnixEpoch(long msecsSince197001010000)
    {
        // The division truncates toward zero, so before 1970 days comes out one too high and tod
        // negative; for example, -1000 ms leaves tod -1000, and normalize then borrows a day to
        // give 86,399,000.
        this.days = (int) (msecsSince197001010000 / IecDateAndTimeHelper.MSECS_PER_DAY - IecDateAndTimeHelper.deltaDays);
        int msecsActual = (int) (msecsSince197001010000 - toUnixEpoch(this.days, 0));
        this.tod = msecsActual;
        normalize();
    }
    
    @Override
    public String toString()
    {
        // The date comes from midnight of the stored day, and the clock fields come separately
        // from tod; the default value prints DT#2000-01-01-00:00:00.000.
        long[] yymmddmsecs = IecDateAndTimeHelper.dtToYearMonthDay((days + IecDateAndTimeHelper.deltaDays) * IecDateAndTimeHelper.MSECS_PER_DAY);
        int Year, Month, Day, hh, mm, ss, ms;
        Year = (int) yymmddmsecs[0];
        Month = (int) yymmddmsecs[1];
        Day = (int) yymmddmsecs[2];
        int[] hmsNum = IecDateAndTimeHelper.todToHMS(tod);
        hh = hmsNum[0];
        mm = hmsNum[1];
        ss = hmsNum[2];
        ms = hmsNum[3];

        return String.format("DT#%04d-%02d-%02d-%02d:%02d:%02d.%03d", Year, Month, Day, hh, mm, ss, ms);
    }

    /**
     * Keeps the day and drops the time of day.
     */
    IecDate truncateToDate()
    {
        IecDate tmp = new IecDate(days);
        return tmp;
    }

    /**
     * Keeps the time of day and drops the day.
     */
    IecTimeOfDay truncateToTod()
    {
        return new IecTimeOfDay(tod);
    }

    // days in the upper 32 bits, tod in the lower 32 bits
    public long getAsLong()
    {
        long days = this.days;
        days <<= 32;
        // The mask stops a negative tod from sign-extending into the day bits; for example, days 1
        // and tod 5 pack to 4,294,967,301.
        long msecs = this.tod & 0xffffffffL;
        return days | msecs;
    }

    public void setFromLong(long that)
    {
        // The arithmetic shift restores a negative day count, and the int cast keeps the low 32
        // bits as tod.
        this.days = (int) (that >> 32);
        this.tod = (int) (that);
    }
    
    public void addMsecs(int msecs)
    {
        // A negative argument steps back across midnight because normalize borrows days.
        this.tod += msecs;
        normalize();
    }
    
    public long sub(IecDateAndTime that)
    {
        // The day difference is widened to long before it is multiplied, so spans of many years do
        // not overflow; for example, (1, 0) minus (0, 3,600,000) gives 82,800,000.
        long dsecs = (long) (this.days - that.days) * IecDateAndTimeHelper.MSECS_PER_DAY;
        dsecs += this.tod - that.tod;
        return dsecs; 
    }

    public int getTod()
    {
        return tod;
    }

    public int getDays()
    {
        return days;
    }

    public static void main(String[] args)
    {
        // The 1986 value lands before the 2000 origin, so its printed day count is negative.
        IecDateAndTime base = new IecDateAndTime();
        base.set("DT#1986-01-29-08:40:00.012");
        System.out.println("t1= "+base + " ("+base.days+","+base.tod+")");
        base.set("DT#2006-01-29-08:40:00.012");
        System.out.println("t1= "+base + " ("+base.days+","+base.tod+")");
    }

}
