// Plain stand-in for the JPush push SDK (a remote service): the calls are kept in memory, nothing is sent.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The sequence number is ignored and no result callback follows; the real SDK reports each
     * alias or tag operation's outcome asynchronously, tagged with that sequence.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = new LinkedHashSet<>(newTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags = new LinkedHashSet<>();
    }

    public static boolean isDebugMode() { return debugMode; }
    public static boolean isInitialized() { return initialized; }
    public static String getAlias() { return alias; }
    public static Set<String> getTags() { return Collections.unmodifiableSet(tags); }
}
