/*
 * Base for web service calls sent through the application's shared Volley queue. A subclass passes
 * the endpoint path and HTTP method to the constructor, fills urlParams, formParams or
 * formParamsArray and the flag fields, then calls execute. execute builds the URL and body, then
 * picks one of four request kinds from returnsJson, returnsJsonArray and postsJsonArray. Every
 * request sends the shared headers map, and each outcome reaches the delegate through
 * onAfterSuccessRequest or onAfterFailedRequest, which subclasses may override. Object and string
 * responses that carry an error_code are reported as failures even when the HTTP call itself
 * succeeded.
 */
package com.pridedex.akeadprobase.data.remote.base;

import android.util.Log;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.util.Enum.ErrorType;
import com.pridedex.akeadprobase.util.Method;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Dao {

    //region PROPERTIES
    protected final String baseUrl = Constants.webServiceBaseUrl;
    /**
     * Appended directly to baseUrl with no separator added between them.
     */
    protected String apiMethod;
    /**
     * One of Volley's Request.Method constants; only POST and PUT get a JSON body, and every other
     * method has formParams moved into the query string.
     */
    protected int requestMethod;
    public DaoDelegate delegate;
    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> urlParams = new HashMap<>();
    /**
     * Becomes the JSON object body for POST and PUT; for other methods it is appended to the query
     * string after urlParams.
     */
    protected Map<String, Object> formParams = new HashMap<>();
    /**
     * Each map becomes one object of a JSON array body, used only when postsJsonArray is set and
     * the method is POST or PUT.
     */
    protected List<Map<String, Object>> formParamsArray = new ArrayList<>();
    private String url;
    private JSONObject formData = null;
    protected JSONArray formDataArray = null;

    protected RequestQueue requestQueue;
    /**
     * Together with returnsJsonArray and postsJsonArray this decides in execute which request kind
     * is sent; false sends a plain string request.
     */
    protected Boolean returnsJson = true; // DEFAULT TRUE
    protected Boolean returnsJsonArray = false; // DEFAULT FALSE
    protected Boolean postsJsonArray = false; // DEFAULT FALSE
    protected Boolean requiresToken = true; // DEFAULT TRUE

    /**
     * In milliseconds. With one retry and Volley's default backoff multiplier of 1, the first
     * attempt times out after 15000 ms and the retry after 15000 + 15000 = 30000 ms.
     */
    private final int timeout = 15000;
    private final int retryCount = 1;
    //endregion

    //region MEMBERS
    public Dao(String apiMethod, int requestMethod, DaoDelegate delegate) {
        this.apiMethod = apiMethod;
        this.requestMethod = requestMethod;
        this.delegate = delegate;

        // The queue belongs to the application and is shared; a Dao only adds its requests to it.
        requestQueue = ProApplication.instance.getRequestQueue();

        // Header values are read once here, so a language or token changed in Cache after
        // construction is not seen by this instance.
        headers.put("Content-Type", "application/json");
        headers.put("language", Cache.getApplicationLanguage());
        headers.put("version-code", Integer.toString(Method.getAndroidVersionCode()));
        headers.put("version-name", Method.getAndroidVersionName());
        // This runs before any subclass constructor body, so it only sees the initial true;
        // execute removes the header again when a subclass has set requiresToken to false.
        if (requiresToken) {
            headers.put("Access-Token", Cache.getAccessToken());
        }
    }

    public void execute() {
        // Must run first, because every start method reads the url, formData or formDataArray that
        // buildRequest sets.
        buildRequest();
        if (!requiresToken) {
            headers.remove("Access-Token");
        }

        // Example: returnsJson true, returnsJsonArray false, postsJsonArray true with GET falls
        // through to startJsonObjectRequest, because the array body exists only for POST and PUT.
        if (returnsJson) {
            if (returnsJsonArray) {
                startJsonArrayRequest();
            } else {
                if (postsJsonArray && (this.requestMethod == Request.Method.POST || this.requestMethod == Request.Method.PUT)) {
                    startJsonObjectRequestWithJsonArray();
                } else {
                    startJsonObjectRequest();
                }
            }
        } else {
            startStringRequest();
        }
    }

    /**
     * Builds the URL from the base, the urlParams and, for methods other than POST and PUT, the
     * formParams, joined by ? and then &. Example: apiMethod "users", urlParams {id=5} and GET
     * formParams {page=2} give baseUrl + "users?id=5&page=2". Pairs follow HashMap iteration
     * order, not insertion order.
     */
    private void buildRequest() {
        // Reassigned rather than appended, so calling execute again does not stack query strings.
        url = baseUrl + apiMethod;
        boolean isFirst = true;

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            url += (isFirst ? "?" : "&") + entry.getKey() + "=" + entry.getValue();
            isFirst = false;
        }

        if (this.requestMethod == Request.Method.POST || this.requestMethod == Request.Method.PUT) {
            if (postsJsonArray) {
                formDataArray = new JSONArray();
                for (Map<String, Object> valueMap : formParamsArray) {
                    JSONObject jsonObject = new JSONObject();
                    // The try wraps a whole map, so a put that throws skips the rest of that map's
                    // entries, while the partly filled object is still added to the array.
                    try {
                        for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    formDataArray.put(jsonObject);
                }
            } else {
                formData = new JSONObject();
                for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                    // Here the try is per entry, so only the pair that put rejects is left out of
                    // the body.
                    try {
                        formData.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                url += (isFirst ? "?" : "&") + entry.getKey() + "=" + entry.getValue();
                isFirst = false;
            }
        }
    }

    private void startJsonObjectRequest() {

        // formData is the body: set for POST and PUT, otherwise whatever the field already holds,
        // null on a first run. A parsed object still fails if handleDataError finds an error_code
        // in it.
        JsonObjectRequest request = new JsonObjectRequest(this.requestMethod, url, formData,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Error error = handleDataError(response);

                        if (error == null) {
                            onAfterSuccessRequest(response);
                        } else {
                            onAfterFailedRequest(error);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The raw body of a failed HTTP response is logged before getError reduces
                        // it to a status-based Error.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            Log.e(getClass().toString() + " data", new String(error.networkResponse.data));
                        }
                        Log.e(getClass().toString(), error.toString());
                        onAfterFailedRequest(getError(error));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        //<editor-fold desc="Options">
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                retryCount,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //</editor-fold>

        requestQueue.add(request);
    }

    private void startJsonObjectRequestWithJsonArray() {

        // Posts formDataArray and expects a JSON object back. Headers come from the inner class's
        // own getHeaders, and this error listener logs only the VolleyError, not the response
        // body.
        JsonObjectRequestWithJsonArray request = new JsonObjectRequestWithJsonArray(this.requestMethod, url, formDataArray,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Error error = handleDataError(response);

                        if (error == null) {
                            onAfterSuccessRequest(response);
                        } else {
                            onAfterFailedRequest(error);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(getClass().toString(), error.toString());
                        onAfterFailedRequest(getError(error));
                    }
                });

        //<editor-fold desc="Options">
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                retryCount,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //</editor-fold>

        requestQueue.add(request);
    }

    private void startJsonArrayRequest() {

        // Sends no body even for POST or PUT, and passes the array straight to success with no
        // error_code check, since handleDataError only reads objects and strings.
        JsonArrayRequest request = new JsonArrayRequest(this.requestMethod, url, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        onAfterSuccessRequest(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(getClass().toString(), error.toString());
                        onAfterFailedRequest(getError(error));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        //<editor-fold desc="Options">
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                retryCount,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //</editor-fold>

        requestQueue.add(request);
    }

    private void startStringRequest() {
        // anonymous subclass to override getHeaders
        StringRequest request = new StringRequest(this.requestMethod, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // An empty body makes new JSONObject throw inside handleDataError, which
                        // returns null, so it reaches the no-argument success. A non-JSON body
                        // also counts as success and is passed on as the raw string.
                        Error error = handleDataError(response);

                        if (error == null) {
                            if (response.isEmpty()) {
                                onAfterSuccessRequest();
                            } else {
                                onAfterSuccessRequest(response);
                            }
                        } else {
                            onAfterFailedRequest(error);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            Log.e(getClass().toString() + " data", new String(error.networkResponse.data));
                        }
                        Log.e(getClass().toString(), error.toString());
                        onAfterFailedRequest(getError(error));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        //<editor-fold desc="Options">
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                retryCount,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //</editor-fold>

        requestQueue.add(request);
    }

    /**
     * Goes through exists, so an error_code holding JSON null or the text "null" means no error,
     * while any other value, such as 0 or an empty string, is reported with the server's message.
     */
    private Error handleDataError(JSONObject data) {
        try {
            if (exists(data, "error_code")) {
                // An absent message gives the generic one; the response still fails.
                String message = data.has("message") ? data.getString("message") : ErrorType.Response_InternalServerError.getError().message;
                return new Error(ErrorType.Response_InternalServerError, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A body that is not a JSON object, or that lacks error_code, throws inside the try and
     * returns null. Here only an error_code whose string form is empty means no error, unlike the
     * object overload.
     */
    private Error handleDataError(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.getString("error_code").isEmpty()) {
                String message = jsonObject.has("message") ? jsonObject.getString("message") : ErrorType.Response_InternalServerError.getError().message;
                return new Error(ErrorType.Response_InternalServerError, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both success hooks and the failure hook do nothing when delegate is null, so a Dao without a
     * delegate still sends its request.
     */
    protected void onAfterSuccessRequest() {
        if (delegate != null) {
            delegate.requestDidSuccess(this);
        }
    }

    protected void onAfterSuccessRequest(final Object response) {
        if (delegate != null) {
            delegate.requestDidSuccess(this, response);
        }
    }

    protected void onAfterFailedRequest(final Error error) {
        if (delegate != null) {
            delegate.requestDidFail(this, error);
        }
    }

    /**
     * Maps the HTTP status to a fixed ErrorType; a 404, for example, yields the Unknown message
     * followed by " (404)". With no network response, as with a timeout or a parse failure, the
     * message becomes the VolleyError's own message, which may be null.
     */
    protected Error getError(VolleyError err) {
        Error error;
        if (err.networkResponse != null) {
            switch (err.networkResponse.statusCode) {
                case 400:
                    error = ErrorType.Response_BadRequest.getError();
                    break;
                case 401:
                    error = ErrorType.InvalidToken.getError();
                    break;
                case 406:
                    error = ErrorType.Response_NotAcceptable.getError();
                    break;
                case 500:
                    error = ErrorType.Response_InternalServerError.getError();
                    break;
                default:
                    error = ErrorType.Unknown.getError();
                    error.message += " (" + Integer.toString(err.networkResponse.statusCode) + ")";
            }
        } else {
            error = ErrorType.Unknown.getError();
            error.message = err.getMessage();
        }
        return error;
    }
    //endregion

    //region HELPERS
    protected Boolean exists(JSONObject jsonObject, String keyName) {
        if (!jsonObject.has(keyName)) {
            return false;
        }
        try {
            String value = jsonObject.getString(keyName);
            if (!value.equals("null")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //endregion

    //region HELPER CLASSES
    public interface DaoDelegate {
        /**
         * dao is the Dao that finished. This overload is used when the string response body was
         * empty.
         */
        void requestDidSuccess(Dao dao);

        /**
         * result is the parsed JSONObject, the JSONArray from startJsonArrayRequest, or the
         * non-empty response string.
         */
        void requestDidSuccess(Dao dao, Object result);

        /**
         * Called for HTTP failures mapped by getError and for bodies carrying an error_code;
         * subclasses also call it, as parseToken does in MembershipDao.
         */
        void requestDidFail(Dao dao, Error error);
    }

    /**
     * Non-static, so getHeaders returns the enclosing Dao's headers; it sends a JSON array string
     * but parses the reply as a JSON object.
     */
    private class JsonObjectRequestWithJsonArray extends JsonRequest<JSONObject> {

        public JsonObjectRequestWithJsonArray(int method, String url, JSONArray jsonArray, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // A null array sends no body at all.
            super(method, url, (jsonArray == null) ? null : jsonArray.toString(), listener,
                    errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes with the charset named in the response headers, falling back to Volley's
                // JSON protocol charset. A body that is not a JSON object becomes a ParseError,
                // which reaches the error listener.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
    //endregion
}
