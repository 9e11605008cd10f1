package app.database.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenranor.android.sdk.entity.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.sdk.main.bootstrap.AppContext;

@RunWith(RobolectricTestRunner.class)
public class NoticeDbHelperTest {

    @Test
    public void withItsNameHiddenTheDatabaseOpensNotSoNoNoticeIsKeptOrDue() {
        AppContext.init(RuntimeEnvironment.getApplication());
        NoticeDbHelper helper = NoticeDbHelper.getInstance();
        assertNotNull(helper);
        // a notice shown at every start (cycle 4), twice at most
        Notice notice = new Notice();
        notice.setID("n1");
        notice.setUrl("u");
        notice.setCycle(4);
        notice.setFrequency(2);
        // the database name is a hidden string (""): no file opens, each step ends in its catch
        helper.saveNotices(Collections.singletonList(notice));
        helper.recordShow("n1", 0, 0);
        assertTrue(helper.getActiveNotices().isEmpty());
    }
}
