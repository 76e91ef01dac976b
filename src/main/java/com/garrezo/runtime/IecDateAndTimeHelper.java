/*
 * Converts between literal date and time text, UTC calendar fields and millisecond counts. A
 * static block computes deltaDays, the number of whole days from the unix epoch to 2000-01-01,
 * which IecDate and IecDateAndTime use to move between their 2000-based day counts and epoch
 * milliseconds. Each parser first removes underscores and any type prefix up to '#', then sends a
 * failure to GebLib.errorBadArguments. All calendar work uses a UTC GregorianCalendar, so results
 * do not depend on the local time zone.
 */
package com.garrezo.runtime;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class IecDateAndTimeHelper
{
    // 1 Day = 86400 seconds

    public static int MSECS_PER_DAY = 86400 * 1000;
    /**
     * The hour and minute constants are long, so products with them are computed in long, while
     * MSECS_PER_DAY is an int.
     */
    public static long MSECS_PER_H = 3600 * 1000;
    public static long MSECS_PER_MIN = 60 * 1000;
    /**
     * Besides the static block, dtToYearMonthDay also reads this calendar as its epoch reference.
     */
    private static GregorianCalendar calendarUnixEpoch;
    private static GregorianCalendar calendarOrigin;
    public static final long MSECS_AT_2000_1_1;
    public static final long deltaDays;
    public static final TimeZone utcTz = TimeZone.getTimeZone("UTC");

    /**
     * clear() zeroes every field first, so both instants are exactly midnight UTC and their
     * difference divides into whole days.
     */
    static
    {
        calendarUnixEpoch = new GregorianCalendar(utcTz);
        calendarUnixEpoch.clear();
        calendarUnixEpoch.set(1970, 0, 1);

        calendarOrigin = new GregorianCalendar(utcTz);
        calendarOrigin.clear();
        calendarOrigin.set(2000, 0, 1);
        deltaDays = (calendarOrigin.getTimeInMillis() - calendarUnixEpoch.getTimeInMillis()) / MSECS_PER_DAY;
        MSECS_AT_2000_1_1 = calendarOrigin.getTimeInMillis();
    }

    private static GregorianCalendar createCalendar()
    {
        return new GregorianCalendar(utcTz);
    }

    private static String removeCast(String s2)
    {
        // The greedy pattern removes everything up to the last '#', so both "DT#2000-01-01-08:00"
        // and "TIME#T#5s" lose their whole prefix.
        return s2.replaceFirst(".*#", "");
    }

    private static String removeUnderscores(String s2)
    {
        return s2.replaceAll("_", "");
    }


    /**
     * Months are 1-based here and shifted to Calendar's 0-based months; the calendar is lenient by
     * default, so (2000, 13, 1) rolls over to 2001-01-01.
     */
    public static long yearMonthDayMs(int YYYY, int MM, int DD)
    {
        GregorianCalendar gc = createCalendar();
        gc.clear();
        gc.set(YYYY, MM - 1, DD);
        return gc.getTimeInMillis();
    }

    /**
     * A parse error is reported as an error. Fields after the day are ignored.
     */
    public static long parseYYYYMMDD(String s2)
    {
        try
        {
            s2 = removeUnderscores(s2);
            s2 = removeCast(s2);
            String[] yymmdd = s2.split("-");
            return yearMonthDayMs(Integer.parseInt(yymmdd[0]), Integer.parseInt(yymmdd[1]), Integer.parseInt(yymmdd[2]));
        }
        catch (Exception ee)
        {
            // Returning 0 here stands for 1970-01-01, not 2000-01-01.
            GebLib.errorBadArguments("Invalid YYYYMMDD date " + s2);
            return 0;
        }
    }
    
    /**
     * Each unit applies to the number just before it: "T#1h30m" gives 5,400,000 and "T#1.5s" gives
     * 1500. "ms" is told apart from minutes by the next character; its 's' then finds no pending
     * number and is skipped. A leading '-' negates the whole duration ("T#-1h30m" is -90 minutes).
     * An unknown unit is an error, and digits with no unit after them add nothing.
     */
    public static long parseTime(String s2)
    {
        long ret = 0;
        try
        {
            s2 = removeUnderscores(s2);
            s2 = removeCast(s2);
            boolean negative = s2.startsWith("-");
            if (negative)
                s2 = s2.substring(1);
            // These mark the first and last character of the number not yet used, with -1 meaning
            // that no number is pending.
            int tnStart = -1, tnEnd = -1;
            for (int i = 0; i < s2.length(); i++)
            {
                char c = s2.charAt(i);
                // '-' and '.' count as part of a number, so "1.5s" reads the span "1.5".
                if (Character.isDigit(c) == false && c != '-' && c != '.')
                {
                    char c2;
                    if (i < s2.length() - 1)
                        c2 = s2.charAt(i + 1);
                    else
                        c2 = ' ';
                    // a unit character: apply it to the number read before
                    if (tnStart >= 0)
                    {
                        // Each unit adds its value truncated toward zero, so "1.0005s" adds 1000.
                        double tn = Double.parseDouble(s2.substring(tnStart, tnEnd + 1));
                        if (c == 'd' || c == 'D')
                            ret += (long) (tn * MSECS_PER_DAY);
                        else if (c == 'h' || c == 'H')
                            ret += (long) (tn * MSECS_PER_H);
                        else if ((c == 'm' || c == 'M') && (c2 == 's' || c2 == 'S'))
                            ret += (long) tn; // msecs
                        else if (c == 'm' || c == 'M')
                            ret += (long) (tn * MSECS_PER_MIN); // minutes
                        else if (c == 's' || c == 'S')
                            ret += (long) (tn * 1000);
                        else
                            throw new NumberFormatException("unknown unit " + c);
                        // Clearing the span means a following 's' after "ms", or any unit with no
                        // number before it, adds nothing.
                        tnStart = tnEnd = -1;
                    }
                }
                else
                {
                    // builds up a number, without knowing what it is for
                    if (tnStart < 0)
                        tnEnd = tnStart = i;
                    else
                        tnEnd = i;
                }
            }
            if (negative)
                ret = -ret;
        }
        catch (Exception ee)
        {
            // Whatever was summed before the failure is returned if the report returns.
            GebLib.errorBadArguments("Error parsing time " + s2);
        }

        return ret;
    }

    public static long initTimestamp()
    {
        return calendarOrigin.getTimeInMillis();
    }

    /**
     * "08:40:00.012" gives 28,800,000 + 2,400,000 + 12 = 31,200,012. A fractional second is
     * truncated to whole milliseconds. A parse error, or a time outside one day, is reported as an error.
     */
    public static long parseHHMMSSmmm(String s2)
    {
        long ret = 0;
        try
        {
            s2 = removeUnderscores(s2);
            s2 = removeCast(s2);
            String[] hhmmss = s2.split(":");
            if (hhmmss.length > 0)
            {
                // The int and long product is computed in long; for example, "08" alone gives
                // 28,800,000.
                ret += Integer.parseInt(hhmmss[0]) * MSECS_PER_H;
                if (hhmmss.length > 1)
                {
                    ret += Integer.parseInt(hhmmss[1]) * MSECS_PER_MIN;
                    if (hhmmss.length > 2)
                    {
                        double tmp = Double.parseDouble(hhmmss[2]);
                        ret += (long) (tmp * 1000);
                    }
                }
            }
            // The range is the first millisecond of the day up to but not including one full day,
            // so "24:00" is rejected.
            if (ret < 0 || ret >= MSECS_PER_DAY)
                throw new NumberFormatException("out of range");
        }
        catch (Exception ee)
        {
            GebLib.errorBadArguments("Error parsing timeOfDay " + s2);
        }
        return ret;
    }

    public static long parseDateAndTime(String s2)
    {
        // expects YYYY-MM-DD-hh:mm:ss.mmm
        s2 = removeUnderscores(s2);
        s2 = removeCast(s2);
        long ret = 0;
        // The limit of 4 keeps the time part whole as the fourth element, e.g. "2000-01-01-08:40"
        // splits into "2000", "01", "01" and "08:40".
        String[] yymmddhhmm = s2.split("-", 4);

        if (yymmddhhmm.length < 4)
        {
            GebLib.errorBadArguments(MessageFormat.format("Error parsing DateAndTime {0}", s2));
            return 0;
        }
        // The result is the date's midnight in unix milliseconds plus the time of day in
        // milliseconds.
        ret += parseYYYYMMDD(yymmddhhmm[0] + "-" + yymmddhhmm[1] + "-" + yymmddhhmm[2]);
        ret += parseHHMMSSmmm(yymmddhhmm[3]);
        return ret;
    }    

    /**
     * Splits a date and time string into its date part and its time of day part.
     */
    public static String[] splitDateAnd(String s)
    {
        s = removeUnderscores(s);
        s = removeCast(s);
        // The limit of 4 keeps the time part whole as the fourth element, so the date part is
        // rebuilt from the first three.
        String[] yymmddhhmm = s.split("-", 4);
        if (yymmddhhmm.length < 4)
        {
            GebLib.errorBadArguments(MessageFormat.format("Error parsing DateAndTime {0}", s));
        }
        String yymmdd = yymmddhhmm[0] + "-" + yymmddhhmm[1] + "-" + yymmddhhmm[2];
        String tod = yymmddhhmm[3];
        return new String[]
        {yymmdd, tod};
    }

    /**
     * @return year, month, day and msecs since midnight (UTC)
     */
    public static long[] dtToYearMonthDay(long dtVal)
    {
        Calendar cal = createCalendar();
        cal.setTimeInMillis(dtVal);

        long Year, Month, Day, msecs;
        // The fields are read in UTC because the calendar comes from createCalendar.
        Year = cal.get(Calendar.YEAR);
        Month = cal.get(Calendar.MONTH) + 1;

        Day = cal.get(Calendar.DAY_OF_MONTH);
        msecs = dtVal - calendarUnixEpoch.getTimeInMillis();

        // Java's % keeps the dividend's sign, so an instant before 1970 gives a negative remainder
        // that the loop lifts by a day, e.g. -1000 becomes 86,399,000.
        msecs = msecs % MSECS_PER_DAY;
        while(msecs < 0){
            msecs += MSECS_PER_DAY;   
        }
        long[] ret = new long[4];
        ret[0] = Year;
        ret[1] = Month;
        ret[2] = Day;
        ret[3] = msecs;
        return ret;
    }

    /**
     * @return hours, minutes, seconds, msecs and days; for a negative input only the
     *         leading non-zero field is negative
     */
    public static int[] todToHMS(long msecs)
    {
        int[] ret = new int[5];
        boolean negSecs = msecs < 0;
        int hh = 0, mm = 0, ss = 0, ms = 0, day = 0;
        if (negSecs)
            msecs = -msecs;
        long d1;
        if (msecs >= MSECS_PER_DAY)
        {
            d1 = msecs / MSECS_PER_DAY;
            msecs = msecs - d1 * MSECS_PER_DAY;
            day = (int) d1;
        }
        if (msecs >= MSECS_PER_H)
        {
            hh = (int) (msecs / MSECS_PER_H);
            msecs -= hh * MSECS_PER_H;
        }
        if (msecs >= MSECS_PER_MIN)
        {
            mm = (int) (msecs / MSECS_PER_MIN);
            msecs -= mm * MSECS_PER_MIN;
        }

        ss = (int) (msecs / 1000);
        ms = (int) (msecs - ss * 1000);

        if (negSecs)
        {
            // Only the first nonzero field, from the largest unit down, carries the sign; an input
            // of zero leaves every field at 0.
            if (day > 0)
                day = -day;
            else if (hh > 0)
                hh = -hh;
            else if (mm > 0)
                mm = -mm;
            else if (ss > 0)
                ss = -ss;
            else
                ms = -ms;
        }
        ret[0] = hh;
        ret[1] = mm;
        ret[2] = ss;
        ret[3] = ms;
        // Whole days go in the fifth element, so callers that read only the first four see the
        // remainder within one day.
        ret[4] = (int) day;

        return ret;
    }

    public static long truncateToDate(long dateAndTime)
    {
        // Subtracting the milliseconds since UTC midnight gives that midnight, e.g. 90,000,000
        // becomes 86,400,000.
        return dateAndTime - dtToYearMonthDay(dateAndTime)[3];
    }

    public static long truncateToTod(long dateAndTime)
    {
        // Gives the milliseconds since UTC midnight, e.g. 90,000,000 becomes 3,600,000.
        return dtToYearMonthDay(dateAndTime)[3];
    }

    public static boolean longFitsInSignedInt32(long longNum)
    {
        // Both limits are inclusive, so exactly Integer.MIN_VALUE and Integer.MAX_VALUE fit.
        if (longNum < -2147483648 || longNum > 2147483647)
            return false;
        return true;
    }

}
