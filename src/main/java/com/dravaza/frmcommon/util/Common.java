package com.dravaza.frmcommon.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * multi-functional Common methods
 */
public class Common {

  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
  private static final Logger log = Logger.getLogger("Common");

  /**
     * judge if the given String(trimmed white space) is null or empty ("")
     * @param value the judging String.
     * @return true if the String value is null or empty ("").
     *
     */
      public static boolean isNullOrBlank (String value) {
          // Whitespace-only strings count as blank.
          if ( value == null || value.trim().length() < 1)
              return true;
          return false;
      }
  /**
     * convert str to its trimmed value, return "" if it is null.
     * @param data the str to be converted.
     * @return safe String, return "" if str is null.
     * @see #toSafeStr(String str, String default)
     */
    public static String toSafeStr (String data) {
        return toSafeStr (data, "");
    }

  /**
     * convert data to zhe String type, with trimed blank.
     * @param data the String to be converted.
     * @param def the value to be set if the str is null.
     * @return safe String, return the given default value if data is null.
     */
    public static String toSafeStr (String data, String def) {
        // The default is returned untrimmed, while non-null data is always trimmed.
        return (data == null) ? def : data.trim ();
    }

    /**
     * convert the trimmed String to int.
     * @param data the String be converted.
     * @return the converted value or zero if data is null or not a number.
     */
    public static int toSafeInt (String data) {
        return toSafeInt (data, 0);
    }

    /**
     * fit the ym required by legacy into DB2
     * converts ym with length 5 to 6
     * @param ym legacy format of ym.
     * @return string mentioned above.
     */
    public static String toSafeYm(String ym)  {
         // Inputs shorter than 5 characters give "" rather than null.
         if (ym == null || ym.length() < 5) {
            return "";
         }
         // A '0' is inserted after the fifth character of a 5-character value. "12345" becomes
         // "123450"; longer values are returned unchanged.
         if (ym.length() == 5)
            ym = ym.substring(0,5) + '0' + ym.substring(5);

         return ym;
   }

  /**
     * return date string with format "yyyymmdd" for argument data.
     * @param data the Calendar to convert.
     * @return yyyymmdd format date.
     */
    public static String toSafeDate(Calendar data) {
        // Month and day are zero-padded and the year is not. 5 March 2008 gives "20080305".
        if(data == null)
            return "";

        String sMonth = "";
        int month = data.get(Calendar.MONTH)+1;
        if(month<10){
            sMonth = "0"+month;
        }else{
            sMonth = String.valueOf(month);
        }

        String sDate = "";
        int date = data.get(Calendar.DATE);
        if(date<10){
            sDate = "0"+date;
        }else{
            sDate = String.valueOf(date);
        }

        return data.get(Calendar.YEAR)+sMonth+sDate;
    }

  /**
     * return calendar value based on data (format "yyyymmdd").
     * @param data the date String to be converted.
     * @return Calendar value.
     * @exception NumberFormatException when occurred.
     */
    public static Calendar toSafeCalendar (String data) throws NumberFormatException {
        // At least 7 characters are needed. The day is everything from index 6, so "2008035" gives
        // day 5. Non-digits throw NumberFormatException.
        if (data == null || data.trim ().length () < 7) {
            return null;
        }
        data = data.trim ();
        Calendar c = Calendar.getInstance ();
        // Only the date is set, so the time of day stays the current one.
        c.set (Integer.parseInt (data.substring (0, 4)),
                Integer.parseInt (data.substring (4, 6)) - 1,
                Integer.parseInt (data.substring (6)));
        return c;
    }

