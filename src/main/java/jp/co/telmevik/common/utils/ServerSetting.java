package jp.co.telmevik.common.utils;

/**
 * The one server setting: when the system property {@code usj.server} holds a base URL
 * (such as {@code http://127.0.0.1:8080}), every request the app's own HTTP code sends goes to it,
 * with its path and query kept. When it is not set, the hosts the code names stand.
 */
public final class ServerSetting {

    public static final String PROPERTY = "usj.server";

    private ServerSetting() {
    }

    public static String url(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int host = url.indexOf("://");
        if (host < 0) {
            return url;
        }
        int end = host + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base.replaceAll("/+$", "") + url.substring(end);
    }
}
