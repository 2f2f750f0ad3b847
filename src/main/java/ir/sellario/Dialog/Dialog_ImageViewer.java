/*
 * Shows one remote image in a pinch-zoom view, with optional zoom, download and share buttons. The
 * constructor only stores the relative image path, title and flags. onCreate hides the buttons
 * that the flags or an empty path rule out, builds the full address from a server base read
 * through Shared_Servers, and hands it to the shared ImageLoader. onClick vibrates briefly, then
 * zooms by a fixed 1.25 factor, saves the currently drawn bitmap with a watermark to external
 * storage, or closes the dialog.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ir.sellario.Camera.CameraActivity_JPEG;
import ir.sellario.Coole.Permissions_Request;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Tools.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Dialog_ImageViewer extends Dialog implements
        View.OnClickListener {

    private Activity activity;

    private TouchImageView touchImage;

    private ImageButton Btn_ZoomIn;
    private ImageButton Btn_ZoomOut;
    private ImageButton Btn_Download;
    private ImageButton Btn_Share;
    private ImageButton Btn_Close;

    /**
     * zoomable is derived in onCreate from picURI, while the other two flags come straight from
     * the constructor.
     */
    private Boolean zoomable;
    private Boolean downloadable;
    private Boolean shareable;

    /**
     * Path relative to the download server base; Final_Image_Path holds the absolute address built
     * from it.
     */
    private String picURI;
    private String Final_Image_Path;
    private String picTitle;

    private ImageLoader imageLoader;
    private DisplayImageOptions Options;

    private DownloadManager dm;
    private long enqueue;


    public Dialog_ImageViewer(Activity a, String p_uri, String p_title, Boolean p_downloadable, Boolean p_shareable) {
        super(a);
        this.activity = a;
        this.picURI = p_uri;
        this.picTitle = p_title;
        this.downloadable = p_downloadable;
        this.shareable = p_shareable;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.dialog_imageviewer_full);

        touchImage = (TouchImageView) findViewById(R.id.dialog_image);
        Btn_ZoomIn = (ImageButton) findViewById(R.id.btn_zoom_in);
        Btn_ZoomOut = (ImageButton) findViewById(R.id.btn_zoom_out);
        Btn_Download = (ImageButton) findViewById(R.id.btn_download);
        Btn_Share = (ImageButton) findViewById(R.id.btn_share);
        Btn_Close = (ImageButton) findViewById(R.id.btn_close);

        Btn_ZoomIn.setOnClickListener(this);
        Btn_ZoomOut.setOnClickListener(this);
        Btn_Download.setOnClickListener(this);
        Btn_Share.setOnClickListener(this);
        Btn_Close.setOnClickListener(this);

        // An empty path means there is nothing to zoom, so both zoom buttons are hidden. picURI
        // must be non-null or this line throws.
        zoomable = (picURI).length() != 0;
        if (!zoomable) {
            Btn_ZoomIn.setVisibility(View.GONE);
            Btn_ZoomOut.setVisibility(View.GONE);
        }

        if (!downloadable) {
            Btn_Download.setVisibility(View.GONE);
            // Disabling the button as well as hiding it keeps it from firing even if its
            // visibility is changed later.
            Btn_Download.setEnabled(false);
        }

        if (!shareable) {
            Btn_Share.setVisibility(View.GONE);
            Btn_Share.setEnabled(false);
        }


        String URL_Docs_Download = Shared_Servers.get_one(activity, "URL_Docs_Download");
        // Paths of four characters or fewer count as no image. For example, "a.jpg" (5 characters)
        // becomes base + "a.jpg", while "" or "abcd" gives an empty string, and the loader then
        // shows the empty-URI drawable.
        Final_Image_Path = picURI.length() > 4 ? URL_Docs_Download + picURI : "";


        // MAP Imageload
        imageLoader = ImageLoader.getInstance();


        // ImageLoader is a process-wide singleton, so it is initialised only on first use and any
        // configuration already set elsewhere is kept. The display options built next apply only
        // to this dialog's request.
        if (!imageLoader.isInited()) {
            initMapImageLoader();
        }
        // Options
        Options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error).resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500)).build();

        //Display
        imageLoader.displayImage(Final_Image_Path, touchImage, Options);
    }


    @Override
    public void onClick(View v) {

        // The vibration runs before the id switch, so a click on any button, including close,
        // buzzes for 60 ms when the device has a vibrator.
        Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Short feedback vibration on every button press
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(60);
        }

        switch (v.getId()) {
            case R.id.btn_zoom_in: {
                float NewZoom;
                // Zoom in multiplies the current scale by 1.25 around the current scroll centre,
                // so 2.0 becomes 2.5.
                float CZ = touchImage.getCurrentZoom();
                PointF Center = touchImage.getScrollPosition();
                NewZoom = Double.valueOf(CZ * 1.25).floatValue();
                touchImage.setZoom(NewZoom, Center.x, Center.y);
                break;
            }
            case R.id.btn_zoom_out: {
                float NewZoom;
                float CZ = touchImage.getCurrentZoom();
                PointF Center = touchImage.getScrollPosition();
                // This is the inverse of zoom in: 2.0 becomes 1.6, so one step in followed by one
                // step out returns to the starting scale.
                NewZoom = Double.valueOf(CZ / 1.25).floatValue();
                touchImage.setZoom(NewZoom, Center.x, Center.y);
                break;
            }
            case R.id.btn_download: {
                Permissions_Request r = new Permissions_Request();
                // Issues the storage permission request on the host activity before anything is
                // written to external storage.
                r.GrantPermission_WRITE_EXTERNAL_STORAGE(activity);

                Uri uri = Uri.parse(Final_Image_Path);
                File f = new File("" + uri);
                // The file name is the last path segment with any query string cut off, so
                // ".../img/p12.jpg?x=1" gives "p12.jpg".
                String imageName = f.getName().split("\\?")[0];
                // The saved image is whatever the view currently draws, taken from its drawing
                // cache, so it reflects the on-screen rendering and not the downloaded source
                // file.
                touchImage.buildDrawingCache();
                Bitmap b = touchImage.getDrawingCache();
                CameraActivity_JPEG dp_cameraActivity = new CameraActivity_JPEG();
                // Add_Watermark, borrowed from the camera activity, stamps the app's watermark
                // drawable onto that bitmap before it is written.
                Bitmap NewPic = dp_cameraActivity.Add_Watermark(activity.getResources(), b, R.drawable.coole_pic_watermark);
                OutputStream outStream = null;

                try {
                    // Files go into a Coole_Downloads folder at the root of external storage, and
                    // mkdirs does nothing when the folder already exists.
                    File outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Coole_Downloads" + File.separator);
                    outputDir.mkdirs();
                    File file = new File(outputDir, imageName);
                    Uri outURI = Uri.fromFile(file);
                    outStream = new FileOutputStream(file);
                    // The bitmap itself is written in the next block, which shows the result.
                } catch (Exception e) {
                    Toast.makeText(activity, "خطای ذخیره سازی تصویر",
                            Toast.LENGTH_SHORT).show();
                    // If the folder or file cannot be opened, the click ends here with an error
                    // toast and skips the write block and its finally.
                    break;
                }
                try {
                    // PNG is lossless, so the quality argument of 100 has no effect. The toast
                    // reports compress's own success flag.
                    boolean saved = NewPic.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    Toast.makeText(activity, saved ? "تصویر در Coole_Downloads ذخیره شد" : "خطای ذخیره سازی تصویر",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "خطای ذخیره سازی تصویر",
                            Toast.LENGTH_SHORT).show();
                } finally {
                    // Closing again here covers the case where compress or flush threw before the
                    // first close, and any error from a repeated close is swallowed.
                    try {
                        outStream.close();
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case R.id.btn_close: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the library's default configuration built on the application context, so the singleton
     * loader holds no reference to this activity.
     */
    private void initMapImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageLoader.init(config);
    }

}
