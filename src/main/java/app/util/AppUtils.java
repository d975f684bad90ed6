/*
 * Holds the process-wide reporting configuration plus small array helpers. setServerInfo fills the
 * shared InfoConfig's identity and splits the two server URLs, setEnabled gates reporting, and
 * sendInfo starts one InfoSendTask thread per report while reporting is enabled. The resize
 * helpers copy into a new array of the requested size and report failures through sendInfo instead
 * of throwing.
 */
package app.util;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import app.sync.InfoConfig;
import app.sync.InfoSendTask;

import java.lang.reflect.Array;

public class AppUtils {
    /**
     * Created lazily by ensureState and shared with every InfoSendTask, which also uses it as its
     * lock.
     */
    public static InfoConfig infoState = null;

    public static void setEnabled(boolean enabled) {
        ensureState();
        infoState.enabled = enabled;
    }

    /**
     * Returns at once, because the report is sent on a new thread. A failure to start that thread
     * is only logged, never rethrown.
     */
    public static void sendInfo(String url, String message) {
        ensureState();
        try {
            if (infoState.enabled) {
                new Thread(new InfoSendTask(infoState, url, message)).start();
            }
        } catch (Exception e) {
            try {
                Log.e("SeguiInfoApp:InfoUrlErr", Log.getStackTraceString(e));
            } catch (Exception inner) {
                Log.e("SeguiInfoApp:InfoError", Log.getStackTraceString(inner));
            }
        }
    }

    public static void logDebug(String message) {
        ensureState();
    }

    public static void setIdentity(String appName, String appExtra) {
        ensureState();
    }

    public static void setErrorInfo(String errorUrl, String errorMessage) {
        ensureState();
    }

    public static void setServerInfo(String appName, String appExtra, String infoUrl, String errorUrl) {
        ensureState();
        InfoConfig state = infoState;
        state.appName = appName;
        state.appExtra = appExtra;
        // Split each URL into host part and path part at the first '/' after the scheme; a URL
        // with nothing after the host gets the path "/"
        if (infoUrl != null && !infoUrl.equals("") && (infoUrl.substring(0, 7).equals("http://") || infoUrl.substring(0, 8).equals("https://"))) {
            int slashIndex = infoUrl.indexOf('/', infoUrl.indexOf("//") + 2);
            if (slashIndex < 0) {
                // slashIndex then points at the appended slash, so the host part is the whole URL
                // as given.
                infoUrl += "/";
                slashIndex = infoUrl.length() - 1;
            }
            state.infoHost = infoUrl.substring(0, slashIndex);
            state.infoPath = infoUrl.substring(slashIndex);
        }
        if (errorUrl != null && !errorUrl.equals("") && (errorUrl.substring(0, 7).equals("http://") || errorUrl.substring(0, 8).equals("https://"))) {
            int slashIndex = errorUrl.indexOf('/', errorUrl.indexOf("//") + 2);
            if (slashIndex < 0) {
                errorUrl += "/";
                slashIndex = errorUrl.length() - 1;
            }
            state.errorHost = errorUrl.substring(0, slashIndex);
            state.errorPath = errorUrl.substring(slashIndex);
        }
    }

    /**
     * Each method that reads or writes infoState calls this first, so callers need no separate
     * initialisation.
     */
    public static void ensureState() {
        if (infoState == null) {
            infoState = new InfoConfig();
        }
    }

    /**
     * Returns a new array of exactly length elements holding the first min(data.length, length)
     * values of data; the remaining elements keep their defaults, and a null data gives an
     * all-default array. Example: {1,2,3} with length 5 gives {1,2,3,0,0}, and with length 2 gives
     * {1,2}. A negative length is reported, and the method returns null.
     */
    public static byte[] resizeBytes(byte[] data, int length) {
        byte[] result = null;
        try {
            result = new byte[length];
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(data.length, length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:byte[]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same truncate-or-pad rule as resizeBytes, padding with 0.
     */
    public static int[] resizeInts(int[] data, int length) {
        int[] result = null;
        try {
            result = new int[length];
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(data.length, length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:int[]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same rule as resizeBytes, padding with 0L.
     */
    public static long[] resizeLongs(long[] data, int length) {
        long[] result = null;
        try {
            result = new long[length];
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(data.length, length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:long[]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same rule as resizeBytes, padding with null; the String references themselves are copied,
     * not the strings.
     */
    public static String[] resizeStrings(String[] data, int length) {
        String[] result = null;
        try {
            result = new String[length];
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(data.length, length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:String[]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same rule as resizeBytes, padding with false.
     */
    public static boolean[] resizeBooleans(boolean[] data, int length) {
        boolean[] result = null;
        try {
            result = new boolean[length];
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(data.length, length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:boolean[]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * A rows or cols of zero or less keeps the matching size of data, with the column count taken
     * from the first row; each row is then copied up to the shorter length. Example: a 2x3 data
     * with rows 3 and cols 0 gives a 3x3 result whose last row is all null. A null data, or an
     * empty one with cols of zero or less, is reported and gives null.
     */
    public static String[][] resizeStringMatrix(String[][] data, int rows, int cols) {
        String[][] result = null;
        try {
            if (rows <= 0) {
                rows = data.length;
            }
            if (cols <= 0) {
                cols = data[0].length;
            }
            result = (String[][]) Array.newInstance(String.class, rows, cols);
            for (int i = 0; i < data.length && i < result.length; i++) {
                System.arraycopy(data[i], 0, result[i], 0, Math.min(data[i].length, result[i].length));
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:String[][]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same sizing rules as resizeStringMatrix, padding with false; when rows and cols are both
     * positive, a null data gives an all-false matrix.
     */
    public static boolean[][] resizeBooleanMatrix(boolean[][] data, int rows, int cols) {
        boolean[][] result = null;
        try {
            if (rows <= 0) {
                rows = data.length;
            }
            if (cols <= 0) {
                cols = data[0].length;
            }
            result = (boolean[][]) Array.newInstance(boolean.class, rows, cols);
            if (data != null) {
                for (int i = 0; i < data.length && i < result.length; i++) {
                    System.arraycopy(data[i], 0, result[i], 0, Math.min(data[i].length, result[i].length));
                }
            }
        } catch (Exception e) {
            sendInfo("Error_MyLibG_RedimArray:boolean[][]", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * TO_HTML_PARAGRAPH_LINES_INDIVIDUAL wraps each line of a paragraph in its own HTML paragraph
     * element.
     */
    public static String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }
}
