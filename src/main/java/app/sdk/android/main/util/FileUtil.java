/*
 * Builds a file-picking intent and turns a picked Uri back into a file-system path.
 * createFileIntent sets the intent's type, extras, action and category from decoded constants,
 * choosing the action by API level. getPathFromUri sorts document Uris by authority through the
 * private isXxxDocument checks. It builds external-storage paths directly and sends download,
 * media and plain content Uris to queryPath, which reads one column from the content resolver.
 * Input that cannot be resolved gives an empty string or null rather than an exception.
 */
package app.sdk.android.main.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenranor.android.sdk.constants.SessionConstants;

import app.sdk.main.Strings;
import sdk.base.core.utils.ValueUtil;

/**
 * @describe：文件工具类
 */
public final class FileUtil  {
    public final static String TAG = FileUtil.class.getSimpleName();
    private final static String KEY = Strings.decode("");


    /**
     * Throws, so the class cannot be instantiated even through reflection; every member is static.
     */
    private FileUtil() {
        throw new AssertionError(Strings.decode(""));
    }

    /**
     * @return 外部存储Document是否是provider
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return Strings.decode("").equals(uri.getAuthority());
    }

    /**
     * @return 媒体Document是否是provider
     */
    private static boolean isMediaDocument(Uri uri) {
        return Strings.decode("").equals(uri.getAuthority());
    }

    /**
     * Builds an intent for choosing a file of the given type.
     */
    public static Intent createFileIntent(String typesString) {
        try {
            Intent intent = new Intent();
            if (ValueUtil.isNotEmpty(typesString)) {
                // One specific decoded type value is swapped for another type and also adds
                // SessionConstants.ApiPaths.sessionKey as an extra. Any other non-empty value is
                // used as the MIME type unchanged, and an empty or null value gets a decoded
                // default type.
                if (Strings.decode("").equals(typesString)) {
                    intent.setType(Strings.decode(""));
                    intent.putExtra(Strings.decode(""), SessionConstants.ApiPaths.sessionKey);
                } else {
                    intent.setType(typesString);
                }
            } else {
                intent.setType(Strings.decode(""));
            }
            // The action chosen differs between KITKAT and later and older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Strings.decode(""));
            } else {
                intent.setAction(Strings.decode(""));
            }
            intent.addCategory(Strings.decode(""));
            return intent;
        } catch (Exception exception) {
            // Any exception gives null, so callers must check the result before starting the
            // intent.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * 根据系统版本　获取文件路径
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        // A null context or uri gives an empty string, the same default returned when no branch
        // resolves a path.
        if (context == null || uri == null) {
            return "";
        }
        String path = "";
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {
                // The document id is split on a decoded separator into a type part and a relative
                // path part; ids with fewer than two parts leave path empty.
                final String[] split = docId.split(Strings.decode(""));
                if (split.length >= 2) {
                    final String type = split[0];
                    if (Strings.decode("").equalsIgnoreCase(type)) {
                        // Only the matching type resolves, to a path under the primary external
                        // storage directory; any other type leaves path empty.
                        path = Environment.getExternalStorageDirectory() + Strings.decode("") + split[1];
                    }
                }
            } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(docId)) {// DownloadsProvider, by its numeric id
                // The numeric document id is appended to a decoded base Uri, and that row is
                // queried for its path.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse(Strings.decode("")), Long.valueOf(docId));
                path = queryPath(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {// MediaProvider
                final String[] split = docId.split(Strings.decode(""));
                if (split.length >= 2) {
                    final String type = split[0];
                    Uri contentUri = null;
                    if (Strings.decode("").equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (Strings.decode("").equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (Strings.decode("").equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = Strings.decode("");
                    // split[1], the part after the type prefix, is bound as the only argument of
                    // the decoded selection clause.
                    final String[] selectionArgs = new String[]{split[1]};
                    path = queryPath(context, contentUri, selection, selectionArgs);
                }
            }
        } else {// MediaStore (and general)
            // For Uris that are not documents, a scheme equal to the decoded constant (case
            // ignored) is read directly with uri.getPath(); every other scheme goes through the
            // content resolver.
            if (Strings.decode("").equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = queryPath(context, uri, null, null);
            }
        }
        return path;
    }

    /**
     * @return 下载Document是否是provider
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return Strings.decode("").equals(uri.getAuthority());
    }

    private static String queryPath(Context context, Uri uri, String selection,
                                    String[] selectionArgs) {
        Cursor cursor = null;
        String data = null;
        // The projection holds one decoded column name, read back by name from the first row; when
        // there are no rows the result stays null.
        final String column = Strings.decode("");
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                data = cursor.getString(index);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return data;
    }

}
