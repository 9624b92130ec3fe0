/*
 * Converts server timestamps in the form yyyy-MM-dd HH:mm:ss into display strings or epoch
 * milliseconds. Each call builds its own SimpleDateFormat with the device's default time zone and
 * locale, so no formatter is shared between threads. On a parse failure, changeDateFormat and the
 * chat variant return an empty string and changeDateFormatTime returns its input unchanged.
 * changeServerDateFormatToMillis instead throws ParseException to its caller.
 */
package jp.calnenor.pm2.spapp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeFormat {

	/**
	 * yyyy-MM-dd HH:mm:ss → yyyy/MM/dd
	 * */
	public static String changeDateFormat(String date){
		String text = "";

		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd");
			text = df2.format(d);
		} catch (ParseException e) {
		}

		return text;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss → yyyy/MM/dd HH:mm
	 * */
	public static String changeDateFormatTime(String date){
		// Starting from the input means an unparseable value is displayed as it came in.
		String text = date;

		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			text = df2.format(d);
		} catch (ParseException e) {
		}

		return text;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss → MM/dd HH:mm
	 * */
	public static String changeDateFormatTimeForChat(String date){
		String text = "";

		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("MM/dd HH:mm");
			text = df2.format(d);
		} catch (ParseException e) {
		}

		return text;
	}

	/**
	 * Interprets the time in the device's default time zone; BeginnerIcon compares the result with
	 * System.currentTimeMillis.
	 */
	public static long changeServerDateFormatToMillis(String date) throws ParseException
	{
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = df.parse(date);
		return d.getTime();
	}

    /**
     * These hold the same patterns as the literals in the methods above, which do not read them,
     * so changing these alone changes no output.
     */
    private static final String INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String OUTPUT_FORMAT = "yyyy/MM/dd";
	private static final String OUTPUT_FORMAT_TIME = "yyyy/MM/dd HH:mm";
	private static final String OUTPUT_FORMAT_TIME_FOR_CHAT = "MM/dd HH:mm";
}
