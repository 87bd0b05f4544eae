package com.velroren.neo;

public final class BuildConfig {
    public final static boolean DEBUG = false;

    /**
     * The store server's URL; the system property neo.server (say http://127.0.0.1:8080) puts
     * another scheme, host and port in place of the given ones.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("neo.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }
}
