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
            // Logs an empty message; the detail goes only to the stack trace.
            UploadClient.logger.error("Response Error: " + new String(""));
        } catch (Exception e) {
            UploadClient.logger.error("Response Error2: " + e.getMessage());
        }
    }
}
