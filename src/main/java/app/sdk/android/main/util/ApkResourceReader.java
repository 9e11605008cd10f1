/*
 * Reads text bundled with the app, either by scanning the installed APK as a zip archive or
 * through a class loader. Both paths put a decoded prefix in front of the requested name and hand
 * the stream to StorageUtil.readStream for text conversion. Failures give null instead of an
 * exception.
 */
package app.sdk.android.main.util;

import android.content.Context;

import com.zenranor.android.sdk.constants.SessionConstants;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.sdk.main.Strings;
import sdk.base.core.utils.ValueUtil;

public class ApkResourceReader {
    /**
     * Reads the named entry of the app's own APK as text.
     */
    @SuppressWarnings("rawtypes")
    public static String readApkEntry(Context context, String entryPath) {
        // The lookup name is the caller's path with a decoded prefix, compared by exact string
        // equality against zip entry names.
        String entryPath1 = Strings.decode("") + entryPath;
        // sourceDir is the path of the installed base APK, which is opened directly as a zip
        // archive.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile apkFile = null;
        String content = null;

        try {
            apkFile = new ZipFile(sourceDir);
            Enumeration entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry.getName().equals(entryPath1)) {
                    if (!zipEntry.isDirectory()) {
                        // Entries that report zero or unknown (-1) size are skipped, so a matching
                        // entry is read only when the archive records a positive size.
                        if (zipEntry.getSize() <= 0) {
                            continue;
                        }
                        InputStream inputStream = apkFile.getInputStream(zipEntry);
                        try {
                            content = StorageUtil.readStream(inputStream);
                        } catch (Exception ignored) {
                        }
                        // The scan stops at the first matching entry that yields non-empty text;
                        // if reading failed, it continues over any later entries of the same name.
                        if (ValueUtil.isNotEmpty(content)) {
                            break;
                        }
                    }

                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closing in finally releases the archive whether or not a match was found or an
            // exception was thrown.
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return content;
    }

    public static String readClasspathResource(String fileName) {
        // Resolves through the class loader of SessionConstants; a missing resource gives null.
        InputStream inputStream = SessionConstants.class.getClassLoader().getResourceAsStream(Strings.decode("") + fileName);
        if (inputStream != null) {
            try {
                return StorageUtil.readStream(inputStream);
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }
}
