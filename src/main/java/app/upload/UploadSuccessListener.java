/*
 * After a successful upload, clears the whole shared Volley cache and sends the response body to
 * the static logger. The body is decoded with the platform default charset.
 */
package app.upload;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

class UploadSuccessListener implements Response.Listener<NetworkResponse> {

    final UploadClient owner;

    UploadSuccessListener(UploadClient owner) {
        this.owner = owner;
    }


    @Override
    public void onResponse(NetworkResponse response) {
        UploadClient.requestQueue.getCache().clear();
        UploadClient.logger.info(new String(response.data));
    }
}
