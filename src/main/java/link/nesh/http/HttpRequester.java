package link.nesh.http;

import a.a.a_2;
import a.a.b_2;
import a.a.c_2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import link.nesh.apps.nscore.common.KeyValueStore;

public class HttpRequester {

	private static String TAG = KeyValueStore.D ? HttpRequester.class.getSimpleName() : "";
	private static boolean debug = KeyValueStore.D;
	private static boolean verbose = KeyValueStore.E;
	
	protected int timeout = 30000; // 30sec
	
	private void log(String str) {
		if(verbose)
			System.out.println(TAG + ": " + str);
	}
	
	/**
	 * Returns the body only for status 200; any other status, a timeout, b_2 or an I/O failure is
	 * logged and yields null.
	 */
	public String fetch(String url, String userAgent, Map<String, String> headers) {
		
		String result = null;
		
		try {
			a_2 connector = c_2.a(url)
				.a(true)
				.a(timeout)
				.a(a_2.c.GET)
				;
			
			// A null userAgent or null headers leaves the connector unchanged.
			if(userAgent != null) {
				connector.b(userAgent);
			}
			
			if(headers != null) {
				connector.a(headers);
			}
			
			a_2.e response = connector.a();
			
			if(response.e() == 200) {
				result = response.f();
			} else {
				log("error: " + url + ", " +response.e() + "\r\n");
			}
		} catch (SocketTimeoutException ex) {
			// SocketTimeoutException extends IOException, so this catch must stay ahead of the
			// IOException one.
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		} catch (b_2 ex) {
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		} catch (IOException ex) {
			log("error: " + url + ", " + ex.getLocalizedMessage() + "\r\n");
		}
		
		return result;
	}
}
