package com.nativex.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class for managing REST web calls.
 */
public class HTTPServiceManager implements IHTTPServiceManager {

    /**
     * Fallback client for requests that bring none of their own. release() shuts it down and sets
     * it to null.
     */
    private HttpClient client = null;

    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String LOCATION_HEADER = "location";
    public static final String RTSP_PROTOCOL = "rtsp";
    public static final int RTSP_PORT = 554;

    /**
     * Constructor
     */
    public HTTPServiceManager() {
        //Create default client
        this.client = new DefaultHttpClient();
    }

    /**
     * The given client is shut down by release() like the default one, so it should not be shared
     * with code that outlives this manager.
     */
    public HTTPServiceManager(HttpClient client) {
        //Init with specified client
        this.client = client;
    }

    /**
     * Executes the request.
     *
     * @param request, the request object
     * @return The request response object.
     * @throws ClientProtocolException
     * @throws IOException
     */
    @Override
    public Response execute(Request request) throws ClientProtocolException, IOException {

        //Check that request is not null
        if (request == null) {
            // Negative status codes mark local failures and cannot collide with HTTP status codes.
            // This response has no URL, because there is no request to take it from.
            return new Response(-10, StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_NULL, null);
        }
        //Create response
        Response resp = request.generateResponse();

        // The URL is copied before any check, so every response returned below carries the request
        // URL, even a null one.
        resp.setUrl(request.getUrl());
        //Check that request's url is not null
        if (request.getUrl() == null) {
            resp.setStatusCode(-11);
            resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL);
            return resp;
        }
        //Check that url is correct
        if (request.getUrl().startsWith("http://") || request.getUrl().startsWith("https://")) {
            // Image requests take the redirect-following path whatever their HTTP action is.
            if (request instanceof GetImageRequest) {
                return httpGetImage(request);
            } else {
                //Init correct http method
                switch (request.getHttpAction()) {
                    case GET:
                        return httpGet(request);
                    case POST:
                        return httpPost(request);
                }
            }
        }

