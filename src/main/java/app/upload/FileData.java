/*
 * One file to send as a multipart part, holding its name, raw bytes and optional MIME type. The
 * byte array is kept as passed, and only this package can read it.
 */
package app.upload;

public class FileData {

    private byte[] content;
    private String fileName;
    private String mimeType;

    public FileData(String fileName, byte[] content, String mimeType) {
        this.fileName = fileName;
        this.content = content;
        this.mimeType = mimeType;
    }

    byte[] getContent() {
        return content;
    }

    String getFileName() {
        return fileName;
    }

    String getMimeType() {
        return mimeType;
    }
}
