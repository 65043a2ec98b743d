/*
 * Static helpers for an Android app: screen size and dp-to-pixel conversion, date and month text
 * built on Calendar and the app's month string arrays, and intents that open the calendar,
 * browser, dialer, SMS, mail and the app's own screens. Many helpers reach the application through
 * App.getInstance() for resources, the package manager or the current activity, so that singleton
 * must be ready before they run. The date helpers share getActualTimeStamp's value in seconds and
 * getMonthStr's array lookup. Analytics events all funnel into the three-argument setBatchEvents,
 * which may prefix the key before calling Batch.User.trackEvent.
 */
package edf.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;

import com.batch.android.Batch;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

import edf.lib.App;
import edf.lib.R;
import edf.lib.activity.DetailContactActivity;
import edf.lib.activity.DetailNewsActivity;
import edf.lib.activity.GraphActivity;
import edf.lib.activity.PricesEveryDayActivity;
import edf.lib.activity.VideoActivity;
import edf.lib.activity.base.BaseDefaultActivity;
import edf.lib.manager.AppAuthManager;
import edf.lib.manager.UserManager;
import edf.lib.object.News;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.parceler.Parcels;

public class Tools {

    //============================================================
    //
    //  Fields
    //
    //============================================================
    public static final String LOG_TAG = Tools.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult by goToGraphFromDialogChoose, so the calling
     * activity can match the result coming back from GraphActivity.
     */
    public static final int GRAPH_REQUEST_CODE = 100;

    //============================================================
    //
    //  Public Methods
    //
    //============================================================
    public static int getScreenWidth(final Context context) {
       return getScreenDimen(context, true);
    }

    public static int getScreenHeight(final Context context) {
       return getScreenDimen(context, false);
    }

    /**
     * Reads the default display's size in pixels into a Point and returns its x when getWidth is
     * true, else its y; both public screen getters share this path.
     */
    private static int getScreenDimen(final Context context, boolean getWidth) {
        final WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        final Display screen = wm.getDefaultDisplay();
        final Point size = new Point();
        screen.getSize(size);

        return getWidth ? size.x : size.y;
    }

    /**
     * Converts dip to whole pixels using the display density. A null context falls back to the
     * application instance. Example: density 1.5 and dip 15 give 22.5, plus 0.5 gives 23.0, cast
     * to 23; the added 0.5 makes the cast round instead of always truncating down.
     */
    public static int getPixelDensity(final Context ctx, int dip) {
        Context context = ctx;
        if (context == null) {
            context = App.getInstance();
        }
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // (density pixel) * density + 0.5f
        return (int) (dip * metrics.density + 0.5f);
    }

    /**
     * Get value between 2 integer with Random Number.
     *
     * @param Min the Minimum integer
     * @param Max the Maximum integer
     * @return the random integer generate between 2
     */
    public static int getRandomBetween(int Min, int Max) {
        // nextInt(n) returns 0..n-1, so adding Min makes both bounds inclusive: Min 1 and Max 6
        // call nextInt(6) and yield 1..6. Max must be at least Min, otherwise the bound is not
        // positive and nextInt throws IllegalArgumentException.
        return new Random().nextInt((Max - Min) + 1) + Min;
    }

    public static long getActualTimeStamp() {
        Date date = Calendar.getInstance().getTime();
        Timestamp timestamp = new java.sql.Timestamp(date.getTime());

        // Returns whole seconds since the epoch; the milliseconds are dropped by the integer
        // division, and callers multiply by 1000 to get back to milliseconds.
        return timestamp.getTime() / 1000L;
    }

    public static String getActualDate() {
        final Calendar calendar = Calendar.getInstance();
        // Round-tripping through getActualTimeStamp drops the sub-second part; the day, month and
        // year come out the same as for the raw current time.
        calendar.setTimeInMillis(getActualTimeStamp() * 1000L);

        String dateStr = "";
        // Builds "day Month year" with the full month name from resources; the day is not
        // zero-padded, so the first of a month prints as "1".
        dateStr = calendar.get(Calendar.DAY_OF_MONTH) + " " + getMonthStr(calendar.get(Calendar.MONTH), true) + " " + calendar.get(Calendar.YEAR);
        return dateStr;
    }

