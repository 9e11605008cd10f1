package app.sdk.core.main.util;

/**
 * {@link EventRecorder} under the name the lifecycle tracker uses.
 */
public class LocalStore extends EventRecorder {
}
