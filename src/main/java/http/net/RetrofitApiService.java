/*
 * Declares an empty public interface, so implementing it requires no methods.
 */
package http.net;

public interface RetrofitApiService {
}
