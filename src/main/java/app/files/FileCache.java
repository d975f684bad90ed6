package app.files;

/**
 * The viewer's file list: whoever opens GVisor_Activity fills cache, sets canUse and passes
 * nTotalList, the number of slots the viewer reads.
 */
public class FileCache {
    public static boolean canUse;
    public static String[] cache;
}
