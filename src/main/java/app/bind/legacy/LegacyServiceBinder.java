/*
 * Binds to a service described by a subclass-built intent, turns the returned binder into a string
 * with parseBinder, hands it to the listener and unbinds at once. Any failing step, such as no
 * matching service, a refused bind, an exception or a disconnect, goes to notifyFailure. That
 * method stays silent once a success was delivered and always tries to unbind.
 */
package app.bind.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public abstract class LegacyServiceBinder extends LegacyBinderBase
		implements ServiceConnection {

	/**
	 * Set only after onSuccess returns, so a later disconnect is not reported as failure.
	 */
	private boolean connected;

	public LegacyServiceBinder(Context context) {
		super(context);
	}

	@Override
	public void start() {
		try {
			// Reset so a reused binder can report failure again.
			connected = false;
			prepare();
			Intent intent = createIntent();
			// Binding is tried only when at least one service resolves the intent.
			List<ResolveInfo> services = context.getPackageManager()
					.queryIntentServices(intent, 0);
			if (services != null && !services.isEmpty()) {
				if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
					try {
						context.unbindService(this);
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
					notifyFailure();
				}
			} else {
				notifyFailure();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
			notifyFailure();
		}
	}

	@Override
	protected void notifyFailure() {
		if (!connected) {
			super.notifyFailure();
		}
		// Unbinding runs whether or not the listener was told; unbinding a connection that is not
		// bound throws and is only logged.
		try {
			context.unbindService(this);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			if (listener != null) {
				listener.onSuccess(parseBinder(service));
			}
			// Set after onSuccess, so an exception from parseBinder or onSuccess still reaches the
			// listener as a failure.
			connected = true;
			try {
				context.unbindService(this);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
			notifyFailure();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		notifyFailure();
	}

	protected void prepare() {

	}

	protected abstract Intent createIntent();

	protected abstract String parseBinder(IBinder binder);
}