        //Url is invalid
        resp.setStatusCode(-12);
        resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID);
        return resp;

    }

    /**
     * Implements GET request
     */
    protected Response httpGet(Request request) throws ClientProtocolException, IOException {
        //Create response
        Response resp = request.generateResponse();
        //Set url of response
        resp.setUrl(request.getUrl());

        //Create get object and set url
        HttpGet getRequest = new HttpGet(request.getUrl());

        //Accept gzip encoded responses
        getRequest.addHeader("Accept-Encoding", "gzip");
        //Execute GET request
        HttpClient clientToUse = request.getHttpClient();
        // The request's client wins; Request.getHttpClient() returns the shared defaultClient
        // first when one is set.
        if (clientToUse == null) {
            clientToUse = this.client;
        }

        HttpResponse response = clientToUse.execute(getRequest);
        HttpEntity entity = response.getEntity();

        //Get encoding header
        Header contentEncoding = response.getFirstHeader("Content-Encoding");

        InputStream sResponse = entity.getContent();

        //If encoding type is gzip then decompress
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            // Decompress only when the server declares gzip; the header value is compared ignoring
            // case.
            sResponse = new GZIPInputStream(sResponse);
        }

        //Set response
        resp.setResponse(sResponse);
        //Set status as "Successfuly received."
        resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
        //Set status code as HTTP response's status code
        resp.setStatusCode(response.getStatusLine().getStatusCode());
        //Consume content
        entity.consumeContent();

        //Return response
        return resp;
    }

    /**
     * Follows 3xx redirects by hand and returns the body stream for any status below 300. For 400
     * and above, and for a redirect without a location or back to a URL already asked, the body is
     * null and the code holds the HTTP status. A body the server gzipped is gunzipped.
     */
    protected Response httpGetImage(Request request) throws ClientProtocolException, IOException {
        Response resp = request.generateResponse();
        resp.setUrl(request.getUrl());
        // Make HTTP Requests
        InputStream inputStream;
        HttpClient clientToUse = request.getHttpClient();
        if (clientToUse == null) {
            clientToUse = client;
        }

        HttpGet httpRequest = new HttpGet(request.getUrl());

        String updatedLocation = request.getUrl();
        Set<String> visited = new HashSet<String>();
        visited.add(updatedLocation);
        HttpResponse response;

        // Follow redirects until a success or an error status is received
        while (true) {
             // The first request goes out without Accept-Encoding; only redirected requests add
             // it.
             response = clientToUse.execute(httpRequest);

            int statusCode = response.getStatusLine().getStatusCode();

            // Every status below 300, including 1xx, is handled as success.
            if (statusCode >= 300) {
                // The connection is released before the next request or the return.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                if (statusCode < 400) {
                    // The new location comes from a separate HEAD request to the current URL, not
                    // from the 3xx response just received.
                    updatedLocation = getRedirectLocation(updatedLocation, clientToUse);
                    if (updatedLocation == null || !visited.add(updatedLocation)) {
                        break;
                    }
                    httpRequest = new HttpGet(updatedLocation);
                    //Accept gzip encoded responses
                    httpRequest.addHeader("Accept-Encoding", "gzip");

                } else {
                    break;
                }
            }
            else {

                HttpEntity entity = response.getEntity();
                resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
                resp.setStatusCode(response.getStatusLine().getStatusCode());
                inputStream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                resp.setResponse(inputStream);
                //Consume content
                entity.consumeContent();

                return resp;
            }

        }

        resp.setResponse(null);
        // Error statuses keep the same status text; callers must tell failure apart by the status
        // code and the null body.
        resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
        resp.setStatusCode(response.getStatusLine().getStatusCode());

        return resp;
    }

    private String getRedirectLocation(String location, HttpClient client) throws IOException {
        HttpHead request = new HttpHead(location);
        // Automatic redirects are turned off so the 3xx response itself, and its location header,
        // come back. HttpClient matches header names ignoring case, so "Location" is found.
        // Returns null when the header is absent; a relative location is resolved against the URL.
        HttpClientParams.setRedirecting(request.getParams(), false);
        HttpResponse response = client.execute(request);
        Header locationHeader = response.getFirstHeader(LOCATION_HEADER);
        return locationHeader != null ? URI.create(location).resolve(locationHeader.getValue()).toString() : null;
    }

    /**
     * Implements POST request
     */
    protected Response httpPost(Request request) throws ClientProtocolException, IOException {
        //Create response
        Response resp = request.generateResponse();
        //Set request url
        resp.setUrl(request.getUrl());

        //Check that request's body is null
        if (request.getRequest() == null) {
            // -2: POST needs a body. GET does not check one.
            Log.d("RESTServiceManager.httpPost(): " + request.getRequestType() + " is null");
            resp.setStatusCode(-2);
            resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL);
            resp.setResponse(null);
            return resp;
        }

        //Create POST object and set url
        HttpPost postRequest = new HttpPost(request.getUrl());

        //Set accept and content-type headers
        postRequest.addHeader("Accept", "application/json");
        postRequest.addHeader("Content-Type", "application/json");

        //Accept gzip encoded responses
        postRequest.addHeader("Accept-Encoding", "gzip");
        // StringEntity declares UnsupportedEncodingException, so it has to be caught even for
        // UTF-8.
        try {
            //Set request body
            postRequest.setEntity(new StringEntity(request.getRequest(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Error caused by StringEntity's setting of the request body
            Log.d("RESTServiceManager.httpPost(): UnsupportedEncodingException -> failed to request entity");
            e.printStackTrace();
            // -1: the body could not be encoded.
            resp.setStatusCode(-1);
            resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8);
            resp.setResponse(null);
            return resp;
        }
        //Execute POST request
        HttpClient clientToUse = request.getHttpClient();
        if (clientToUse == null) {
            clientToUse = this.client;
        }
        HttpResponse response = clientToUse.execute(postRequest);
        HttpEntity entity = response.getEntity();
        //Get encoding header
        Header contentEncoding = response.getFirstHeader("Content-Encoding");

        InputStream sResponse = entity.getContent();
        //If encoding type is gzip then decompress
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            sResponse = new GZIPInputStream(sResponse);
        }

        //Set response
        resp.setResponse(sResponse);
        //Set status as "Successfuly received."
        resp.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
        //Set status code as HTTP response's status code
        resp.setStatusCode(response.getStatusLine().getStatusCode());
        //Consume content
        entity.consumeContent();

        return resp;
    }

    /**
     * Release manager resources
     */
    @Override
    public void release() {
        //Release connection manager of the client
        if (client != null) {
            if (client.getConnectionManager() != null) {
                // This closes every connection of the client, including a client passed in by the
                // caller. Afterwards requests without their own client have nothing to fall back
                // to.
                client.getConnectionManager().shutdown();
            }
            client = null;
        }
    }
}