  /**
     * return calendar value based on date (format "yyyymmdd")
     * and time (format "hhmmssnn").
     * @param date the date String.
     * @param time the time String.
     * @return Calendar value.
     * @exception NumberFormatException when occurred.
     */
    public static Calendar toSafeCalendar (String date, String time) throws NumberFormatException {
        if (date == null || date.trim ().length () < 7) {
            return null;
        }
        // The time needs at least 7 characters, and its last field is hundredths of a second.
        if (time == null || time.trim ().length () < 7) {
            return null;
        }
        date = date.trim ();
        Calendar c = Calendar.getInstance ();
        c.set (Integer.parseInt (date.substring (0, 4)),
                Integer.parseInt (date.substring (4, 6)) - 1,
                Integer.parseInt (date.substring (6)));
        time = time.trim ();
        c.set (Calendar.HOUR_OF_DAY, Integer.parseInt (time.substring (0, 2)));
        c.set (Calendar.MINUTE, Integer.parseInt (time.substring (2, 4)));
        c.set (Calendar.SECOND, Integer.parseInt (time.substring (4, 6)));
        // Hundredths are scaled to milliseconds, so "12304066" gives 660 ms.
        c.set (Calendar.MILLISECOND, Integer.parseInt (time.substring (6)) * 10);
        log.log(Level.FINE, "" +
                                       c.get(Calendar.YEAR) + c.get(Calendar.MONTH) +
                                       c.get(Calendar.DATE)
        );
        return c;
    }

  /**
     * return calendar value based on data (format "hhmmssnn").
     * @param data the time String.
     * @return Calendar value.
     * @exception NumberFormatException when occurred.
     * @see #toSafeCalendar(String data)
     */
    public static Calendar toSafeTime (String data) throws NumberFormatException {
        if (data == null || data.trim ().length () < 7) {
            return null;
        }
        data = data.trim ();
        // The date fields are left at today's date.
        Calendar c = Calendar.getInstance ();
        c.set (Calendar.HOUR_OF_DAY, Integer.parseInt (data.substring (0, 2)));
        c.set (Calendar.MINUTE, Integer.parseInt (data.substring (2, 4)));
        c.set (Calendar.SECOND, Integer.parseInt (data.substring (4, 6)));
        c.set (Calendar.MILLISECOND, Integer.parseInt (data.substring (6)) * 10);

        return c;
    }

    /**
     * convert the trimmed String to int.
     * @param data the String be converted.
     * @param def the value returned when data is null or not a number.
     * @return the converted value or def.
     */
    public static int toSafeInt (String data, int def) {
        int number = def;
        try {
            // Any parse failure, including overflow or an empty string, falls back to def.
            number = (data == null) ? def : Integer.parseInt (data.trim ());
        } catch (Exception e) {
            // not a number, keep the default value
        }
        return number;
    }

  /**
     * replace every occurrence of from in data with to.
     * for example, transfer "," to be "&comma;" .
     * @param data the String to be converted.
     * @param from the String be replaced
     * @param to the String to change as
     * @return safe String.
     */
    public static String escapeStr(String data, String from, String to) {
        int pos = 0;
        // Throws NullPointerException if data or from is null.
        while ((pos = data.indexOf (from, pos)) != -1) {
            data = data.substring(0, pos) + to + data.substring(pos+from.length());
            // The search resumes just past the inserted text. "," to "&comma;" moves pos by 7.
            pos = pos + to.length();
        }
        return data;
    }

    /**
     * convert integer into string, keep the result as "" when value is null
     * @param data Integer to be convert.
     * @return the safe String
     **/
    public static String escapeInt(Integer data) {
        if( data == null ){
            return "";
        }
        return data.toString();
    }

    /**
     * convert to DB date
     * @param year
     * @param month since January is 1
     * @param day
     * @return the sql Date of the given day
     */
    public static Date toDBDate(int year, int month, int day) {
    	Calendar date = Calendar.getInstance();
    	// month is 1-based, and the current time of day is kept. With the default lenient
    	// Calendar, an out-of-range day rolls into the next month.
    	date.set(year, month-1, day);
    	return new Date(date.getTimeInMillis());
    }

