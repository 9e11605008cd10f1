/*
 * Fetches an identifier string from a content provider and reports it through the inherited
 * listener. start first calls isProviderAvailable, which asks the package manager whether a
 * provider authority resolves; only then does it query a content URI and read one text column from
 * the first row. A provider that does not resolve, or any exception thrown while querying or
 * reading, ends in notifyFailure instead of onSuccess.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import app.bind.legacy.LegacyBinderBase;

public class ContentIdProvider extends LegacyBinderBase {

    public ContentIdProvider(Context context) {
        super(context);
    }


    /**
     * Returns false both when no provider resolves and when the lookup throws, so callers cannot
     * tell these two cases apart.
     */
    public boolean isProviderAvailable() {
        boolean isAvailable = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                ProviderInfo info = pm.resolveContentProvider(decode(""), 0);
                if (null != info) {
                    isAvailable = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAvailable;
    }

    @Override
    public void start() {
        boolean isProvider = isProviderAvailable();
        if (isProvider) {
            String uriString = decode("");
            Uri uri = Uri.parse(uriString);
            Cursor cursor = null;
            try {
                String[] selectionArgs = new String[]{decode("")};
                // The query passes selection arguments with a null selection, so any filtering is
                // up to the provider.
                cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                String id = readIdFromCursor(cursor);
                cursor.close();

                if (listener != null) {
                    // The id is null when the expected column is absent; the listener that
                    // IdProviderSelector attaches treats an empty or null id as failure.
                    listener.onSuccess(id);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                this.notifyFailure();
            }

        } else {
            this.notifyFailure();
        }
    }

    private String readIdFromCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        if (c.isClosed()) {
            return null;
        }

        String id = null;

        c.moveToFirst();
        int index;
        // Only this column feeds the returned value; a column at index 0 is accepted because the
        // check is index >= 0.
        index = c.getColumnIndex(decode(""));
        if (index >= 0) {
            id = c.getString(index);
        }

        index = c.getColumnIndex(decode(""));
        if (index > 0) {
            c.getInt(index);
        }

        index = c.getColumnIndex(decode(""));
        if (index > 0) {
            c.getLong(index);
        }

        return id;
    }

}
