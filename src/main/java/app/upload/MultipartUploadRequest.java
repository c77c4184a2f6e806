package app.upload;

import b.a.b.m;
import b.a.b.r;

import java.util.HashMap;
import java.util.Map;

class MultipartUploadRequest extends MultipartRequest {

    final UploadClient owner;

    MultipartUploadRequest(UploadClient owner, int method, String url, r.b_2 listener, r.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Map<String, FileData> getFiles() {
        // The check is on files but fileParams is returned, so files must be set for any file part
        // to be sent.
        if (this.owner.files != null) {
            return this.owner.fileParams;
        } else {
            return new HashMap<>();
        }
    }

    @Override
    protected r a_6(m response) {
        return r.a(response, b.a.b.a.h.a(response));
    }

    @Override
    public Map<String, String> l() {

        // Owner headers replace the default headers entirely rather than being merged with them.
        Map header = this.owner.headers;

        if (header == null) {
            return super.l();
        } else {
            return header;
        }
    }

    @Override
    protected Map<String, String> n() {

        // Owner params, when set, replace the default body params.
        HashMap<String, String> map = this.owner.params;

        if (map != null) {
            return map;
        } else {
            return super.n();
        }
    }
}
