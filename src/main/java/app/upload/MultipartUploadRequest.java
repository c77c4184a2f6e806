/*
 * A MultipartRequest tied to an UploadClient. It reads that client's params, headers and file
 * parts when Volley asks for them, not when the request is built. A successful response is passed
 * on unchanged, with cache headers parsed from it.
 */
package app.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

class MultipartUploadRequest extends MultipartRequest {

    final UploadClient owner;

    MultipartUploadRequest(UploadClient owner, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Map<String, FileData> getFiles() {
        if (this.owner.files != null) {
            return this.owner.fileParams;
        } else {
            return new HashMap<>();
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // A null header map on the client falls back to MultipartRequest's getHeaders.
        if (this.owner.headers == null) {
            return super.getHeaders();
        } else {
            return this.owner.headers;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        if (this.owner.params != null) {
            // With no client params, Volley's default applies, and MultipartRequest.getBody then
            // writes no text parts.
            return this.owner.params;
        } else {
            return super.getParams();
        }
    }
}
