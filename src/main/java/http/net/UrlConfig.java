package http.net;

public class UrlConfig {
    /**
     * Holds scheme, host and port only; appended paths need a leading slash.
     */
    public  static final String BASE_URL = "http://203.0.113.10:9189";

    public static final String BANNER_BASE_URL = "http://images.example";

    /**
     * The server the app talks to: the setting "teacher.server" (a system property, e.g. the
     * replacement server on this machine) or else BASE_URL.
     */
    public static String baseUrl() {
        return System.getProperty("teacher.server", BASE_URL);
    }

}
