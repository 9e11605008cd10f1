package app.sdk.main.storage;

import app.sdk.core.main.util.EventRecorder;

/**
 * {@link EventRecorder} under the name the page launcher uses.
 */
public class SdkStorage extends EventRecorder {
}
