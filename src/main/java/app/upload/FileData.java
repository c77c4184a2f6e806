package app.upload;

/**
 * Content, filename and MIME type of one upload part; no type means no Content-Type line.
 */
public class FileData {

    private byte[] content;
    private String fileName;
    private String mimeType;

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
