package app.upload;

import b.a.b.r;
import b.a.b.w;

class UploadErrorListener implements r.a_2 {

    final UploadClient owner;

    UploadErrorListener(UploadClient owner) {
        this.owner = owner;
    }

    @Override
    public void a(w error) {


        try {

            error.printStackTrace();
            // Logs an empty message; the detail goes only to the stack trace.
            UploadClient.logger.error("Response Error: " + new String(""));
        } catch (Exception e) {
            UploadClient.logger.error("Response Error2: " + e.getMessage());
        }
    }
}
