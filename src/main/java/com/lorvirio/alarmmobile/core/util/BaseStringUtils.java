/*
 * Static helpers that convert dates, numbers, byte arrays, collections and locale data to strings
 * and back, and build styled text spans for display. SimpleDateFormat is not thread-safe, so the
 * shared formats are only used under a lock. The GMT formatter locks on itself, the GMT parser is
 * guarded by the class-level synchronized methods, and the time-zone parser locks on itself while
 * its zone is set and used. Most parse helpers fall back to a fixed early date or a default number
 * instead of throwing; parseGmtXmlDateNoExceptionHandling rethrows. Locale lookups choose the
 * platform API through BaseVersionUtils.
 */
package com.lorvirio.alarmmobile.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.SparseIntArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public class BaseStringUtils {

    //Example 2017-04-27T14:42:41.507+0000
    public final static SimpleDateFormat GMT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    static {
        // Fixing both the zone and the calendar to GMT/UTC makes output independent of the device
        // zone, so an instant at 14:42:41.507 UTC always prints as 2017-04-27T14:42:41.507+0000.
        GMT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_DATE_FORMAT.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US));
    }

    /**
     * Has no millisecond or offset fields. parse(String) stops after the seconds and ignores
     * trailing text, so 2017-04-27T14:42:41.507+0000 reads as 14:42:41 UTC with the milliseconds
     * dropped.
     */
    public final static SimpleDateFormat GMT_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    static {
        GMT_PARSING_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        GMT_PARSING_FORMAT.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US));
    }

    /**
     * Uses the default locale. Its zone is whatever the last parseXmlDateWithTimeZone call set,
     * because that call changes the shared instance and never restores it.
     */
    public final static SimpleDateFormat SPECIFIED_TIMEZONE_PARSING_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * These time formats use the device default locale, so the AM/PM text follows that locale.
     */
    protected final static SimpleDateFormat TIME_FORMAT_TWELVE_HOUR = new SimpleDateFormat("h:mm a");

    protected final static SimpleDateFormat TIME_FORMAT_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm");

    protected final static SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR = new SimpleDateFormat("h:mm:ss a");

    protected final static SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm:ss");

    protected static StringBuilder sStringBuilder = new StringBuilder();

    /**
     * The formatter appends into sStringBuilder, so the two share one buffer.
     */
    protected static Formatter sFormatter = new Formatter(sStringBuilder);


    /**
     * Whole seconds are truncated, and minutes are not wrapped into hours. For example, 125500 ms
     * becomes 125 s and prints as 02:05, while 3723000 ms prints as 62:03.
     */
    public static String convertMilliSecondsToMinutesAndSecondsString(long duration) {
        int durationInSeconds = (int) (duration / 1000) ;
        int remainingSeconds = durationInSeconds % 60;
        int minutes = durationInSeconds / 60;
        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * A null context gives false instead of throwing.
     */
    public static boolean is24HourFormat(Context context) {
        return (context != null && DateFormat.is24HourFormat(context));
    }

    /**
     * Formats under the GMT_DATE_FORMAT lock, then checks the text against the expected shape: a
     * year starting with 1 or 2, milliseconds, and a +hhmm offset. A mismatch is only logged, and
     * the string is returned unchanged.
     */
    public static String getGmtDateFormatted(Date date) {
        String result;
        synchronized (GMT_DATE_FORMAT) {
            result = GMT_DATE_FORMAT.format(date);
        }

        // filter out bad data
        if (!result.matches("[12][0-9]{3}-[01][0-9]-[0123][0-9]T[0-9]{2}:[0-9]{2}:[0-9]{2}\\.[0-9]{3}\\+[0-9]{4}")) {
            BaseLogger.e(new RuntimeException("Malformed Date"), "Date string = " + result);
        }

        return result;
    }

    /**
     * Locks the same object as getGmtDateFormatted, so calls to the two methods cannot interleave
     * on the shared format.
     */
    public static String getCurrentDateUtc() {
        final Date now = new Date();
        synchronized (GMT_DATE_FORMAT) {
            return GMT_DATE_FORMAT.format(now);
        }
    }

    /**
     * A string made only of whitespace is not treated as empty.
     */
    public static boolean isNullOrEmpty(String stringValue) {
        return stringValue == null || stringValue.equals("");
    }

    /**
     * Bold is applied only when the whole range fits, otherwise the text comes back unstyled. For
     * Hello world with start 6 and length 5, 6+5=11 fits and world becomes bold. Text inserted at
     * the span start later becomes bold; text inserted at its end does not.
     */
    public static SpannableStringBuilder getPartlyBoldedText(String stringToStyle, int stylingStartIndex, int stringLength) {
        SpannableStringBuilder builder = new SpannableStringBuilder(stringToStyle);
        if (stylingStartIndex >= 0 && stylingStartIndex < stringToStyle.length() && stylingStartIndex + stringLength <= stringToStyle.length()) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(boldSpan, stylingStartIndex, stylingStartIndex + stringLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Values are joined with semicolons, so [1, 2, 3] becomes 1;2;3.
     */
    public static String buildIntegerList(List<Integer> values) {
        return buildList(values, ";");
    }

    public static String buildStringList(ArrayList<String> values) {
        return buildList(values, ";");
    }

    public static String buildLongList(Iterable<Long> values) {
        return buildList(values, ";");
    }

    /**
     * Java to Kotlin Conversion, explicit version for Java calling public static String buildLongList(Iterable<Long> values)
     */
    public static String buildLongList(long[] values) {
        // Boxes the primitive array into a List<Long> so it can share the Iterable join.
        return buildList(ArraysKt.toList(values), ";");
    }

    public static String buildList(Iterable<?> values, String delimiter) {
        // No prefix or postfix; limit -1 disables truncation, and a null transform uses each
        // element's toString. An empty iterable gives an empty string.
        return CollectionsKt.joinToString(values, delimiter, "", "", -1, "", null);
    }

    /**
     * Each pair of characters becomes one byte, high nibble first. For example, 1F gives 31, and
     * FF gives byte -1.
     */
    public static byte[] fromHex(String hex)
    {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Input length must be even");

        int len = hex.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i+=2) {
            b[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i+1), 16));
        }
        return b;
    }

    /**
     * Returns uppercase digits and returns null for null input. For example, bytes 0xAB and 0x05
     * give AB05.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return null;

        final char[] HEXDIGITS = "0123456789ABCDEF".toCharArray();

        StringBuilder result = new StringBuilder(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendToHex(result, buf[i], HEXDIGITS);
        }
        return result.toString();
    }

    private static void appendToHex(StringBuilder sb, byte b, char[] hexdigits) {
        // Masking before the shift keeps both indices in 0..15 even for negative bytes, so -1
        // (0xFF) gives FF.
        sb.append(hexdigits[(b & 0xf0) >> 4]).append(hexdigits[b & 0x0f]);
    }

    /**
     * Builds language-country such as en-US. If the locale has no country, the result ends in a
     * bare dash, such as en-. The capacity of 5 is only an initial size.
     */
    public static String buildCultureString(Context context) {
        StringBuilder sb = new StringBuilder(5);
        sb.append(getDeviceLanguage(context));
        sb.append("-");
        sb.append(getDeviceCountry(context));
        return sb.toString();
    }

    private static String getDeviceLanguage(Context context) {
        Locale current = getDeviceLocale(context);
        return current.getLanguage();
    }

    private static String getDeviceCountry(Context context) {
        Locale current = getDeviceLocale(context);
        return current.getCountry();
    }

    /**
     * From Nougat on, the first entry of the configuration's locale list is used; earlier versions
     * read the single locale field.
     */
    private static Locale getDeviceLocale(Context context) {
        Locale current = null;
        if(BaseVersionUtils.isVersionAtLeastNougat())
        {
            current = context.getResources().getConfiguration().getLocales().get(0);
        }
        else
        {
            current = context.getResources().getConfiguration().locale;
        }

        return current;
    }

    /**
     * Sets year 100, January 1, in the default zone; the time of day is kept from now. Failed date
     * parses return this as a far-past sentinel.
     */
    private static Date getArbitraryDateALongTimeAgo() {
        Calendar c = Calendar.getInstance();
        c.set(100, 0, 1);
        return c.getTime();
    }

    /**
     * The synchronized static method locks on the class, and that guards GMT_PARSING_FORMAT. Any
     * exception from parsing, including a malformed string, is logged and replaced with the
     * far-past sentinel.
     */
    public synchronized static Date parseGmtXmlDate(String date) {
        Date result;
        try {
            result = GMT_PARSING_FORMAT.parse(date);
        } catch (Exception e) {
            BaseLogger.e("parseGmtXmlDate date parse failed, exception=" + e.getMessage());
            result = getArbitraryDateALongTimeAgo();
        }
        return result;
    }

    /**
     * Shares the class lock with parseGmtXmlDate; the error is logged and rethrown so the caller
     * decides what to do.
     */
    public synchronized static Date parseGmtXmlDateNoExceptionHandling(String date) throws ParseException {
        Date result;
        try {
            result = GMT_PARSING_FORMAT.parse(date);
        } catch (ParseException e) {
            BaseLogger.e("parseGmtXmlDateNoExceptionHandling date parse failed, exception=" + e.getMessage());
            throw e;
        }
        return result;
    }

    /**
     * The zone is set and used inside one lock, so no other call can swap it in between. For
     * example, 2017-04-27T14:42:41 parsed with a UTC+2 zone yields the instant 12:42:41 UTC.
     */
    public static Date parseXmlDateWithTimeZone(String date, TimeZone timeZone) {
        Date result;
        try {
            synchronized (SPECIFIED_TIMEZONE_PARSING_FORMAT) {
                SPECIFIED_TIMEZONE_PARSING_FORMAT.setTimeZone(timeZone);
                result = SPECIFIED_TIMEZONE_PARSING_FORMAT.parse(date);
            }
        } catch (Exception e) {
            BaseLogger.e("parseXmlDateWithTimeZone date parse failed, exception=" + e.getMessage());
            result = getArbitraryDateALongTimeAgo();
        }
        return result;
    }

    /**
     * Null or empty gives an empty string. Only the first character is changed, so iphone x
     * becomes Iphone x.
     */
    public static String capitalize(String string) {
        if (isNullOrEmpty(string)) {
            return "";
        }

        char first = Character.toUpperCase(string.charAt(0));

        if(string.length() > 1)
        {
            return Character.toUpperCase(first) + string.substring(1);
        }

        return String.valueOf(Character.toUpperCase(first));
    }

    /**
     * Unlike toHex, the digits are lowercase. %02x on a Byte keeps negative values to two digits.
     * For example, AQI= decodes to bytes 1 and 2 and gives 0102.
     */
    public static String base64ToHexString(final String base64) {
        final byte[] bytesString = Base64.decode(base64, Base64.DEFAULT);
        final StringBuilder result = new StringBuilder();
        for(byte eachByte: bytesString) {
            result.append(String.format("%02x", eachByte));
        }
        return result.toString();
    }

    /**
     * Applies form-encoding rules, so a space becomes + and / becomes %2F.
     */
    public static String urlEncode(String rawUrl) {
        try {
            return URLEncoder.encode(rawUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("Unsupported Encoding");
        }
    }

    /**
     * From Nougat on, the two-argument overload with legacy mode is used; older versions only have
     * the one-argument form.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Null or unparseable input gives 0, which callers cannot tell apart from a real 0.
     */
    public static long parseLong(String value) {
        long result;
        try {
            result = Long.parseLong(value);
        }
        catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Null or unparseable input returns the given default.
     */
    public static int parseInt(String value, int defaultIfNotParseable) {
        int result;
        try {
            result = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            result = defaultIfNotParseable;
        }
        return result;
    }

    public static Map<String, String> splitQueryParameters(String url) {
        Map<String, String> queryParams = new HashMap<>();
        // The URL is split first and each key and value is decoded afterwards, so encoded '&', '='
        // or '?' inside values stay part of the value. The limit of 2 keeps any later '?' inside the
        // query part.
        String[] urlParts = url.split("\\?", 2);
        if (urlParts.length > 1) {
            String query = urlParts[1];
            for (String param : query.split("&")) {
                String key = null;
                String value = null;
                // Only the first two pieces are used, so a=b=c keeps b. A param without a value,
                // such as flag or a=, leaves the value null because split drops trailing empty
                // strings. Empty keys are skipped, and a repeated key keeps its last value. A URL
                // without ? yields an empty map. For example, x?a=1&b=%26 gives {a=1, b=&}.
                String[] keyValue = param.split("=");
                try {
                    key = URLDecoder.decode(keyValue[0], "UTF-8");
                    value = URLDecoder.decode(keyValue[1], "UTF-8");
                } catch (ArrayIndexOutOfBoundsException e) {
                    // missing parts stay null
                } catch (UnsupportedEncodingException e) {
                    // Returns whatever pairs were collected before the failure.
                    BaseLogger.e(e, "encountered unsupported encoding when trying to get query parameters from url: " + url);
                    return queryParams;
                }

                if (!isNullOrEmpty(key)) {
                    queryParams.put(key, value);
                }
            }
        }

        return queryParams;
    }

    /**
     * Produces k1,v1;k2,v2 in the map's iteration order. The counter leaves out the trailing
     * semicolon, and a null map gives an empty string.
     */
    public static <T> String buildKeyValueString(Map<T, T> keyValues) {
        StringBuilder builder = new StringBuilder();
        if (keyValues != null) {
            int counter = 0;
            for (Map.Entry<T, T> entryView : keyValues.entrySet()) {
                builder.append(entryView.getKey().toString()).append(",").append(entryView.getValue().toString());
                if (counter != keyValues.size() - 1) {
                    builder.append(";");
                }
                counter++;
            }
        }

        return builder.toString();
    }

    /**
     * Entries come out in ascending key order, so {3→7, 1→5} gives 1,5;3,7.
     */
    public static String buildKeyValueString(SparseIntArray sparseArray) {
        StringBuilder builder = new StringBuilder();
        if (sparseArray != null) {
            for (int i = 0; i < sparseArray.size(); i++) {
                int key = sparseArray.keyAt(i);
                int value = sparseArray.get(key);

                builder.append(key).append(",").append(value);
                if (i != sparseArray.size() - 1) {
                    builder.append(";");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Colors the text between each pair of # marks and removes the marks. Every earlier match has
     * deleted two characters, so original match positions shift left by twice the match count.
     * Tracing a #b# c #d#: the first match 2..5 colors b, then the # at 2 and the shifted # at 3
     * are deleted. The second match 8..11 maps to 6..9, and the result is a b c d.
     * SpannableStringBuilder moves existing spans along with each delete.
     */
    public static CharSequence setForegroundTextToPatternMatchingText(CharSequence initialSequence, int  patternColor) {
        Pattern Tag = Pattern.compile("#(.*?)#");
        SpannableStringBuilder sequence = new SpannableStringBuilder(initialSequence);

        if (Tag != null) {
            Matcher matcher = Tag.matcher(initialSequence);
            int lastIndexOffset = 0;
            while (matcher.find()) {
                int hashTagStartIndex = matcher.start() - lastIndexOffset * 2;
                int hashTagEndIndex = matcher.end() - lastIndexOffset * 2;
                int color = patternColor;
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                sequence.setSpan(span, hashTagStartIndex + 1, hashTagEndIndex - 1, 0);
                // remove the surrounding # markers
                sequence.delete(hashTagStartIndex, hashTagStartIndex + 1);
                sequence.delete(hashTagEndIndex - 2, hashTagEndIndex - 1);
                lastIndexOffset++;
            }
        }
        return sequence;
    }

    /**
     * Replaces the platform separator character, so with a/b and _ on Android the result is a_b.
     */
    public static String replacePathSeparator(String filepath, char replacementSeparator) {
        return filepath.replace(File.separatorChar, replacementSeparator);
    }

    /**
     * Null gives an empty string, and shorter strings come back whole. For example, abcdef with 3
     * gives abc.
     */
    public static String abbreviateString(String string, int maxLength) {
        if(string == null) {
            return "";
        }

        int stringLength = string.length();
        int endIndex = Math.min(stringLength, maxLength);
        return string.substring(0, endIndex);
    }
}
