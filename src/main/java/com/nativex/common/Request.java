package com.nativex.common;

import org.apache.http.client.HttpClient;

/**
 * Request Abstract class
 * All server-communication requests should extend this class and implement its abstract methods in order to generate
 * a valid Request & Response object pair.
 */
public abstract class Request {

    /**
     * HTTPServiceManager.execute dispatches only GET and POST; HEAD and INVALID are rejected
     * there.
     */
    public static enum HTTP_ACTION {
        GET, POST, HEAD, INVALID
    }

    private HTTP_ACTION httpAction;
    /**
     * Static and shared by every request. When set, it overrides each request's own client.
     */
    public static HttpClient defaultClient = null;
    private String url;
    private String request;
    private String requestType;
    private OnRequestCompletedListener listener = null;
    private HttpClient httpClient = null;
    /**
     * Stays null unless setActionType is called.
     */
    private Integer actionType = null;

    /**
     * Precedence: defaultClient, then this request's client, then null, which lets the manager use
     * its own.
     */
    public HttpClient getHttpClient() {
        if (defaultClient != null) {
            return defaultClient;
        }
        return httpClient;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public Request() {

    }

    /**
     * The body may be null for GET; a POST with a null body is rejected by the manager.
     */
    public Request(String url, String request, String requestType, HTTP_ACTION action) {
        this.url = url;
        this.request = request;
        this.requestType = requestType;
        setHttpAction(action);
    }

    public String getRequest() {
        return request;
    }

    protected void setRequest(String request) {
        this.request = request;
    }

    public String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    public String getRequestType() {
        return requestType;
    }

    protected void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public HTTP_ACTION getHttpAction() {
        return httpAction;
    }

    protected void setHttpAction(HTTP_ACTION httpAction) {
        this.httpAction = httpAction;
    }

    /**
     * This method generates a default Response object matching this specific Request object.
     *
     * @return A default Response matching this Request object
     */
    public abstract Response generateResponse();

    /**
     * This method generates the request String of this request object.
     */
    public abstract void generateRequest();

    /**
     * Decides whether this request should be executed.
     *
     * @return boolean - should execute the request
     */
    public abstract boolean shouldExecute();

    public void setListener(OnRequestCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void executeListener(boolean isSuccess, Response response) {
        if (listener != null) {
            listener.requestCompleted(isSuccess, response);
        }
    }

    /**
     * Empty hooks for subclasses to override; they do nothing by default.
     */
    public void preExecute() {

    }

    public void postExecute() {

    }

    public void setActionType(Integer type) {
        actionType = type;
    }

    public Integer getActionType() {
        return actionType;
    }
}
