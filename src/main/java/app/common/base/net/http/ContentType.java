/*
 * Keeps a MIME type and gives it back verbatim as its string form.
 */
package app.common.base.net.http;

/**
 * A request body's content type.
 */
public class ContentType {

    private final String mimeType;

    public ContentType(String mimeType, int encodingType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
