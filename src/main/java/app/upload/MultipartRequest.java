/*
 * A Volley request whose body is built in memory as multipart/form-data: text parts from
 * getParams, then file parts from getFiles. Each part opens with a boundary line, and the body
 * ends with the boundary followed by two hyphens. Subclasses supply params, files and response
 * parsing, while results go straight to the listeners given to the constructor. The boundary is
 * fixed per instance, so the content type and the body always agree.
 */
package app.upload;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * This is a per-instance token made of "apiclient-" plus the millisecond clock. The receiver
     * splits the body at this string, so it must not occur inside any part's content.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> headers;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected Map<String, FileData> getFiles() {
        throw null;
    }

    @Override
    public void deliverError(VolleyError error) {
        this.errorListener.onErrorResponse(error);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        this.listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + this.boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {

            // Volley's Request.getParams returns null unless a subclass overrides it, and null or
            // empty skips the text parts.
            Map<String, String> params = getParams();

            if (params != null && params.size() > 0) {
                writeParams(dos, params, getParamsEncoding());
            }

            Map<String, FileData> files = getFiles();

            if (files != null && files.size() > 0) {
                writeFileParts(dos, files);
            }

            // Write end
            dos.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.lineEnd);

            return bos.toByteArray();
        } catch (IOException ioe) {
            Log.d("Tarlow", ioe.getMessage());
            ioe.printStackTrace();
        }
        // After an IOException the message is logged and null is returned instead of a partially
        // written body.
        return null;
    }

    private void writeFileParts(DataOutputStream dataOutputStream, Map<String, FileData> files) throws IOException {

        for (Map.Entry<String, FileData> entry : files.entrySet()) {
            writeFilePart(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    private void writeFilePart(DataOutputStream dataOutputStream, FileData uploadFile, String name) throws IOException {

        dataOutputStream.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
        // DataOutputStream.writeBytes keeps only the low byte of each char. Header text such as
        // field names and file names therefore goes out one byte per char, unlike text values,
        // which are written as UTF-8.
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + uploadFile.getFileName() + "\"" + this.lineEnd);

        // A blank or null MIME type means the part gets no Content-Type line.
        if (uploadFile.getMimeType() != null && !uploadFile.getMimeType().trim().isEmpty()) {
            dataOutputStream.writeBytes("Content-Type: " + uploadFile.getMimeType() + this.lineEnd);
        }

        dataOutputStream.writeBytes(this.lineEnd);
        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(uploadFile.getContent());

        // Content is copied in chunks of at most 1 MiB (1,048,576 bytes), sized by available(),
        // which for a ByteArrayInputStream is exactly the bytes left. For example, 2.5 MiB goes as
        // two full chunks and then a 0.5 MiB one. The next read then returns -1 and ends the loop,
        // so empty content writes nothing.
        final int maxBufferSize = 1 * 1024 * 1024;
        int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        // reading file data from input stream and writing into output stream
        while (fileInputStream.read(buffer, 0, bufferSize) > 0) {

            dataOutputStream.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
        }

        // This CRLF closes the part's content before the next boundary line.
        dataOutputStream.writeBytes(this.lineEnd);
    }


    private void writeParams(DataOutputStream dataOutputStream, Map<String, String> params, String contentEncoding) throws IOException {
        try {

            // Write normal parts
            for (Map.Entry<String, String> entry : params.entrySet()) {
                writeTextPart(dataOutputStream, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            // Only the UTF-8 conversion in writeTextPart can raise this exception. contentEncoding
            // appears only in the message.
            throw new RuntimeException("Encoding not supported: " + contentEncoding, uee);
        }
    }

    private void writeTextPart(DataOutputStream dataOutputStream, String name, String textValue) throws IOException {

        dataOutputStream.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + this.lineEnd);
        dataOutputStream.writeBytes(this.lineEnd);
        // Values are always encoded as UTF-8, whatever getParamsEncoding returns.
        dataOutputStream.write(textValue.getBytes("UTF-8"));
        dataOutputStream.writeBytes(this.lineEnd);
    }

    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) { throw new AbstractMethodError(); }



    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        if (this.headers == null) {
            return super.getHeaders();
        }
        return this.headers;
    }

}
