package com.quararex.password;

import android.os.AsyncTask;

/**
 * A background call to the server: the work runs off the main thread, the result comes back on it.
 * Keeps the raw text of the last reply for the statistics.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

    private String responseText;

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}