    public static int getActualYear() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getActualTimeStamp() * 1000L);

        return calendar.get(Calendar.YEAR);
    }



    /**
     * Get the full month name of a timestamp
     * @param timestamp : the timestamp in milliseconds
     * @return month : string representing the month
     */
    public static String getMonthFromTimestamp(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        // Calendar.MONTH is zero-based (January is 0), which is exactly the index range
        // getMonthStr accepts.
        return getMonthStr(cal.get(Calendar.MONTH), true);
    }


    /**
     * Get the year of a timestamp
     * @param timestamp : the timestamp in milliseconds
     * @return year : year represented by the timestamp
     */
    public static int getYearFromTimestamp(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        return cal.get(Calendar.YEAR);
    }

    /**
     * Recursively delete all files in path folder
     * @param path : the path of the folder
     */
    public static void deleteRecursive(File path){
        // Children are removed before their parent, because File.delete only removes a directory
        // once it is empty.
        if (path.isDirectory()) {
            for (File child : path.listFiles())
                deleteRecursive(child);
        }

        Log.d(LOG_TAG, path.getName() + " gonna be delete");
        path.delete();
    }

    /**
     * Add Event to the Phone Calendar without an end date
     * @param activity
     * @param title : the event title
     * @param description : the event description
     * @param startDate : the date of the event
     */
    public static void addEvent(Activity activity, String title, String description, long startDate){
        // Passes 0 as the end date, which the full overload treats as "no end time" and leaves out
        // of the intent.
        addEvent(activity, title, description, startDate, 0);
    }

    /**
     * Add Event to the Phone Calendar
     * @param activity
     * @param title : the event title
     * @param description : the event description
     * @param startDate : the date of the event
     * @param endDate : the date of the end of the event (ignored if not positive)
     */
    public static void addEvent(Activity activity, String title, String description, long startDate, long endDate){
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate);
        // Only a positive end date is added, so 0 or a negative value lets the calendar app choose
        // its own end time.
        if(endDate > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate);
        }

        // The activity is started only when some installed app can handle the insert intent;
        // otherwise the call does nothing and the caller is not told.
        if (intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Open the URL in the INTERNET Browser
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url){
        // Null or empty URLs return before Uri.parse, so no intent is built or started for them.
        if(TextUtils.isEmpty(url)){
            return;
        }

        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(openBrowserIntent);
    }

    /**
     * Open the Telephone Call application with the phoneNumber
     * @param context
     * @param phoneNumber : the number to call
     */
    public static void callNumber(Context context, String phoneNumber){
        // The number is put into a "tel:" URI unchanged; ACTION_DIAL only opens the dialer with
        // the number filled in and does not place the call.
        String uri = "tel:" + phoneNumber ;

        // Create intent to dial phone number
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));

        context.startActivity(intent);
    }

    /**
     * Open the Telephone SMS/MMS application with the phoneNumber
     * @param context
     * @param phoneNumber : the number to send the message to
     * @param message : the message to be sent
     */
    public static void sendTextMessage(Context context, String phoneNumber, String message){
        sendTextMessage(context, phoneNumber, message, null);
    }

    public static void sendTextMessage(Context context, String phoneNumber, String message, Uri fileDraw){
        // Create intent to sms/mms
        context.startActivity(getSmsMmsIntent(phoneNumber, message, fileDraw));
    }

    /**
     * With an attachment, builds an ACTION_SEND intent typed image/gif that carries the text,
     * number and file as extras; without one, builds ACTION_SENDTO with a "smsto:" URI so only
     * messaging apps receive it. Both branches put the text under "sms_body".
     */
    public static Intent getSmsMmsIntent(String phoneNumber, String message, Uri fileDraw){
        Intent sendIntent;
        if(fileDraw != null) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("address", phoneNumber);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileDraw);
            sendIntent.setType("image/gif");
        }else{
            String uri = "smsto:" + phoneNumber;
            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            sendIntent.putExtra("sms_body", message);
        }
        return sendIntent;
    }

    /**
     * Open the MAIL application
     * @param context
     * @param subject : the subject of the mail
     * @param emails : the list of email to send the mail
     * @param text : the message to send
     */
    public static void sendEmail(Context context, String subject, String[] emails, String text){
        sendEmail(context, subject, emails, text, null);
    }

    public static void sendEmail(Context context, String subject, String[] emails, String text, Uri fileDraw){
        Intent emailIntent = getEmailIntent(subject, emails, text, fileDraw);

        // A chooser lets the user pick a mail app; FLAG_ACTIVITY_NEW_TASK lets a context that is
        // not an activity start it.
        Intent intent = Intent.createChooser(emailIntent, "Envoyer un email");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent getEmailIntent(String subject, String[] emails, String text, Uri fileDraw){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");

        // Only the first address goes in the To field and the rest are copied. Example: three
        // addresses put index 0 in EXTRA_EMAIL and indexes 1 and 2, in order, in EXTRA_CC. A null
        // or empty array leaves both fields unset.
        if (emails != null && emails.length > 0) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emails[0]});
            // the other addresses go in copy
            if (emails.length > 1) {
                String[] ccEmails = null;
                ccEmails = new String[emails.length - 1];
                for(int i = 1 ; i < emails.length ; i++){
                    ccEmails[i - 1] = emails[i];
                }
                emailIntent.putExtra(Intent.EXTRA_CC, ccEmails);
            }
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        if(fileDraw != null){
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileDraw);
        }
        return emailIntent;
    }

    /**
     * Open the customer login page if a supported browser is enabled
     * @param activity
     */
    public static void openCustomerAccess(Activity activity){
        try {
            // The login page opens only when at least one of three browser packages is enabled on
            // the device. The checks short-circuit, so the first enabled package stops the search.
            if(AppAuthManager.get().isAppEnabled(activity, "com.android.chrome")
                    || AppAuthManager.get().isAppEnabled(activity, "org.mozilla.firefox")
                    || AppAuthManager.get().isAppEnabled(activity, "com.sec.android.app.sbrowser")){
                AppAuthManager.get().openLoginPage(activity);
            }else{
                DisplayUtils.displayToast(R.string.browser_disabled);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DisplayUtils.displayToast(R.string.browser_disabled);
        }
    }


    /**
     * Open the News (type Video or no)
     * @param context
     * @param info
     */
    public static void openNews(Context context, News info){

        // isVideo chooses the screen: video items go to VideoActivity with their id, type, title
        // and URL, all others to the news detail screen.
        if(info.isVideo){
            openVideoPlayer(context, info.idVideo, info.typeVideo, info.title, info.videoUrl);
        }else{
            openDetailsNews(context, info, "");
        }
    }

    public static void openDetailsNews(Context context, News info, String idxEdf){
        // Without a connection a toast is shown and nothing opens. The context is used only for
        // this check and the toast; the intent is built and started from App's current activity.
        if (!NetworkUtil.hasConnection(context)) {
            ViewUtil.makeToast(context, context.getResources().getString(R.string.error_no_connection));
            return;
        }

        Intent intent = new Intent(App.getInstance().getCurrentActivity(), DetailNewsActivity.class);
        intent.putExtra("ARG_NEWS_ITEM", Parcels.wrap(info));
        App.getInstance().getCurrentActivity().startActivity(intent);
    }

    public static void openVideoPlayer(Context context, String idVideo, int typeVideo, String titleVideo, String urlVideo){
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("ARG_ID_VIDEO", idVideo);
        intent.putExtra("ARG_TYPE_VIDEO", typeVideo);
        intent.putExtra("ARG_TITLE_VIDEO", titleVideo);
        intent.putExtra("ARG_URL_VIDEO", urlVideo);
        // The intent is built from the given context but started from App's current activity, so
        // that activity must exist when this runs.
        App.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * @param context
     * @param rank
     * @param fromWhoToContact
     */
    public static void goToDetailsContact(Context context, int rank, boolean fromWhoToContact) {
        Intent intent = new Intent(context, DetailContactActivity.class);
        intent.putExtra("ARG_RANK", rank);
        intent.putExtra("ARG_FROM_WHO_TO_CONTACT", fromWhoToContact);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param idJob
     * @param fromWhoToContact
     * @param ceeRecapTitle
     * @param ceeRecapText
     */
    public static void goToDetailsContactById(Context context, int idJob, boolean fromWhoToContact, String ceeRecapTitle, String ceeRecapText) {
        Intent intent = new Intent(context, DetailContactActivity.class);
        intent.putExtra("ARG_JOB_ID", idJob);
        intent.putExtra("ARG_FROM_WHO_TO_CONTACT", fromWhoToContact);
        intent.putExtra("ARG_CEE_RECAP_TITLE", ceeRecapTitle);
        intent.putExtra("ARG_CEE_RECAP_INFO", ceeRecapText);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToElectricityPrices(Context context){
        Intent intent =  new Intent(context, PricesEveryDayActivity.class);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param title
     * @param typeData
     * @param paramsGraphFirst
     * @param paramsGraphSecond
     * @param country : the country, sent as empty when null
     */
    public static void goToGraph(Context context, String title, int typeData, String paramsGraphFirst, String paramsGraphSecond, String country){
        Intent intent = new Intent(context, GraphActivity.class);
        intent.putExtra("ARG_TITLE", title);
        intent.putExtra("ARG_TYPE_DATA", typeData);
        intent.putExtra("ARG_PARAMS_GRAPH_FIRST", paramsGraphFirst);
        intent.putExtra("ARG_PARAMS_GRAPH_SECOND", paramsGraphSecond);
        // A null country is sent as an empty string, so GraphActivity always receives a non-null
        // value for this key.
        intent.putExtra("ARG_COUNTRY", country == null ? "" : country);
        context.startActivity(intent);
    }

    public static void goToCEEGraph(Context context, boolean isCeePrice){
        Intent intent = new Intent(context, GraphActivity.class);
        // The title comes from one of two string resources chosen by isCeePrice, and the same flag
        // is also passed on as ARG_IS_CEE_PRICE.
        intent.putExtra("ARG_TITLE", isCeePrice ? context.getString(R.string.title_graph_cee_price) : context.getString(R.string.title_graph_cee_volume));
        intent.putExtra("ARG_TYPE_DATA", 3);
        intent.putExtra("ARG_IS_CEE_PRICE", isCeePrice);
        context.startActivity(intent);
    }

    /**
     * Same extras as goToGraph, but it is started for a result with GRAPH_REQUEST_CODE, which is
     * why a BaseDefaultActivity is required instead of a plain Context.
     */
    public static void goToGraphFromDialogChoose(BaseDefaultActivity context, String title, int typeData, String paramsGraphFirst, String paramsGraphSecond, String country){
        Intent intent = new Intent(context, GraphActivity.class);
        intent.putExtra("ARG_TITLE", title);
        intent.putExtra("ARG_TYPE_DATA", typeData);
        intent.putExtra("ARG_PARAMS_GRAPH_FIRST", paramsGraphFirst);
        intent.putExtra("ARG_PARAMS_GRAPH_SECOND", paramsGraphSecond);
        intent.putExtra("ARG_COUNTRY", country == null ? "" : country);
        context.startActivityForResult(intent, GRAPH_REQUEST_CODE);
    }

    public static void goToGraph(Context context, String title, int typeData, String paramsGraphFirst, String country){
        // Delegates with a null second parameter, so GraphActivity receives no value for
        // ARG_PARAMS_GRAPH_SECOND.
        goToGraph(context, title, typeData, paramsGraphFirst, null, country);
    }

    /**
     * Looks up a zero-based month index in the full or abbreviated string array from resources. An
     * index outside 0..11 returns "" instead of throwing, so callers that pass Calendar.MONTH
     * values always get a name.
     */
    public static String getMonthStr(int month, boolean isFullMonth){
        String monthStr = "";

        final String [] MONTHS;
        if(isFullMonth){
            MONTHS = App.getInstance().getApplicationContext().getResources().getStringArray(R.array.month_complete_array);
        }else {
            MONTHS = App.getInstance().getApplicationContext().getResources().getStringArray(R.array.month_abbvr_array);
        }
        if(month >= 0 && month <= 11 ) {
            monthStr = MONTHS[month];
        }

        return monthStr;
    }

    /**
     * Parses both strings with the caller's format and returns true when the first date is
     * strictly later than the second; equal dates give false. If either string fails to parse, it
     * returns true.
     */
    public static boolean isAfter(String dateBefore, String dateAfter, SimpleDateFormat sdf) {
        boolean idAfter = false;

        try {
            Date dateBef = sdf.parse(dateBefore);
            Date dateAft = sdf.parse(dateAfter);
            idAfter = dateBef.after(dateAft);
        } catch (ParseException e) {
            e.printStackTrace();
            idAfter = true;
        }
        return idAfter;
    }

    /**
     * Same "day Month year" layout as getActualDate, but for any millisecond value and with a
     * choice of full or abbreviated month name.
     */
    public static String getDateFotmatMonth(long dateInMilli, boolean isFullMonth){
        String dateStr = "";

        Date date = new java.util.Date(dateInMilli);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        dateStr = calendar.get(Calendar.DAY_OF_MONTH) + " " + getMonthStr(calendar.get(Calendar.MONTH), isFullMonth) + " " + calendar.get(Calendar.YEAR);
        return dateStr;
    }

    /**
     * Generate new Date based on nbDays + now
     * @param nbDays
     * @return the formatted date
     */
    public static String getDateStrFromToday(final int nbDays){
        long timestamp = getActualTimeStamp();

        Log.d("getDateStrFromToday", "nbDays = " + nbDays);
        String dateStr = "";
        // Zero days uses getActualDate; any other count adds 86400 seconds per day, so 2 adds
        // 172800 seconds and a negative count moves back in time. The sum is then multiplied by
        // 1000 for getDateFotmatMonth, which expects milliseconds.
        if(nbDays == 0) {
            Log.d("getDateStrFromToday", " == 0 / " + timestamp);
            dateStr = getActualDate();
        }else{
            timestamp = timestamp + (86400L * nbDays);
            Log.d("getDateStrFromToday", " != 0 / " + timestamp);
            dateStr = getDateFotmatMonth((timestamp * 1000), true);
        }
        return dateStr;
    }

    /**
     * Same day shift as getDateStrFromToday, but formats as "yyyy-MM-dd" in the French locale,
     * giving a zero-padded numeric date instead of a month name.
     */
    public static String getPPDateStrFromToday(final int nbDays){
        long timestamp = getActualTimeStamp();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

        Log.d("getPPDateStrFromToday", "nbDays = " + nbDays);
        String dateStr = "";
        if(nbDays != 0) {
            timestamp = timestamp + (86400L * nbDays);
            Log.d("getPPDateStrFromToday", " != 0 / " + timestamp);
        }

        Date date = new Date(timestamp * 1000);
        dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Get Hour in timezone Format (ex. +02:00)
     * @return the timezone offset without the "GMT" prefix
     */
    public static String getOnlyHourFromTimezone(){
        String hour = "";
        // The five-letter Z pattern formats the default time zone's current offset with a colon
        // between hours and minutes; any "GMT" text in the result is then removed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZZ", Locale.FRANCE);
        TimeZone timezone = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone.getID()));
        Calendar mCurrentTime = Calendar.getInstance();
        long millis = mCurrentTime.getTimeInMillis();
        hour = simpleDateFormat.format(new Date(millis));
        hour = hour.replace("GMT", "");
        return hour;
    }

    public static int getNumberOfDays(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set so that a current day of 29 to 31 cannot roll the date into the next month
        // before the maximum is read. month is zero-based, so February of a leap year (month 1)
        // gives 29.
        calendar.set(year, month, 1);
        int day = calendar.getActualMaximum(Calendar.DATE);
        return day;
    }

    public static JSONObject getBatchJSONObject(HashMap<String, String> paramsMap) {
        final JSONObject json = new JSONObject();

        try {
            Set<String> keys = paramsMap.keySet();
            // Each entry of the map becomes a string property of the JSON object; a JSONException
            // is only printed, and the object built so far is still returned.
            for(String key: keys)
                json.put(key, paramsMap.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static void setBatchEvents(final String key){
        // The empty string is the "no parameter" marker that the three-argument overload checks
        // for.
        setBatchEvents(key, "", null);
    }

    public static void setBatchEvents(final String key, final String param){
        setBatchEvents(key, param, null);
    }

    /**
     * param must not be null, because equalsIgnoreCase is called on it; the shorter overloads pass
     * "" when there is none.
     */
    public static void setBatchEvents(String key, final String param, final JSONObject json){

        // internal users get their own event keys
        if (UserManager.get().getUser() != null && UserManager.get().getUser().isInterne) {
            key = "int_"+key;
        }

        Log.d(LOG_TAG, "setBatchEvents - key : " + key);

        // Picks the trackEvent overload: key alone when param is empty and there is no JSON, key
        // plus param when there is no JSON, and all three otherwise.
        if(param.equalsIgnoreCase("") && json == null){
            Batch.User.trackEvent(key);
            Log.d("BATCH_EVENT", "Event : " + key);
        }else if(json == null){
            Batch.User.trackEvent(key, param);
            Log.d("BATCH_EVENT", "Event : " + key + " / " + param);
        }else{
            Batch.User.trackEvent(key, param, json);
            Log.d("BATCH_EVENT", "Event : " + key + " / " + param + " / " + json);
        }
    }

    public static String loadJSONFromAsset(final String assetName) {
        String json = null;
        try {
            InputStream is = App.getInstance().getAssets().open(assetName);

            // The buffer is sized from available() and filled by one read call, and the bytes are
            // decoded as UTF-8. Any IOException returns null instead of text.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String cleanString(final String source){
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // removes every character outside ASCII: "é" becomes "e". Characters with no ASCII base
        // are removed entirely.
        return Normalizer.normalize(source, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static boolean isEmpty(final String source){
        // Only null or a string of spaces counts as empty; a tab or newline makes it non-empty.
        return source == null || source.matches("[ ]*");
    }

    public static String getTextFirstLetterUpperCase(String str) {
        if(isEmpty(str))
            return "";

        // Upper-cases the first character and lower-cases all the others, so "hELLO" becomes
        // "Hello". A blank string returns "" before this line runs.
        str = str.substring(0,1).toUpperCase() + str.substring(1).toLowerCase();
        return str;
    }

    /** VERSION NAME **/
    public static String getVersionName(Context context, boolean isPrefix){
        String prefix = isPrefix ? context.getResources().getString(R.string.version).toUpperCase() : "";

        // A space always separates the prefix from the version, so with isPrefix false the result
        // starts with a space.
        return prefix + " " + getValueVersionName(context);
    }

    public static String getValueVersionName(Context context){
        // "1.0" is returned when the package info cannot be found.
        String version = "1.0";

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }

        if(pi != null){
            version = pi.versionName;
        }
        return version;
    }

    public static boolean checkIfEmail(final String email){
        // Matches the whole string against Android's built-in email pattern; a null argument is
        // not accepted.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Compare 2 version app with string
     *
     * @param cliVersion the internal version
     * @param webVersion the latest version
     * @return 1 if cliVer &gt; webVer,
     * 		   0 if cliVer == webVer or webVer is null,
     * 		   -1 if cliVer &lt; webVer
     */
    public static int compareVersionApp(String cliVersion, String webVersion) {
        Log.d(LOG_TAG, "compareVersionApp - internal / latest : " + cliVersion + " / " + webVersion);
        // A null latest version compares as equal (0). cliVersion must not be null, since split is
        // called on it.
        if(webVersion == null)
            return 0;

        String[] cliVersionSplit = cliVersion.split("\\.");
        String[] webVersionSplit = webVersion.split("\\.");

        int i = 0;
        // Skips the leading parts that are textually equal; i ends at the first differing part or
        // at the end of the shorter version.
        while(i < cliVersionSplit.length && i < webVersionSplit.length && cliVersionSplit[i].equals(webVersionSplit[i])) {
            i++;
        }
        if(i < cliVersionSplit.length && i < webVersionSplit.length) {
            // The first differing parts are compared as integers, so "2.3.1" against "2.10"
            // compares 3 with 10 and returns -1. Both parts must be numeric, or Integer.valueOf
            // throws NumberFormatException.
            int diff = Integer.valueOf(cliVersionSplit[i]).compareTo(Integer.valueOf(webVersionSplit[i]));
            return Integer.signum(diff);
        }else{
            // When one version is a prefix of the other, the longer one counts as newer: "2.3"
            // against "2.3.1" gives signum(2 - 3) = -1, and equal versions give 0.
            return Integer.signum(cliVersionSplit.length - webVersionSplit.length);
        }
    }


    public static boolean containsIgnoreCase(String str, String searchStr){
        // Lower-cases both strings before contains; neither argument may be null.
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    public static boolean isAfter(long dateBefore, long dateAfter){
        // Strict comparison of two raw time values: equal values return false.
        return dateBefore > dateAfter;
    }


}
