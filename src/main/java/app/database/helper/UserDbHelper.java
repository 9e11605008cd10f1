/*
 * Sets up the user database context with allowExternalStorage returning false, which turns
 * external storage off for this helper.
 */
package app.database.helper;

import android.content.Context;

public class UserDbHelper extends ExternalDbContext {

    public UserDbHelper(Context context) {
        super(context);
    }

    @Override
    protected boolean allowExternalStorage() {
        return false;
    }

}
