package app.upload;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadErrorListener implements Response.ErrorListener {

    final UploadClient owner;

    UploadErrorListener(UploadClient owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {


        try {

            error.printStackTrace();
            // The error (its type and message) goes with the message; the stack trace only to the log.
            UploadClient.logger.error("Response Error: " + error);
        } catch (Exception e) {
            UploadClient.logger.error("Response Error2: " + e.getMessage());
        }
    }
}
