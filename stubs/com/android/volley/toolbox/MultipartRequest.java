package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the multipart request of the Volley fork that net.rentarex.RequestSender was written
 * against (Volley 1.2.1 has none): a POST whose body is multipart/form-data, with the text parts of
 * {@link #getMultipartParams()} and the files named by path in {@link #getFileParams()}.
 */
public class MultipartRequest extends StringRequest {

    /** A text part: its content type and value. */
    public static class Part {
        final String contentType;
        final String value;

        public Part(String contentType, String value) {
            this.contentType = contentType;
            this.value = value;
        }
    }

    private final String boundary = UUID.randomUUID().toString();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    /** Text parts by name; subclasses add theirs to the map this returns. */
    public Map<String, Part> getMultipartParams() {
        return new LinkedHashMap<>();
    }

    /** File paths by part name; subclasses add theirs to the map this returns. */
    public Map<String, String> getFileParams() {
        return new LinkedHashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Part> entry : getMultipartParams().entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: " + entry.getValue().contentType + "\r\n\r\n"
                        + entry.getValue().value + "\r\n");
            }
            for (Map.Entry<String, String> entry : getFileParams().entrySet()) {
                File file = new File(entry.getValue());
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
