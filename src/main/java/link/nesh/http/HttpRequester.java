/*
 * Fetches a URL with a GET request through Jsoup and returns the body as text. Content-type checks
 * are off, so any kind of response body is returned, and an optional user agent and header map are
 * set before the request. I/O failures do not escape: they are logged when verbose and become
 * null.
 */
package link.nesh.http;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import link.nesh.apps.nscore.db.KeyValueStore;

public class HttpRequester {

	private static String TAG = KeyValueStore.DEBUG ? HttpRequester.class.getSimpleName() : "";
	private static boolean debug = KeyValueStore.DEBUG;
	private static boolean verbose = KeyValueStore.VERBOSE;
	
	/**
	 * Milliseconds, passed to Jsoup; protected so subclasses can change it.
	 */
	protected int timeout = 30000; // 30sec
	
	private void log(String str) {
		if(verbose)
			System.out.println(TAG + ": " + str);
	}
	
	/**
	 * Returns the body only for status 200; any other status, a timeout, an HttpStatusException or an I/O failure is
	 * logged and yields null.
	 */
	public String fetch(String url, String userAgent, Map<String, String> headers) {
		
		String result = null;
		
		try {
			Connection connector = Jsoup.connect(url)
				.ignoreContentType(true)
				.timeout(timeout)
				.method(Connection.Method.GET)
				;
			
			if(userAgent != null) {
				connector.userAgent(userAgent);
			}
			
			if(headers != null) {
				connector.headers(headers);
			}
			
			// By default Jsoup throws HttpStatusException for error statuses, so those usually end
			// in a catch; the else branch sees other success codes such as 204.
			Connection.Response response = connector.execute();
			
			if(response.statusCode() == 200) {
				result = response.body();
			} else {
				log("error: " + url + ", " +response.statusCode() + "\r\n");
			}
		} catch (SocketTimeoutException ex) {
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		} catch (HttpStatusException ex) {
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		} catch (IOException ex) {
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		}
		
		return result;
	}
}
