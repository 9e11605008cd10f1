/*
 * Receives request outcomes from RequestSender: log on success, logWithError on failure.
 */
package net.rentarex;

import app.base.error.RequestError;

public interface  Logger {

    boolean logWithError(int method, String responseJson, RequestError error, Object... objs);

    boolean log(int method, String responseJson, Object... objs);
}
