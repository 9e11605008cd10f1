/*
 * Launches activities from URI strings and packs or unpacks a two-field JSON object. openUri
 * builds an intent from a decoded action with the URI as its data and starts it in a new task.
 * openUriOrFallback first asks the PackageManager whether any activity resolves that intent and
 * otherwise falls back to openUri. startIntentUri parses an intent: URI, strips its explicit
 * target and URI-grant flags, then starts it. Most failures become false or null; startIntentUri
 * lets its exceptions reach the caller.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelsatra.sdk.StringDecoder;

public class IntentUtils {

    /**
     * Returns true once startActivity returns; any exception, such as no matching activity, is
     * printed and yields false. NEW_TASK lets a non-Activity context start it.
     */
    public static boolean openUri(final Context context, final String uri) {
        try {
            final Intent MyIntent = new Intent(StringDecoder.decode(""));
            MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyIntent.setData(Uri.parse(uri));
            context.startActivity(MyIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the values under two decoded keys; optString gives an empty string for a missing
     * key, so null comes only from text that is not a JSON object.
     */
    public static String[] parseJsonPair(final String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new String[]{json.optString(StringDecoder.decode("")),
                    json.optString(StringDecoder.decode(""))};
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes title and data under two decoded keys and returns the JSON text, or null if a put
     * throws.
     */
    public static String toJsonPair(final String title, final String data) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), title);
            json.put(StringDecoder.decode(""), data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void startIntentUri(final Context context, final String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(StringDecoder.decode(""));
        // Clearing the component and selector leaves the system to pick the target from action,
        // data and categories, so the URI cannot name a specific component.
        intent.setComponent(null);
        intent.setSelector(null);
        // Masks out all four grant flags, e.g. parsed flags of NEW_TASK plus GRANT_READ become
        // NEW_TASK alone, so the started app gains no access to URIs in the intent.
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        context.startActivity(intent);
    }

    public static boolean openUriOrFallback(final Activity activity, final String uri){
        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Flags 0 applies no extra match filtering; an empty list or any exception falls
            // through to openUri.
            List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resolves.size() > 0) {
                activity.startActivityIfNeeded(intent, -1);
                return true;
            }
        } catch (Exception e) {
        }
        return openUri(activity, uri);
    }
}
