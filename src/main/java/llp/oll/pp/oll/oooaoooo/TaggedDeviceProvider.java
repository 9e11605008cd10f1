/*
 * Reads the id from the first row of a content provider query on a fixed URI. A null cursor, an
 * empty result or any exception is reported as failure, and the cursor is closed in every case.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.bind.legacy.LegacyBinderBase;

public class TaggedDeviceProvider extends LegacyBinderBase {

    public TaggedDeviceProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(decode("")), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is missing, getColumnIndex returns -1 and getString throws, which
                // reaches the catch; a null cell is passed on as a success.
                String id = cursor.getString(cursor.getColumnIndex(decode("")));
                if (listener != null) {
                    listener.onSuccess(id);
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
