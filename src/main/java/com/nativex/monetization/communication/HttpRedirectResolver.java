package com.nativex.monetization.communication;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.nativex.common.OnTaskCompletedListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An async task that follows the redirects of a uri and returns
 * the final location.
 */
public class HttpRedirectResolver extends AsyncTask<Uri, Integer, Uri> {
	public static final String USER_AGENT_HEADER = "User-Agent";
	public static final String LOCATION_HEADER = "location";
	public static final String RTSP_PROTOCOL = "rtsp";
	public static final int RTSP_PORT = 554;
	private final String userAgent;
	private static final String TAG = "HttpRedirectResolver";
	private final HttpClient client;
	private OnTaskCompletedListener taskCompletedListener = null;
	/**
	 * When set, every resolver shares this client instead of creating its own.
	 */
	private static HttpClient testClient;
	
	/**
	 * creates a new resolver
	 * @param taskCompletedListener 
	 */
	public HttpRedirectResolver(OnTaskCompletedListener taskCompletedListener) {
		this(null, taskCompletedListener);
	}
	
	/**
	 * creates a new resolver with the given user agent
	 * @param userAgent
	 * @param taskCompletedListener 
	 */
	public HttpRedirectResolver(String userAgent, OnTaskCompletedListener taskCompletedListener) {
		Log.d(TAG, "setting user agent for redirect resolver to " + userAgent);
		this.userAgent = userAgent;
		this.taskCompletedListener = taskCompletedListener;
		
		if(testClient != null) {
			client = testClient;
		} else {
			client = new DefaultHttpClient();
		}
		
		//need to handle rtsp scheme in apache http client
		Scheme rtsp = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
		client.getConnectionManager().getSchemeRegistry().register(rtsp);
	}
	
	@Override
	protected Uri doInBackground(Uri... uris) {
		if (uris.length == 0) {
			return null;
		}
		
		// Exactly one uri per execute call. Zero yields null.
		if (uris.length > 1) {
			// more uris than supposed, this would never happen under normal
			// operation so it's a programming error if this is the case
			// and should be fixed
			throw new IllegalStateException("only one uri can be processed at a time");
		}
		
		Uri uri = uris[0];
		//uri can be considered redirect resolved if it is never tried to be redirect resolved
		Log.d(TAG, "resolving uri: " + uri);
		Uri resolvedUri = uri;
		Set<Uri> visited = new HashSet<Uri>();
		visited.add(uri);
		
		// Keeps following Location headers until one lookup returns no redirect, or a location
		// seen before closes a cycle. resolvedUri holds the last new location.
		while (uri != null) {
			if (isCancelled()) {
				//if cancelled, resolving is considered to a failed one.
				return null;
			}
			
			try {
				uri = getRedirectLocation(uri);
			} catch (Exception e) {
				Log.e(TAG, "could not get redirect for uri: " + uri, e);
				
				//uri can be considered redirect resolved if redirect resolving fails halfways
				return uri;
			}
			
			if (uri != null && !visited.add(uri)) {
				break;
			}
			
			if (uri != null) {
				//only save redirected uri as the resolved one if the redirect location is not null
				Log.d(TAG, "found redirect: " + uri);
				resolvedUri = uri;
			}
		}
		
		if (isCancelled()) {
			//if cancelled, resolving is considered to a failed one.
			return uri;
		}
		
		return resolvedUri;
	}
	
	@Override
	/**
	 * Notify listener that task has completed.
	 */
	protected void onPostExecute(Uri result) {
		try {
			if(taskCompletedListener != null) {
				if (result == null) {
					// The listener receives null when there is no result, otherwise the uri as a
					// string. Exceptions from the listener are swallowed.
					taskCompletedListener.onTaskCompleted(null);
				} else {
					taskCompletedListener.onTaskCompleted(result.toString());
				}
			}
		} catch (Exception e) {
			//do the best as possible to make sure the publish task happen
		}
		// A resolver's own client is not used again.
		if (client != testClient) {
			client.getConnectionManager().shutdown();
		}
		
		super.onPostExecute(result);
	}
	

	/**
	 * gets the redirect location for the location at the provided uri
	 * @param uri
	 * @return the redirect location if it exists, null otherwise
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	private Uri getRedirectLocation(Uri uri) throws URISyntaxException, IOException {
		// rtsp ends the chain, and no request is made for it.
		if (uri.getScheme().equals(RTSP_PROTOCOL)) {
			//rtsp protocol has no redirected location so return null
			return null;
		}
		
		HttpHead head = new HttpHead(uri.toString());
		if (userAgent != null) {
			head.setHeader(USER_AGENT_HEADER, userAgent);
		}
		// Automatic redirects are turned off so the 3xx response itself, with its Location header,
		// comes back here.
		HttpClientParams.setRedirecting(head.getParams(), false);
		
		HttpResponse response = client.execute(head);
		// Apache header lookup ignores case, so this matches "Location". A relative value is
		// resolved against the current uri.
		Header header = response.getFirstHeader(LOCATION_HEADER);
		if (header != null) {
			return Uri.parse(new URI(uri.toString()).resolve(new URI(header.getValue())).toString());
		}
		
		return null;
	}
}
