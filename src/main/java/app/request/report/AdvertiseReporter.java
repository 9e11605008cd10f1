package app.request.report;

import app.advertise.AdvertiseManager;
import app.lib.base.utils.cache.VoucherAdapter;
import app.net.request.AsyncCallbackHandler;
import app.sdk.core.net.base.RequestView;
import app.sdk.main.Strings;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;

/**
 * Reports the advertising events (init, register, purchase) to the address the advertising
 * config gave. Absent from the first commit: written from its callers in AdvertiseManager.
 */
public class AdvertiseReporter {

    private final AdvertiseManager manager;

    public AdvertiseReporter(AdvertiseManager manager) {
        this.manager = manager;
    }

    /** The register event. */
    public void warn(String primaryId) {
        report(new EventRequest(Strings.decode(""), primaryId));
    }

    /** The init event. */
    public void info(String primaryId) {
        report(new EventRequest(Strings.decode(""), primaryId));
    }

    /** The purchase event, with its amount and result. */
    public void error(String primaryId, long payTotalMoney, String payResult) {
        EventRequest request = new EventRequest(Strings.decode(""), primaryId);
        request.getHeaders().put(Strings.decode(""), String.valueOf(payTotalMoney));
        request.getHeaders().put(Strings.decode(""), payResult);
        report(request);
    }

    private void report(EventRequest request) {
        new AsyncCallbackHandler<String, RequestView>(request, String.class).executeWith(manager);
    }

    private class EventRequest extends SdkRequestBuilder {

        EventRequest(String event, String primaryId) {
            getHeaders().put(Strings.decode(""), event);
            getHeaders().put(Strings.decode(""), primaryId);
            getHeaders().put(Strings.decode(""), manager.getUserId());
        }

        @Override
        public String getBaseUrl() {
            // The address the advertising config was stored with
            return VoucherAdapter.getInstance().getString(Strings.decode(""), "");
        }
    }
}
