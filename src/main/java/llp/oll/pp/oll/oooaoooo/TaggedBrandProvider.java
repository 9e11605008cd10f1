/*
 * Gets the id through a content provider call instead of a query. It acquires an unstable client
 * for a fixed URI, calls one method on it and reads one string from the returned Bundle, closing
 * the client on every path.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.bind.legacy.LegacyBinderBase;

public class TaggedBrandProvider extends LegacyBinderBase {

    public TaggedBrandProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse(decode(""));
            // With an unstable client, the death of the provider's process surfaces as an
            // exception here instead of ending this process too.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            // When no provider answers the URI there is no client, the result stays null and
            // failure is reported.
            Bundle result = client == null ? null : client.call(decode(""), null, null);
            if (result != null) {
                if (listener != null) {
                    // If the key is missing from the Bundle, the resulting null is still delivered
                    // as a success.
                    listener.onSuccess(result.getString(decode("")));
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }
}
