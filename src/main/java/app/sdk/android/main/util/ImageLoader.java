/*
 * Loads images into ImageView instances with Glide through the application context, and creates a
 * timestamped picture file. Each load method sizes the request to the view once the view has a
 * width and height, so the decoded image matches its pixel size; before layout both are zero and
 * no override is set. The two placeholder variants also set placeholder and error images, keep
 * memory caching on and cache all data on disk. If building the request throws, they set the error
 * or placeholder image directly. createImageFile proceeds only when StorageChecker reports storage
 * access.
 */
package app.sdk.android.main.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import sdk.base.core.utils.SystemInfo;

import java.io.File;
import java.text.SimpleDateFormat;

public class ImageLoader {
    public static void loadInto(Object data, ImageView img) {
        RequestBuilder<Drawable> req = Glide.with(AppContext.getContext()).load(data);
        int width = img.getWidth();
        int height = img.getHeight();
        if (width > 0 && height > 0) {
            RequestOptions options = new RequestOptions();
            options.override(width, height);
            req.apply(options);
        }
        req.into(img);
    }

    public static void loadWithPlaceholders(Object data,
                                            int placeholder,
                                            int error,
                                            ImageView img) {
        try {
            RequestBuilder<Drawable> req = Glide.with(AppContext.getContext()).load(data);
            int width = img.getWidth();
            int height = img.getHeight();
            RequestOptions options = new RequestOptions();
            // Resource ids of 0 or less are treated as absent, so callers pass 0 to skip a
            // placeholder or error image.
            if (placeholder > 0) {
                options.placeholder(placeholder);
            }
            if (width > 0 && height > 0) {
                options.override(width, height);
            }
            if (error > 0) {
                options.error(error);
            }
            options.skipMemoryCache(false);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            req.apply(options);
            req.into(img);
        } catch (Exception e) {
            // The error image takes priority over the placeholder when both are given.
            if (error > 0) {
                img.setImageResource(error);
            } else if (placeholder > 0) {
                img.setImageResource(placeholder);
            }
        }
    }

    public static void loadWithDrawable(Object data,
                                        Drawable placeholder,
                                        int error,
                                        ImageView img) {
        try {
            RequestBuilder<Drawable> req = Glide.with(AppContext.getContext()).load(data);
            int width = img.getWidth();
            int height = img.getHeight();
            RequestOptions options = new RequestOptions();
            // A null drawable means no placeholder is set.
            if (placeholder != null) {
                options.placeholder(placeholder);
            }
            if (width > 0 && height > 0) {
                options.override(width, height);
            }
            if (error > 0) {
                options.error(error);
            }
            options.skipMemoryCache(false);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            req.apply(options);
            req.into(img);
        } catch (Exception e) {
            if (error > 0) {
                img.setImageResource(error);
            } else if (placeholder != null) {
                img.setImageDrawable(placeholder);
            }
        }
    }

    public static File createImageFile(Context app) {
        File destFile = null;
        if (StorageChecker.hasStoragePermission()) {
            try {
                String timeStamp = new SimpleDateFormat(Strings.decode("")).format(System.currentTimeMillis());
                // The file name is built from decoded parts around a timestamp of the current
                // time.
                String fileName = Strings.decode("") + timeStamp + Strings.decode("");
                // On API 30 and later the path under the public Pictures directory is registered
                // with MediaStore first, and the File is returned only if the insert yields a Uri.
                // The File object alone does not create the file on disk.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ContentValues values = new ContentValues();
                    File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
                    values.put(Strings.decode(""), outputFile.getAbsolutePath());
                    values.put(Strings.decode(""), fileName);
                    values.put(Strings.decode(""), Strings.decode(""));
                    Uri sigleUri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (sigleUri != null) {
                        destFile = outputFile;
                    }
                } else {
                    // Below API 30 the name is appended directly to the string returned by
                    // SystemInfo.getCacheDirectory().
                    File cache = new File(SystemInfo.getCacheDirectory().concat(fileName));
                    destFile = cache;
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        // Null when storage access is missing, when the insert gives no Uri, or when an exception
        // was caught.
        return  destFile;
    }
}
