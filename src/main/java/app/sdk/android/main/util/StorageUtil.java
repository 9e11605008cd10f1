/*
 * Finds the external storage root and an app directory under it, and reads files or streams into
 * strings. readStream is the shared stream-to-text routine that the APK and classpath readers also
 * call. readFile runs only when StorageChecker.hasStoragePermission returns true.
 */
package app.sdk.android.main.util;

import android.os.Environment;

import com.zenranor.android.sdk.constants.SessionConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.sdk.main.Strings;

public class StorageUtil {
    public static String buildStoragePath() {
        // When external storage is not ready the root is empty, so the result starts with
        // appDirName alone, a relative path.
        return getExternalStorageRoot() + SessionConstants.appDirName + Strings.decode("");
    }

    public static boolean isExternalStorageReady() {
        return Strings.decode("").equals(Environment.getExternalStorageState());
    }

    public static String readFile(String filePath) {
        boolean hasStoragePermission = StorageChecker.hasStoragePermission();
        String fileContent = "";
        if (hasStoragePermission) {
            try {
                File file = new File(filePath);
                if (file.exists() || file.isFile() || file.canRead()) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read call, and
                    // the bytes are decoded with the platform default charset.
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    fileInputStream.close();
                    String str = new String(buffer);
                    fileContent = str;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without permission, or after any exception, the empty string is returned, so callers
        // cannot tell a failure from an empty file.
        return fileContent;
    }

    public static String getExternalStorageRoot() {
        if (isExternalStorageReady()) {
            // The trailing File.separator lets callers append names directly, as buildStoragePath
            // does.
            return Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
        }
        return "";
    }

    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until read returns -1, then decodes all bytes with a charset
        // named by a decoded constant; the stream is left open for the caller to close.
        byte[] buffer = new byte[4096];
        while (true) {
            int len = inputStream.read(buffer, 0, buffer.length);
            if (len != -1) {
                outStream.write(buffer, 0, len);
            } else {
                return new String(outStream.toByteArray(), Strings.decode(""));
            }
        }
    }
}
