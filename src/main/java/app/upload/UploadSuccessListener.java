package app.upload;

import b.a.b.m;
import b.a.b.r;

class UploadSuccessListener implements r.b_2<m> {

    final UploadClient owner;

    UploadSuccessListener(UploadClient owner) {
        this.owner = owner;
    }


    @Override
    public void a(m response) {
        // Every successful upload clears the whole request queue, not just this request.
        this.owner.requestQueue.a().clear();
        UploadClient.logger.info(new String(response.b));
    }
}