    /**
     * transfer the  num into the type with the ",".
     * @param data the transferred num.
     * @return String with ",".
     */
    public static String transNum(String data){

        String result = "";
        int index = 0;
        String point = "";
        // The fraction, including the dot, is set aside so that only the integer part is grouped.
        if((index = data.indexOf("."))!=-1){
            point = data.substring(data.indexOf("."));
            data = data.substring(0,data.indexOf("."));
        }

        // Groups are taken three digits at a time from the right. "1234567.89" gives
        // "1,234,567.89".
        while (data.length() > 3) {
             result = ","+data.substring(data.length() - 3)+result;
             data = data.substring(0,data.length() - 3);
        }

        result = data+result;

        return result+point;
    }

    /**
     * round the decimal data to an integer, half up.
     * @param data
     * @return String
     */
    public static String getHalfDecimal(String data) {
        // Dividing by 1 at scale 0 with HALF_UP rounds away from zero on .5. "2.5" gives "3" and
        // "-2.5" gives "-3".
        return (new BigDecimal(data)).divide(new BigDecimal("1"),0,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * transfer the AD date yyyy/m/d into the ROC date yyymmdd.
     * @param date
     * @return the ROC date
     */
    public static String transDate(String date){

        // The input needs two slashes. The year is shifted by 1911, so "2008/6/22" gives year 97.
        int year = Integer.parseInt(date.substring(0,date.indexOf("/")))-1911;
        String month = date.substring(date.indexOf("/")+1,date.lastIndexOf("/"));
        if(month.length()==1){
            month = "0"+month;
        }
        String day = date.substring(date.lastIndexOf("/")+1);
        if(day.length()==1){
            day = "0"+day;
        }
        // Years below 100 are padded to three digits, so "2008/6/22" becomes "0970622".
        if(year<100)
            return "0"+year+month+day;
        else
            return year+month+day;
    }

    /**
     * transfer the  yyyy/mm to yyymm.
     * @param ym
     * @return the converted ym
     */
    public static String transYM(String ym){
         if(ym!= null && ym.length()>4){
            // Unlike transDate, the year is not padded, so "2008/6" gives "9706". Inputs of 4 or
            // fewer characters, or null, come back unchanged.
            int year = Integer.parseInt(ym.substring(0,ym.indexOf("/")))-1911;
            String month = ym.substring(ym.indexOf("/")+1);
            if(month.length()==1){
                month = "0"+month;
            }
            return year+month;
         }else{
            return ym;
         }
    }

    /**
     * adds the max day of the month after the YM.
     * @param ym
     * @return ym followed by "/" and the last day of the month
     */
    public static String getDayOfMonth(String ym){

        if(ym!=null && ym.length()>=5 ){

            int year = Integer.parseInt(ym.substring(0,4));
            // The month is read from index 5, which expects "yyyy/mm". A month outside 1 to 12
            // throws ArrayIndexOutOfBoundsException.
            int month = Integer.parseInt(ym.substring(5));
            // Index 0 is a placeholder so that the month indexes the table directly.
            int[] dayOfMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
            // Gregorian leap rule: 2000 and 2008 get 29 days and 1900 does not. "2008/02" gives
            // "2008/02/29".
            if (year % 400 == 0 || year % 4 == 0
                    && year % 100 != 0)
                dayOfMonth[2] = 29;
            return ym+"/"+String.valueOf(dayOfMonth[month]);
        }else
           return ym;
    }
      private static String getLeftString (Object o, int length) {
        StringBuilder space = new StringBuilder();
        // Left-pads with spaces to the given width. A value already that long or longer is
        // returned unpadded.
        int loopNum = length - String.valueOf(o).length();
        for (int i=1; i<=loopNum; i++ ){
          space.append (" ");
        }
        return space.toString()+o.toString();
    }

  /**
     * format Calendar to an Integer composed with year, month, day.
     * <br>e.g. If the date is 2008/6/22, the returned value is 20080622
     * @param date the Calendar.
     * @return integer from the format date (yyyymmdd), or zero if date is null.
     * @see #toDbTimeFormat(Calendar time)
     */
    public static int toDbDateFormat (Calendar date) {
        if (date == null) {
            return 0;
        }
        StringBuilder result = new StringBuilder();
        result.append(date.get(Calendar.DATE));
        // Day and month are zero-padded to two digits each before the year is prepended. 2008/6/22
        // gives 20080622.
        if(result.length() < 2)
            result.insert(0, 0);
        result.insert(0, date.get(Calendar.MONTH)+1);
        if(result.length() < 4)
            result.insert(0, 0);
        result.insert(0, date.get(Calendar.YEAR));
        return Common.toSafeInt(result.toString());
    }


  /**
     * format Calendar to same format as DB ,milliseconds need to add 5 !!!
     * @param time the Calendar.
     * @return String from the format time (HHmmssnn).
     * @see #toDbDateFormat(Calendar date)
     */
    public static String toDbTimeFormat(Calendar time){
        if (time==null){
            return null;
        }
        StringBuilder result = new StringBuilder();
        result.append(time.get(Calendar.MILLISECOND));
        // Milliseconds are padded to three digits, and then second, minute and hour to two digits
        // each, giving HHmmssSSS.
        while (result.length()<3){
            result.insert(0,0);
        }
        result.insert(0,time.get(Calendar.SECOND));
        if (result.length()<5){
            result.insert(0,0);
        }
        result.insert(0,time.get(Calendar.MINUTE));
        if (result.length()<7){
            result.insert(0,0);
        }
        result.insert(0,time.get(Calendar.HOUR_OF_DAY));
        if (result.length()<9){
            result.insert(0,0);
        }

        // Adding 5 and dropping the last digit rounds milliseconds half up to hundredths.
        // 12:30:40.666 gives 123040666 + 5 = 123040671, which becomes "12304067".
        String temp = String.valueOf(new Integer( result.toString()).intValue()+5);
        temp = temp.substring(0,temp.length()-1);
        // An hour below ten loses its leading zero in the int, so it is padded back to 8 digits.
        while (temp.length()<8){
            temp = "0" + temp;
        }
        return  temp;

    }

  /**
     * transfer the value of the date(String) and time(String)
     * to type="Calendar" values.
     * @param date the date String.
     * @param time the time String.
     */
    public static Calendar toSafeTime (String date, String time) throws NumberFormatException {
        // Unlike toSafeCalendar(String, String), the time needs 9 characters and its last three
        // digits are taken as milliseconds directly, without scaling.
        if (date.trim ().length () < 7 || time.trim ().length () < 9) {
            return null;
        }
        date = date.trim ();
        time = time.trim ();
        Calendar c = Calendar.getInstance ();
        c.set (Calendar.YEAR, Integer.parseInt (date.substring (0, 4)));
        c.set (Calendar.MONTH, Integer.parseInt (date.substring (4, 6)) - 1);
        c.set (Calendar.DATE, Integer.parseInt (date.substring (6)));
        c.set (Calendar.HOUR_OF_DAY, Integer.parseInt (time.substring (0, 2)));
        c.set (Calendar.MINUTE, Integer.parseInt (time.substring (2, 4)));
        c.set (Calendar.SECOND, Integer.parseInt (time.substring (4, 6)));
        c.set (Calendar.MILLISECOND, Integer.parseInt (time.substring (6, 9)));
        log.log(Level.FINE,date.substring (0, 4) + "|" +
                                                            date.substring (4, 6) + "|" +
                                                            date.substring (6) + "|" +
                                                            time.substring (0, 2) + "|" +
                                                            time.substring (2, 4) + "|" +
                                                            time.substring (4, 6) + "|" +
                                                            time.substring (6, 9));
        return c;
    }


    public static void main(String[] args) {
        // Sample call that parses 2004-11-18 12:30:40.666.
        Common.toSafeTime("20041118", "123040666");
    }



}
