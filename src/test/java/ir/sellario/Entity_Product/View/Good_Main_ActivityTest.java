/*
 * Opens a product page from the suggested goods grid on the main screen. It checks the title, the
 * discount line, the picture pager and the picture viewer dialog with its zoom and download
 * buttons. Each test starts the server and a fresh Host. The second test edits the server's
 * product list before launch to drop the first picture and the thumbnails. The download check
 * decodes the saved file from external storage and compares it with the viewer's drawing cache
 * pixel by pixel.
 */
package ir.sellario.Entity_Product.View;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import ir.sellario.Tools.TouchImageView;
import ir.sellario.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A product's page opened from a suggested goods row, its pictures and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Good_Main_ActivityTest {

    private server.Server srv;
    private Host host;

    @Before
    public void setUp() {
        srv = server.Server.start(8765);
        host = new Host();
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    @Test
    public void productRowOpensItsPageWithPicturesThatZoomAndDownloadWithTheWatermark() throws Exception {
        host.launch();
        // Page 3 of the main pager holds the goods grid. Scrolling to position 10 and then 12
        // brings the product row into view before its title is tapped.
        host.run("page main_viewpager 3");
        host.run("scroll goods_new_gridview 10");
        host.run("scroll goods_new_gridview 12");
        host.run("tap گوشی سامسونگ A15");
        assertEquals(Good_Main_Activity.class, host.current().getClass());
        assertTrue(host.screen().contains("گوشی سامسونگ A15  #good_title"));
        // The discount line shows the price after 5% off: 5% off 95,000,000 gives 90,250,000,
        // written with separators.
        assertEquals("تخفیف 5% : 90,250,000 تومان",
                ((android.widget.TextView) host.current().findViewById(ir.sellario.Coole.R.id.good_discount)).getText().toString());
        // Two pages, one per picture of the product.
        assertEquals(2, ((ViewPager) host.find("good_images_pager")).getAdapter().getCount());

        host.run("tap imageView");
        TouchImageView image = (TouchImageView) host.find("dialog_image");
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Each zoom-in multiplies the zoom by 1.25, so two taps give 1.25 × 1.25 = 1.5625, and one
        // zoom-out divides back to 1.25.
        host.run("tap btn_zoom_in");
        host.run("tap btn_zoom_in");
        assertEquals(1.5625f, image.getCurrentZoom(), 1e-4f);
        host.run("tap btn_zoom_out");
        assertEquals(1.25f, image.getCurrentZoom(), 1e-4f);

        // Download writes the first picture of product 1006 as P_1006_1.jpg under Coole_Downloads.
        host.run("tap btn_download");
        byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Coole_Downloads/P_1006_1.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The drawing cache is the picture as the viewer shows it. The two bitmaps must share a
        // width so that pixels at the same coordinates can be compared.
        image.buildDrawingCache();
        Bitmap shown = image.getDrawingCache();
        assertEquals(shown.getWidth(), saved.getWidth());
        // The watermark sits in the bottom-right corner, a quarter of the width wide.
        int x = saved.getWidth() * 7 / 8 - saved.getWidth() / 40, y = saved.getHeight() - saved.getWidth() / 8 - saved.getWidth() / 40;
        assertNotEquals(shown.getPixel(x, y), saved.getPixel(x, y));
        // A pixel on the same row near the left edge lies outside the watermark and must be
        // unchanged.
        assertEquals(shown.getPixel(10, y), saved.getPixel(10, y));
    }

    @Test
    public void aProductWithoutItsFirstPictureShowsAndOpensTheSecondThatHasNoThumbnail() throws Exception {
        // Product 1006 is edited in Server.All_Goods before launch, so the app sees it with no
        // first picture and no thumbnails.
        for (org.json.JSONObject good : server.Server.All_Goods)
            if (good.getString("ID_Product").equals("1006")) good.put("Pic1", "").put("Pic1_Thumb", "").put("Pic2_Thumb", "");
        host.launch();
        host.run("page main_viewpager 3");
        host.run("scroll goods_new_gridview 10");
        host.run("scroll goods_new_gridview 12");
        host.run("tap گوشی سامسونگ A15");
        assertEquals(1, ((ViewPager) host.find("good_images_pager")).getAdapter().getCount());
        host.run("tap imageView");
        // With no thumbnail, the one pager page still opens the full second picture, which the
        // viewer dialog receives as its picURI argument.
        assertEquals("docs/P_1006_2.jpg", ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("DialogFragImageViewer_Product").getArguments().getString("picURI"));
    }
}
