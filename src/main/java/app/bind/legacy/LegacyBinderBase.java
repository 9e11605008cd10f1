/*
 * Base for connectors that start some connection and report to one optional listener either a
 * string identifier on success or a failure; subclasses implement start.
 */
package app.bind.legacy;

import android.content.Context;

public abstract class LegacyBinderBase {

	protected final Context context;

	protected LegacyConnectionListener listener;

	protected LegacyBinderBase(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	protected void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	public abstract void start();

	public final void setListener(LegacyConnectionListener listener) {
		this.listener = listener;
	}

	public interface LegacyConnectionListener {

		void onSuccess(final String caIdentifier);

		void onFailure();

	}
}
