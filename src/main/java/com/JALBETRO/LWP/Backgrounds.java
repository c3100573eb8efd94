/*
 * Keeps a set of dated, animated background planes for the native renderer. They are described by
 * a local backgrounds.xml and PNG images, and both are kept in step with Kii cloud storage. init
 * creates the folders, initializes Kii and loads the XML, and loading also starts a download task
 * for each plane's PNG. refresh pushes each plane's image path, rectangle and packed frames
 * through JNI while today falls between the start and end dates; otherwise it clears them. It
 * then, at most once per day of the month, starts a background check for a newer XML. That task
 * downloads the XML only when its server modified time changed, reloads it, and swaps the result
 * into mBackgroundPlanes under the lock refresh holds.
 */
package com.JALBETRO.LWP;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Xml;

import com.kii.cloud.storage.Kii;
import com.kii.cloud.storage.KiiObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Backgrounds {

    /**
     * Holds only a day of the month from 1 to 31, not a full date. A check on the 5th followed by
     * no refresh until the 5th of the next month stores the same number, so that day's check is
     * skipped.
     */
    public static final String LAST_XML_DOWNLOAD_DAY_BACKGROUNDS = "com.JALBETRO.LWP.last_xml_download_day_backgrounds";
    /**
     * Server modified time of the last downloaded XML; any difference, not only a newer time,
     * triggers a download.
     */
    public static final String LAST_XML_MODIFIED_TIME_BACKGROUNDS = "com.JALBETRO.LWP.last_xml_modified_time_backgrounds";

    /**
     * Nothing in this class assigns mContext or mPreferences, so the creator sets both before
     * init. Release builds read mContext for the folder path, and refresh and the download task
     * read mPreferences.
     */
    public Context mContext = null;
    public SharedPreferences mPreferences = null;

    private File mDirectoryRoot = null;
    private File mDirectoryImages = null;

    /**
     * Null until an XML loads; the download task replaces it after fetching a changed file.
     */
    public BackgroundPlanes mBackgroundPlanes = null;

    //
    // Public methods
    //

    public void init() {

        // mkdirs also creates missing parent folders. The root directory must exist before Images
        // is made.
        mDirectoryRoot = new File(getBackgroundsPath());
        mDirectoryImages = new File(getBackgroundsPath() + "/Images");

        try {

            if (!mDirectoryRoot.exists()) {
                mDirectoryRoot.mkdirs();
            }
            if (!mDirectoryImages.exists()) {
                mDirectoryImages.mkdir();
            }

            // Kii is initialized before any download task can call Kii.bucket.
            Kii.initialize("YOUR_KII_APP_ID", "YOUR_KII_APP_KEY", Kii.Site.US);

            // Any exception earlier in this block skips initialization and loading. refresh
            // retries the load while this stays null.
            mBackgroundPlanes = loadBackgroundPlanesFromXML();

        } catch (Exception e) {
            Log.e(e.toString(), false);
        }
    }

    /**
     * Synchronized on this object, the same lock the download task takes to swap
     * mBackgroundPlanes, so the list is not replaced mid-walk.
     */
    public synchronized void refresh() {

        // Returns before any load or network check, so previews and the app-not-found case never
        // touch the files or Kii.
        if (JNI.isPreview() || JNI.isAppNotFound())
        {
            return;
        }

        try {

            if (mBackgroundPlanes == null) {
                mBackgroundPlanes = loadBackgroundPlanesFromXML();
            }

            if (mBackgroundPlanes != null) {

                Calendar dateCalendarNow = Calendar.getInstance();

                Log.d("Backgrounds Now: " + calendarToDateString(dateCalendarNow)
                        + "  Start: " + calendarToDateString(mBackgroundPlanes.mDateStart)
                        + "  End: " + calendarToDateString(mBackgroundPlanes.mDateEnd));

                // When we refresh, setup the backgrounds if we are within the date range
                if (mBackgroundPlanes.mDateStart.compareTo(dateCalendarNow) <= 0
                        && mBackgroundPlanes.mDateEnd.compareTo(dateCalendarNow) >= 0) {

                    JNI.clearBackgroundPlanes();

                    for (int i = 0; i < mBackgroundPlanes.mPlanes.size(); i++) {
                        BackgroundPlane plane = mBackgroundPlanes.mPlanes.get(i);

                        // package up the animation frames
                        float framesArray[] = new float[plane.mFrames.size() * 3];
                        for (int j = 0; j < plane.mFrames.size(); j++) {
                            AnimationFrame frame = plane.mFrames.get(j);
                            framesArray[(j * 3) + 0] = frame.mTime;
                            framesArray[(j * 3) + 1] = frame.mX;
                            framesArray[(j * 3) + 2] = frame.mY;
                        }

                        // The path is built the same way as in downloadPNGs. The PNG downloads run
                        // asynchronously, so the file may not exist yet when this path is passed.
                        JNI.addBackgroundPlane(mDirectoryImages + "/" + plane.mPNGID + ".png",
                                plane.mPosition.mLeft, plane.mPosition.mRight,
                                plane.mPosition.mTop, plane.mPosition.mBottom,
                                plane.mFrames.size(), framesArray);
                    }
                } else {

                    JNI.clearBackgroundPlanes();
                }
            } else {

                Log.d("mBackgroundPlanes == null");
                JNI.clearBackgroundPlanes();
            }

            // See if there's a new xml online
            queryNewXML();

        } catch (Exception e) {
            Log.e(e.toString(), false);
        }
    }

    //
    // Private helpers
    //

    private Calendar loadDateFromXML(File file, String which) {

        Log.d("loadDateStartFromXML()");

        Calendar dateCalendar = null;

        // The file is opened once per date and once more for the planes. Each read starts again
        // from the root element, and the stream is closed even when the date fails to convert.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {

            BackgroundsXmlParser parser = new BackgroundsXmlParser();
            // parseDate returns null on a parse failure, and readDate returns a non-date marker
            // when the tag is absent. Either one makes dateStringToCalendar throw, which lands in
            // the catch below.
            String dateString = parser.parseDate(fileInputStream, which);
            dateCalendar = dateStringToCalendar(dateString);

            Log.d("  " + which + "  dateStringFromXML: " + dateString + "  dateString: " + calendarToDateString(dateCalendar));

        } catch (Exception e) {

            Log.e(e.toString(), false);
            // The fallback splits into year 0, month index -1 and day 0, which the lenient
            // GregorianCalendar turns into a date long before today. A failed start date therefore
            // never blocks display, while a failed end date makes refresh clear the planes.
            dateCalendar = dateStringToCalendar("0000-00-00");
        }

        return dateCalendar;
    }

    // Returns null if there's no backgrounds hosted
    private BackgroundPlanes loadBackgroundPlanesFromXML() {

        Log.d("loadBackgroundPlanesFromXML()");
        BackgroundPlanes backgroundPlanes = null;

        File file = new File(mDirectoryRoot + "/backgrounds.xml");
        try {
            // A missing file is not detected by the date reads, because loadDateFromXML catches
            // FileNotFoundException and falls back. It surfaces only when the planes stream is
            // opened below, and the catch there returns null.
            backgroundPlanes = new BackgroundPlanes();

            // Copy the start date
            backgroundPlanes.mDateStart = loadDateFromXML(file, "DateStart");
            // Set the hours to 0
            backgroundPlanes.mDateStart.set(Calendar.HOUR_OF_DAY, 0);
            backgroundPlanes.mDateStart.set(Calendar.MINUTE, 0);
            backgroundPlanes.mDateStart.set(Calendar.SECOND, 0);

            // Copy the end date
            backgroundPlanes.mDateEnd = loadDateFromXML(file, "DateEnd");
            // Set the time to 23:59:59
            backgroundPlanes.mDateEnd.set(Calendar.HOUR_OF_DAY, 23);
            backgroundPlanes.mDateEnd.set(Calendar.MINUTE, 59);
            backgroundPlanes.mDateEnd.set(Calendar.SECOND, 59);

            // Copy the planes data
            FileInputStream fileInputStream = new FileInputStream(file);
            BackgroundsXmlParser parser = new BackgroundsXmlParser();
            // parsePlanes returns null on a parse error. toString below then throws on the null
            // list, and the generic catch makes the whole load return null.
            backgroundPlanes.mPlanes = parser.parsePlanes(fileInputStream);

            fileInputStream.close();

            Log.d(backgroundPlanes.toString());

            // Every successful load, including each reload by the download task, starts one task
            // per plane; the task skips PNGs that already exist.
            downloadPNGs(backgroundPlanes);

        } catch (FileNotFoundException fnfe) {

            Log.d("  XML file not found: " + file.getAbsolutePath());
            backgroundPlanes = null;

        } catch (Exception e) {

            Log.e(e.toString(), false);
            backgroundPlanes = null;
        }

        return backgroundPlanes;
    }

    private void downloadPNGs(BackgroundPlanes backgroundPlanes) {

        if (backgroundPlanes != null) {

            Log.d("downloadPNGs()");

            for (int i = 0; i < backgroundPlanes.mPlanes.size(); i++) {

                BackgroundPlane plane = backgroundPlanes.mPlanes.get(i);
                // Must match the path refresh hands to addBackgroundPlane, or the renderer would
                // look for a file that was never written.
                String filename = mDirectoryImages + "/" + plane.mPNGID + ".png";

                // Fetch the PNG in the background unless it is already stored
                new AsyncTaskKiiDownloadFile().execute(plane.mPNGBucket, plane.mPNGID, "png", filename);
            }
        }

    }

    private void queryNewXML() {

        // getting the current day of the month (1-31)
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The default 0 never equals a day of the month, so the first call always checks.
        int lastXMLDownloadDay = mPreferences.getInt(LAST_XML_DOWNLOAD_DAY_BACKGROUNDS, 0);
        Log.d("queryNewXML()  dayOfMonth: " + dayOfMonth + " lastXMLDownloadDay: " + lastXMLDownloadDay);

        if (dayOfMonth != lastXMLDownloadDay) {

            Log.d("  dayOfMonth != lastXMLDownloadDay");

            // Check for the new xml only if the day has changed
            SharedPreferences.Editor editor = mPreferences.edit();
            // The day is saved before the download starts, so a failed download is not retried
            // until the day number changes.
            editor.putInt(LAST_XML_DOWNLOAD_DAY_BACKGROUNDS, dayOfMonth);
            editor.commit();

            Log.d("  Check for new .xml from Kii");

            // Fetch the xml in the background if it changed online
            if (JNI.isDebugBuild()) {
                // Task parameters are bucket, object ID, kind and target path. The path is null
                // for the XML because the task builds it from mDirectoryRoot.
                new AsyncTaskKiiDownloadFile().execute("JALBETRO_LWP_TEST", "5732d7e0-aa46-11e4-84b6-22000af941bb", "xml", null);
            } else {
                new AsyncTaskKiiDownloadFile().execute("JALBETRO_LWP", "e82dcb60-beb9-11e4-8e6d-22000ae30829", "xml", null);
            }
        }
    }

    private String getBackgroundsPath() {

        String dir;

        if (JNI.isDebugBuild()) {

            // Debug builds keep the files in external storage
            dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Jalbetro/Backgrounds";
        } else {

            // Release builds use the app's private files folder, which needs mContext to be set.
            dir = mContext.getFilesDir().getAbsolutePath() + "/Backgrounds";
        }

        return dir;
    }

    private Calendar dateStringToCalendar(String string) {
        // Expects numeric year-month-day separated by hyphens; the month is made zero-based, so 03
        // becomes index 2. Fewer than three parts, or a non-number, throws, and loadDateFromXML
        // catches it.
        String[] parts = string.split("-");
        return new GregorianCalendar(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]));
    }

    /**
     * No zero padding: month 3, day 1 prints as -3-1.
     */
    private static String calendarToDateString(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }


    //
    // Classes
    //

    class AsyncTaskKiiDownloadFile extends AsyncTask<String, Void, Integer> {

        /**
         * Returns 0 after a download, a skip or an unchanged XML, and -1 on any exception;
         * onPostExecute does nothing with the result.
         */
        @Override
        protected Integer doInBackground(String... params) {

            try {

                File file = null;

                // A kind other than xml or png leaves file null. The object is still refreshed,
                // but bDownloadBody stays false, so nothing is written.
                if (params[2].equals("xml")) {

                    // Construct a target file path
                    file = new File(mDirectoryRoot + "/backgrounds.xml");
                } else if (params[2].equals("png")) {

                    // The target path passed in for png
                    file = new File(params[3]);

                    // If the file exists already then don't re-download
                    if (file.exists()) {
                        Log.d("PNG file " + file.getAbsolutePath() + " already exists");
                        return 0;
                    }
                }

                // Check the refresh tag to see if we should re-download this object online
                Log.d("Refreshing object " + params[0] + " " + params[1]);

                String kiiObjectID = params[1];
                KiiObject obj = Kii.bucket(params[0]).object(kiiObjectID);
                // Fetches the object's metadata from the server on this background thread; its
                // modified time is compared below.
                obj.refresh();

                long modifiedTime = obj.getModifedTime();

                boolean bDownloadBody = false;

                if (params[2].equals("xml")) {

                    // The default 0 means the first check downloads the body unless the server
                    // reports a modified time of 0.
                    long lastXMLModifiedTime = mPreferences.getLong(LAST_XML_MODIFIED_TIME_BACKGROUNDS, 0);
                    Log.d("modifiedTime: " + modifiedTime + "  lastXMLModifiedTime: " + lastXMLModifiedTime);

                    // We download the body if this is different than the last
                    bDownloadBody = modifiedTime != lastXMLModifiedTime;
                } else if (params[2].equals("png")) {

                    // A PNG that reaches this point was missing locally, so its body is always
                    // fetched.
                    bDownloadBody = true;
                }

                if (bDownloadBody) {

                    Log.d("Downloading body");

                    // Download the object!
                    obj.downloadBody(file);

                    Log.i("Download complete " + file.getAbsolutePath() + "  length:" + file.length());

                    if (params[2].equals("xml")) {

                        // Save off the modified time for next time
                        SharedPreferences.Editor editor = mPreferences.edit();
                        // The time is saved only after downloadBody returns, so a failed download
                        // leaves the old time and is tried again at the next daily check.
                        editor.putLong(LAST_XML_MODIFIED_TIME_BACKGROUNDS, modifiedTime);
                        editor.commit();

                        // Force a reload of the background planes, swapped in only while refresh()
                        // is not walking them
                        BackgroundPlanes backgroundPlanes = loadBackgroundPlanesFromXML();
                        synchronized (Backgrounds.this) {
                            mBackgroundPlanes = backgroundPlanes;
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(e.toString(), false);
                return -1;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Pull parser for the backgrounds.xml layout under a Backgrounds root. Each public method
     * reads its stream from the start, logs any error and returns null.
     */
    public class BackgroundsXmlParser {

        public String parseDate(InputStream in, String which) {
            String date = null;

            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespaces off, tags match by plain name, and the null namespace passed to
                // require matches any.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                // Moves to the root start tag, which every read method checks with require.
                parser.nextTag();
                date = readDate(parser, which);
            } catch (Exception e) {
                Log.e(e.toString(), false);
            }

            return date;
        }

        /**
         * Returns a raw List of BackgroundPlane, which the caller stores as List<BackgroundPlane>
         * without a check.
         */
        public List parsePlanes(InputStream in) {
            List planes = null;

            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                parser.nextTag();
                planes = readPlanes(parser);
            } catch (Exception e) {
                Log.e(e.toString(), false);
            }

            return planes;
        }

        private List readPlanes(XmlPullParser parser) throws XmlPullParserException, IOException {
            List planes = new ArrayList();

            parser.require(XmlPullParser.START_TAG, null, "Backgrounds");
            // next() runs until this element's own end tag, skipping text and whitespace events.
            // Each child handler consumes through its child's end tag, so the END_TAG seen here
            // always closes this element.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Plane")) {
                    BackgroundPlane plane = readPlane(parser);
                    if (plane != null) {
                        planes.add(plane);
                    } else {
                        Log.e("Parsed null plane?", false);
                    }
                } else {
                    skip(parser);
                }
            }

            return planes;
        }

        // Reads a single Plane element
        private BackgroundPlane readPlane(XmlPullParser parser) throws XmlPullParserException, IOException {

            // A Plane without Position or Animation leaves that field null.
            // BackgroundPlane.toString then throws during loading, so the whole file is rejected.
            BackgroundPlane plane = new BackgroundPlane();

            parser.require(XmlPullParser.START_TAG, null, "Plane");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("PNGBucket")) {
                    plane.mPNGBucket = readString(parser, "PNGBucket");
                } else if (name.equals("PNGID")) {
                    plane.mPNGID = readString(parser, "PNGID");
                } else if (name.equals("Position")) {
                    plane.mPosition = readPosition(parser);
                } else if (name.equals("Animation")) {
                    plane.mFrames = readAnimation(parser);
                } else {
                    skip(parser);
                }
            }

            return plane;
        }

        private Position readPosition(XmlPullParser parser) throws XmlPullParserException, IOException {

            // Coordinates missing from the XML stay 0.
            Position position = new Position();

            parser.require(XmlPullParser.START_TAG, null, "Position");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Left")) {
                    // A non-numeric value throws NumberFormatException, which escapes to
                    // parsePlanes and makes it return null.
                    position.mLeft = Float.parseFloat( readString(parser, "Left") );
                } else if (name.equals("Right")) {
                    position.mRight = Float.parseFloat ( readString(parser, "Right") );
                } else if (name.equals("Top")) {
                    position.mTop = Float.parseFloat( readString(parser, "Top") );
                } else if (name.equals("Bottom")) {
                    position.mBottom = Float.parseFloat( readString(parser, "Bottom") );
                } else {
                    skip(parser);
                }
            }
            return position;
        }

        private List readAnimation(XmlPullParser parser) throws XmlPullParserException, IOException {
            List frames = new ArrayList();

            parser.require(XmlPullParser.START_TAG, null, "Animation");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Frame")) {
                    AnimationFrame frame = readFrame(parser);
                    if (frame != null) {
                        frames.add(frame);
                    } else {
                        Log.e("Parsed null frame?", false);
                    }
                } else {
                    skip(parser);
                }
            }
            return frames;
        }

        private AnimationFrame readFrame(XmlPullParser parser) throws XmlPullParserException, IOException {

            // Time, X or Y missing from the XML stays 0.
            AnimationFrame frame = new AnimationFrame();

            parser.require(XmlPullParser.START_TAG, null, "Frame");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Time")) {
                    frame.mTime = Float.parseFloat( readString(parser, "Time") );
                } else if (name.equals("X")) {
                    frame.mX = Float.parseFloat( readString(parser, "X") );
                } else if (name.equals("Y")) {
                    frame.mY = Float.parseFloat( readString(parser, "Y") );
                } else {
                    skip(parser);
                }
            }
            return frame;
        }

        /**
         * Only direct children of the root are searched, and the first match wins. When no tag
         * matches, a marker string is returned that dateStringToCalendar cannot convert.
         */
        private String readDate(XmlPullParser parser, String start) throws XmlPullParserException, IOException {

            parser.require(XmlPullParser.START_TAG, null, "Backgrounds");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals(start)) {
                    return readString(parser, start);
                } else {
                    skip(parser);
                }
            }

            return "readDateERROR";
        }

        private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            // Counts depth to pass over a whole subtree. Starting on A in A containing B: B's
            // start gives 2, B's end 1, A's end 0, leaving the parser on A's end tag.
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        }

        private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
            String result = "";
            // An empty element yields END_TAG here and returns the empty string with the parser
            // already on the end tag. Otherwise nextTag moves there, so readString's closing
            // require holds either way.
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
            return result;
        }

        private String readString(XmlPullParser parser, String start) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, start);
            String string = readText(parser);
            parser.require(XmlPullParser.END_TAG, null, start);
            return string;
        }
    }

    public static class AnimationFrame {
        float mTime;
        float mX;
        float mY;

        @Override
        public String toString() {
            return "    " + String.valueOf(mTime) + " " + String.valueOf(mX) + " " + String.valueOf(mY);
        }
    }

    /**
     * Rectangle edges, passed to JNI in the order left, right, top, bottom.
     */
    public static class Position {
        public float mLeft;
        public float mRight;
        public float mTop;
        public float mBottom;
    }

    public static class BackgroundPlane {
        public String mPNGBucket;
        public String mPNGID;
        public Position mPosition;
        /**
         * Null until an Animation element is parsed; toString and refresh both call size on it.
         */
        List<AnimationFrame> mFrames = null;

        @Override
        public String toString() {

            String animations = "";
            for (int i = 0; i < mFrames.size(); i++) {
                animations = animations + mFrames.get(i).toString() + "\n";
            }

            return "  mPNGBucket: " + mPNGBucket + "  mPNGID: " + mPNGID + "\n  " +
                    String.valueOf(mPosition.mLeft) + " " +
                    String.valueOf(mPosition.mRight) + " " +
                    String.valueOf(mPosition.mTop) + " " +
                    String.valueOf(mPosition.mBottom) + "\n" + animations;
        }
    }

    /**
     * Parsed XML contents. The planes are shown only while the current time lies between
     * mDateStart and mDateEnd inclusive.
     */
    public static class BackgroundPlanes {
        Calendar mDateStart = null;
        Calendar mDateEnd = null;
        List<BackgroundPlane> mPlanes = null;

        @Override
        public String toString() {

            String planelist = "";
            for (int i = 0; i < mPlanes.size(); i++) {
                planelist = planelist + mPlanes.get(i).toString() + "\n";
            }

            return "StartDate: " + calendarToDateString(mDateStart)
                    + "  EndDate: " + calendarToDateString(mDateEnd)
                    + "  Planes:\n" + planelist;
        }
    }
}
