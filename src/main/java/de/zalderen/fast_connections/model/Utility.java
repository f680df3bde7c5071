package de.zalderen.fast_connections.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import de.zalderen.fast_connections.view.event.OnDialogActionEventListener;

/**
 * Static helpers of the program: the frame checksum, the byte, int and hex conversions (all
 * multi-byte values big-endian, high byte first), the times in seconds since 2000, the loading of
 * strings and bitmaps from the resources, the screen values, the sound file player and the simple
 * message dialogs.
 */
public class Utility {

    /** The one player of playSoundFile, released by stopSoundFile. */
    private static MediaPlayer mediaPlayer;

    private Utility() {
    }

    /**
     * XOR of the bytes from index from up to, but not including, index to. The frames of
     * FastDevicesConnection carry the XOR of byte 4 up to the byte before the checksum.
     */
    public static byte getCheckSum(byte[] buffer, int from, int to) {
        byte checkSum = 0;
        for (int i = from; i < to; i++) {
            checkSum ^= buffer[i];
        }
        return checkSum;
    }

    /**
     * The four bytes of the value, high byte first.
     */
    public static byte[] intToByteArray(int value) {
        return intToByteArray(value, 4);
    }

    /**
     * The lowest length bytes of the value, high byte first; 0x123456 with length 2 gives 34 56.
     */
    public static byte[] intToByteArray(int value, int length) {
        return longToByteArray(value & 0xFFFFFFFFL, length);
    }

    /**
     * The lowest length bytes of the value, high byte first.
     */
    public static byte[] longToByteArray(long value, int length) {
        byte[] result = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            result[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
        return result;
    }

    /**
     * Reads the bytes high byte first, each one unsigned. Four bytes with bit 7 set in the first
     * give a negative value.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return (int) byteArrayToLong(bytes);
    }

    /**
     * Reads the bytes high byte first, each one unsigned; four bytes FF give 4294967295.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long result = 0;
        for (byte b : bytes) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    /**
     * Upper case hex digits, two per byte, without separator; {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHexString(byte[] bytes) {
        return bytesToHexString(bytes, 0);
    }

    /**
     * Upper case hex digits with a space after each group of groupSize bytes; 0 gives no spaces.
     */
    public static String bytesToHexString(byte[] bytes, int groupSize) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (groupSize > 0 && i > 0 && i % groupSize == 0) {
                builder.append(' ');
            }
            builder.append(String.format(Locale.US, "%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Reverses bytesToHexString(byte[]); "0AFF" gives {0x0A, 0xFF}.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * Sets or clears one bit of the value; setBit(0x12, 8, true) gives 0x112.
     */
    public static int setBit(int value, int bit, boolean set) {
        if (set) {
            return value | (1 << bit);
        }
        return value & ~(1 << bit);
    }

    /**
     * Local wall-clock seconds since 2000-01-01 00:00, as the devices count their time.
     */
    public static int getTimeInSecondsFrom2000(Date date) {
        return DateUtils.computeTimeInSecondFrom2000(date.getTime());
    }

    public static int getTimeInSecondsFrom2000(long timeInMillis) {
        return DateUtils.computeTimeInSecondFrom2000(timeInMillis);
    }

    /**
     * Reverses getTimeInSecondsFrom2000: the date of a device time in seconds since 2000.
     */
    public static Date getRealTimeInSecondsFrom2000(long secondsFrom2000) {
        return DateUtils.computeTimeFrom2000((int) secondsFrom2000).getTime();
    }

    /**
     * The time in milliseconds of a seven-byte device time stamp in the order of the real time
     * clock: seconds, minutes, hours, weekday, day of month, month (1 to 12) and year after 2000.
     * The weekday follows from the date and is not used.
     */
    public static long getDate(byte second, byte minute, byte hour, byte weekDay, byte day, byte month, byte year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (year & 0xFF), (month & 0xFF) - 1, day & 0xFF, hour & 0xFF, minute & 0xFF, second & 0xFF);
        return calendar.getTimeInMillis();
    }

    /**
     * The number of logger pairs that n loggers give, n * (n - 1) / 2.
     */
    public static int getCorrelationCombinations(int numberOfLoggers) {
        return numberOfLoggers * (numberOfLoggers - 1) / 2;
    }

    /**
     * True if the text is a whole number in the int range.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps only the digits of the text; "200 Hz" gives "200".
     */
    public static String extractDigits(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * The table as its rows one after the other, each written as "[0, 2, 3]".
     */
    public static String toString(int[][] table) {
        StringBuilder builder = new StringBuilder();
        for (int[] row : table) {
            builder.append(java.util.Arrays.toString(row));
        }
        return builder.toString();
    }

    /**
     * Reverses the row form of toString; "[0, 2, 3]" gives {0, 2, 3}.
     */
    public static int[] fromString(String row) {
        String[] values = row.replace("[", "").replace("]", "").split(",");
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.parseInt(values[i].trim());
        }
        return result;
    }

    /**
     * The string of the resource.
     */
    public static String getStringValue(Context context, int resourceId) {
        return context.getString(resourceId);
    }

    /**
     * The string of the resource, or the default text when there is no context or no such
     * resource.
     */
    public static String getStringValue(Context context, int resourceId, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * The bitmap of a drawable resource; drawables that are no bitmap (shapes, vectors) are drawn
     * into one of their own size.
     */
    public static Bitmap loadBitmap(Context context, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            Drawable drawable = getDrawable(context, resourceId);
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * A drawable of the bitmap with its bounds set to its size, ready for setCompoundDrawables.
     */
    public static Drawable getDrawableFromBitmap(Resources resources, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return context.getResources().getDrawable(resourceId, context.getTheme());
    }

    /**
     * Pixels of a dp value at the given density, rounded.
     */
    public static int getPixelValueFromDPIValue(float dpiValue, float density) {
        return (int) (dpiValue * density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    public static int getSmallestScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * The area of the view on the screen.
     */
    public static Rect getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Maker and model of the device, e.g. "Google Pixel 7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.getLocales().get(0);
    }

    public static int getDeviceApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Plays a sound file; a sound still playing is stopped first.
     */
    public static synchronized void playSoundFile(String filePath) throws IOException {
        stopSoundFile();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(filePath);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public static synchronized void playSoundFile(Context context, Uri uri) throws IOException {
        stopSoundFile();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public static synchronized void stopSoundFile() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared, only released below
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A message with an OK button; the listener gets DialogInterface.BUTTON_POSITIVE.
     */
    public static void showOKDialog(OnDialogActionEventListener listener, String message, Context context) {
        showOKDialog(listener, message, null, context);
    }

    public static void showOKDialog(final OnDialogActionEventListener listener, String message, String title, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogAction(which);
                }
            }
        });
        builder.show();
    }

    /**
     * A question with a yes and a no button; the listener gets DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE.
     */
    public static void showYesNoDialog(final OnDialogActionEventListener listener, String message, String yesButton, String noButton, Context context) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogAction(which);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesButton, clickListener)
                .setNegativeButton(noButton, clickListener)
                .show();
    }

    /**
     * A message with an OK button and a button (its text from detailButtonResourceId) that shows
     * the details in a second message.
     */
    public static void showDetailDialog(final OnDialogActionEventListener listener, String message, final String details, final Context context, int detailButtonResourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogAction(which);
                }
            }
        });
        builder.setNeutralButton(getStringValue(context, detailButtonResourceId, "Details"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showOKDialog(listener, details, context);
            }
        });
        builder.show();
    }
}
