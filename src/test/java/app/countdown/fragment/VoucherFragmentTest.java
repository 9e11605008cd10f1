package app.countdown.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenranor.android.sdk.entity.VoucherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.main.bootstrap.AppContext;
import sdk.base.core.utils.JsonUtil;

/**
 * The voucher page's list state, handed over through the cache by the factory (the pay page's
 * voucher row): the selected id and the list share the one hidden key, so the list, written last,
 * is what stays; without vouchers there is no page and the key is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherFragmentTest {

    @Test
    public void listStaysInTheCacheUnderTheSharedKeyAndNoListGivesNoPage() {
        AppContext.init(RuntimeEnvironment.getApplication());
        VoucherInfo voucher = new VoucherInfo();
        voucher.setVoucherID(42);
        List<VoucherInfo> vouchers = Collections.singletonList(voucher);

        assertNotNull(VoucherFragment.newInstance(vouchers, voucher));
        assertEquals(JsonUtil.toJson(vouchers), VoucherAdapter.getInstance().getString(""));

        assertNull(VoucherFragment.newInstance(new ArrayList<VoucherInfo>(), null));
        assertNull(VoucherAdapter.getInstance().getString(""));
    }
}
