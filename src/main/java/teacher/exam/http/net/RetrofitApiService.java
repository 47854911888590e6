/*
 * Declares an empty interface, so no request methods are defined on it.
 */
package teacher.exam.http.net;

public interface RetrofitApiService {

}
