package app.sdk.android.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.sdk.main.bootstrap.AppContext;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Glide is one instance a process: the next test's application gets its own
        Glide.tearDown();
    }

    @Test
    public void glideLoadsALocalImageIntoTheViewAtItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File file = folder.newFile("icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView icon = new ImageView(app);
        icon.layout(0, 0, 4, 4);
        // as the account list shows a game's icon: the path, into the row's ImageView
        ImageLoader.loadInto(file.getPath(), icon);
        idleUntil(() -> icon.getDrawable() != null);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // the view's size is the request's override
        assertEquals(4, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anImageThatCannotBeHadShowsTheErrorDrawable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ImageView icon = new ImageView(app);
        icon.layout(0, 0, 4, 4);
        // as the float ball shows its own icon: a placeholder while loading, the error drawable on failure
        ImageLoader.loadWithPlaceholders(new File(folder.getRoot(), "missing.png").getPath(),
                android.R.drawable.ic_menu_gallery, android.R.drawable.ic_delete, icon);
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_gallery);
        assertEquals(android.R.drawable.ic_delete, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Glide decodes on its own threads and hands the result to the main looper
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
