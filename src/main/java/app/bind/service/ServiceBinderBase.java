/*
 * Base for connectors that start a connection and tell one optional listener either a string
 * identifier on success or a failure.
 */
package app.bind.service;

import android.content.Context;

public abstract class ServiceBinderBase {

	protected final Context context;

	protected ConnectionListener listener;

	protected ServiceBinderBase(Context context) {
		this.context = context;
	}

	/**
	 * Silently skipped when no listener is set.
	 */
	protected void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	public abstract void start();

	public final void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public interface ConnectionListener {

		void onSuccess(final String caIdentifier);

		void onFailure();

	}
}
