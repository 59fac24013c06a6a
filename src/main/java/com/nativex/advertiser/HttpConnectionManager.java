/*
 * Builds Apache HTTP clients and sends JSON posts over them. getConnectionManager is the shared
 * core: it checks a key store and SSL socket factory, registers http on port 80 and https on port
 * 443, and returns a single-connection manager. getHttpClient wraps a fresh manager in a client
 * for requests sent elsewhere, while executeServerRequest builds a UTF-8 JSON post, executes it,
 * reads the possibly gzip-compressed body as text and shuts its manager down.
 */
package com.nativex.advertiser;

import com.nativex.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHttpResponse;

public class HttpConnectionManager
{
	/**
	 * load with a null stream and password creates an empty store of the platform's default type;
	 * any exception yields null, which getConnectionManager turns into an SSLException.
	 */
	private KeyStore getDefaultKeyStore()
	{
		KeyStore trustStore = null;
		
		try
		{
			String ksType = KeyStore.getDefaultType();
			trustStore = KeyStore.getInstance(ksType);
			trustStore.load(null, null);
		}
        catch (Exception ex)
        {
        	Log.e("Exception caught: " + ex, ex);
        }
		
		return trustStore;
	}
	
	/**
	 * Returns the library's default SSL socket factory, or null when obtaining it throws;
	 * getConnectionManager rejects null.
	 */
	private SSLSocketFactory getSSLSocketFactory(KeyStore trustStore)
	{
		SSLSocketFactory socketFactory = null;
		try
		{
			socketFactory = SSLSocketFactory.getSocketFactory();
		}
		catch (Exception ex)
		{
			Log.e("Exception caught: " + ex, ex);
		}
		
		return socketFactory;
	}

	/**
	 * Headers and body are set only when the UTF-8 entity was built, so on an encoding failure the
	 * returned post carries just its URL.
	 */
	private HttpPost populatePost(String url, String content)
	{
		// Create a new HttpPost and new StringEntity objects.
		HttpPost httppost = new HttpPost(url);
		StringEntity stringEntity = null;
        
		try
        {
            stringEntity = new StringEntity(content, "UTF-8");
        }
        catch(UnsupportedEncodingException ex)
        {
        	Log.e("Exception caught: " + ex, ex);
        }
        
        // If our string entity can be populated with utf-8 encoding.
        if(stringEntity != null)
        {
            // Set headers and entity.
            httppost.setHeader("Content-Type", "application/json");
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Accept-Encoding", "gzip");
            httppost.setEntity(stringEntity);
        }
        
		return httppost;
	}
	
	private BasicHttpResponse executePost(ClientConnectionManager mgr, HttpPost httpPost)
			throws ClientProtocolException, IOException {
        // This client exists only to supply default HttpParams for the client bound to the given
        // manager.
        DefaultHttpClient defaultClient = new DefaultHttpClient();
        HttpClient httpclient = new DefaultHttpClient(mgr, defaultClient.getParams());

        return (BasicHttpResponse) httpclient.execute(httpPost);
	}

    /**
     * Each call builds a new connection manager; if that fails the SSLException is logged and null
     * is returned instead of thrown, so callers must handle a null client.
     */
    public HttpClient getHttpClient() {
        DefaultHttpClient defaultClient = new DefaultHttpClient();
        try {
            HttpClient httpClient = new DefaultHttpClient(this.getConnectionManager(), defaultClient.getParams());
            Log.d("HttpConnectionManager: HttpClient created");
            return httpClient;
        } catch (SSLException e) {
            Log.e("HttpConnectionManager: cannot create HttpClient", e);
            return null;
        }
    }
	
	private StringBuilder getResponseAsString(BasicHttpResponse response) throws IllegalStateException, IOException
	{
		InputStream inputStream = response.getEntity().getContent();
		// The post accepts gzip, so a body the server compressed is decompressed here.
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		// equalsIgnoreCase lets a header of GZIP or Gzip select decompression as well.
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			inputStream = new GZIPInputStream(inputStream);
		}
		// The body is UTF-8 JSON, decoded as one text so no character is split between reads.
		Reader reader = new InputStreamReader(inputStream, "UTF-8");
        StringBuilder responseAsString = new StringBuilder();
        
        int charsRead = 0;
        char[] buffer  = new char[512];
        
        // The loop stops when read returns -1 at end of stream. Each pass reads up to 512 chars.
        while((charsRead = reader.read(buffer, 0, buffer.length)) > 0)
        {
        	responseAsString.append(buffer, 0, charsRead);
        }
        reader.close();
        
        return responseAsString;
	}
	
	/**
	 * Each step either yields a usable object or throws SSLException, so a manager is returned
	 * only after both the key store and the socket factory exist. Every call also sets the
	 * process-wide HttpsURLConnection default hostname verifier.
	 */
	private ClientConnectionManager getConnectionManager() throws SSLException
	{
		KeyStore trustStore = getDefaultKeyStore();
		
		if (trustStore == null)
		{
			throw new SSLException("Unable to access valid KeyStore. Aborting request.");
		}
		
		SSLSocketFactory socketFactory = getSSLSocketFactory(trustStore);
		
		if (socketFactory == null)
		{
			throw new SSLException("Unable to initialize SocketFactory.  Aborting request.");
		}
		
		// The same verifier goes on the https socket factory here and on HttpsURLConnection below.
		X509HostnameVerifier hostVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
        DefaultHttpClient defaultClient = new DefaultHttpClient();

        socketFactory.setHostnameVerifier(hostVerifier);
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        // SingleClientConnManager serves one connection at a time, and each call creates its own
        // manager.
        ClientConnectionManager mgr = new SingleClientConnManager(defaultClient.getParams(), schemeRegistry);

        HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);

        return mgr;
	}

    /**
     * Steps run in order: connection manager, post, execution, full body read, shutdown. The body
     * is read before shutdown, since shutting down closes the connection; exceptions from any step
     * propagate to the caller.
     */
    public String executeServerRequest(String url, String request) throws ClientProtocolException, IOException, SSLException
    {
		// Populate the HttpPost with the server request
		ClientConnectionManager mgr = getConnectionManager(); 
    	HttpPost httpPost = populatePost(url, request);
		BasicHttpResponse response = executePost(mgr, httpPost);
		
       	// Get a response as a string.
       	StringBuilder responseAsString = getResponseAsString(response);
       	// The connection manager was made for this request alone.
       	mgr.shutdown();
             	
       	// Logs the status line and the decoded body at info level before returning the body text.
       	Log.i("==============Result==============");
        Log.i("Response is: " + response.getStatusLine().toString());
        Log.i("Response is: " + responseAsString.toString());
        
        return responseAsString.toString();
    }
}
