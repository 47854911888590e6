/*
 * Keeps two base address strings as public static constants for shared use.
 */
package teacher.exam.http.net;

public class UrlConfig {
    public final static String BASE_URL = "teacher.exam.http://203.0.113.10:9189";
    public final static String BANNER_BASE_URL = "teacher.exam.http://banner.example";


}
