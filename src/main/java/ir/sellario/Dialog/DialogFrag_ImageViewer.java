/*
 * Displays one remote image full screen with zoom, save and close buttons. newInstance stores the
 * image path, title and download/share flags as arguments, and onCreate reads them. onCreateView
 * hides the buttons that don't apply, builds the full URL from a server base address and starts an
 * asynchronous load into a TouchImageView through the shared Universal Image Loader. The zoom
 * buttons scale the current zoom by 1.25 around the current scroll position. The download button
 * writes what the view currently shows, with a watermark added, as a PNG under a Coole_Downloads
 * folder on external storage.
 */
package ir.sellario.Dialog;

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
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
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

/**
 * Extends the support-library DialogFragment, so it has to be shown through a support
 * FragmentManager.
 */
public class DialogFrag_ImageViewer extends DialogFragment implements View.OnClickListener , View.OnLongClickListener {
    /**
     * Set from the inflated view in onCreateView and used later for the loader configuration, the
     * watermark resources and the toasts.
     */
    private Context mContext;
    private String  picURI;
    private String  picTitle;
    private TouchImageView  touchImage;
    private TextView DialogTitle;

    // Booleans
    private Boolean downloadable;
    /**
     * Both flags start from the arguments, but onCreateView forces them to false when the image
     * path is empty.
     */
    private Boolean shareable;
    /**
     * Not an argument: onCreateView sets it from whether picURI is empty.
     */
    private Boolean zoomable;

    // Buttons
    private ImageButton Btn_ZoomIn;
    private ImageButton Btn_ZoomOut;
    private ImageButton Btn_Download;
    private ImageButton Btn_Share;


    // Download Vars
    private String  Final_Image_Path;
    private DownloadManager dm;
    private long enqueue;

    // Universal Image Loader Vars
    private ImageLoader imageLoader;
    private DisplayImageOptions Options;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void onDetach() {
        Log.d("LifeCycle", "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window to the full display width and height in pixels and makes its background
        // transparent, so only the inflated layout is drawn. This is done in onResume because the
        // dialog window exists by then.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels-0, getResources().getDisplayMetrics().heightPixels-0);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static DialogFrag_ImageViewer newInstance(String picURI,
                                                     String picTitle,
                                                     Boolean downloadable,
                                                     Boolean shareable
    ) {

        // putBoolean takes a primitive, so passing null for downloadable or shareable throws
        // NullPointerException while the arguments are built.
        DialogFrag_ImageViewer imageInspector = new DialogFrag_ImageViewer();

        Bundle args = new Bundle();
        args.putString("picURI", picURI);
        args.putString("Title", picTitle);
        args.putBoolean("Downloadable", downloadable);
        args.putBoolean("Shareable", shareable);

        imageInspector.setArguments(args);

        return imageInspector;
    }

    //################################################
    // Fragments should contain an empty public constructor.
    //################################################
    public DialogFrag_ImageViewer() {

    }

    //################
    // Lifecycle Methods
    //################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            picURI = getArguments().getString("picURI");
            picTitle = getArguments().getString("Title");
            // getBoolean returns false for a missing key, so these fields are never null once
            // arguments exist.
            downloadable = getArguments().getBoolean("Downloadable");
            shareable= getArguments().getBoolean("Shareable");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args=getArguments();
        View v = inflater.inflate(R.layout.dialog_imageviewer_full, container, false);
        mContext=v.getContext();
        DialogTitle=(TextView) v.findViewById(R.id.dialog_title);
        touchImage=(TouchImageView) v.findViewById(R.id.dialog_image);
        Btn_ZoomIn=(ImageButton) v.findViewById(R.id.btn_zoom_in);
        Btn_ZoomOut=(ImageButton) v.findViewById(R.id.btn_zoom_out);
        Btn_Download=(ImageButton) v.findViewById(R.id.btn_download);
        Btn_Share=(ImageButton) v.findViewById(R.id.btn_share);
        ImageButton Btn_Close = (ImageButton) v.findViewById(R.id.btn_close);


        //###########
        // Assign on click listeners:
        //###########
        Btn_ZoomIn.setOnClickListener(this);
        Btn_ZoomOut.setOnClickListener(this);
        Btn_Download.setOnClickListener(this);
        Btn_Share.setOnClickListener(this);
        Btn_Close.setOnClickListener(this);


        //######
        // Hide if necessary
        //######
        if (picURI.length()==0) {
            this.zoomable = false;
            this.downloadable = false;
            this.shareable = false;
        } else {
            this.zoomable = true;
        }
        if (!zoomable) {
            Btn_ZoomIn.setVisibility(View.GONE);
            Btn_ZoomOut.setVisibility(View.GONE);
        }
        if (!downloadable) {
            Btn_Download.setVisibility(View.GONE);
            Btn_Download.setEnabled(false);
        }
        if (!shareable) {
            Btn_Share.setVisibility(View.GONE);
            Btn_Share.setEnabled(false);
        }


        //######
        // Set text if given
        //######
        DialogTitle.setText(picTitle);

        //######
        // Base address for downloading documents
        //######
        String URL_Docs_Download = Shared_Servers.get_one(this.getActivity(), "URL_Docs_Download");

        //######
        // Final Image Path
        //######
        Final_Image_Path =(picURI.length()>4)?URL_Docs_Download+picURI:"";


        //######
        // Universal Image Loader
        //######
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; it is initialised here with the default
        // configuration only if no other code has done so first.
        if (!imageLoader.isInited()) {
            initMapImageLoader();
        }

        // Images are cached on disk, stretched to fill the view, rotated by their EXIF data,
        // decoded at ARGB_8888 and faded in over 500 ms, and the view is cleared before each load.
        Options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        // The path is the base address looked up under "URL_Docs_Download" plus picURI. Example:
        // "a.jpg" (five characters) becomes that address plus "a.jpg", while "b.jp" gives an empty
        // path, for which the loader shows pr_empty.
        imageLoader.displayImage(Final_Image_Path, touchImage, Options);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every button press gives a 60 ms vibration when the device has a vibrator.
        Vibrator vibe=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()){
            vibe.vibrate(60);
        }

        switch (v.getId()){

            case R.id.btn_zoom_in:
                // Example: a current zoom of 2.0 becomes 2.5. The current scroll point is passed
                // so the view keeps its focus while scaling.
                float x=touchImage.getCurrentZoom();
                PointF drag=touchImage.getScrollPosition();
                Double d=Double.valueOf(1.25*x);
                float y=d.floatValue();
                touchImage.setZoom(y,drag.x,drag.y);
                break;
            case R.id.btn_zoom_out:
                // Inverse of zoom in: 2.0 becomes 1.6, so a press of each returns to the same
                // zoom.
                x=touchImage.getCurrentZoom();
                drag=touchImage.getScrollPosition();
                d=Double.valueOf(x/1.25);
                y=d.floatValue();
                touchImage.setZoom(y,drag.x,drag.y);
                break;
            case R.id.btn_download:
            {
                Permissions_Request p=new Permissions_Request();
                // Asks for storage write permission before the file is opened below.
                p.GrantPermission_WRITE_EXTERNAL_STORAGE(this.getActivity());

                // The file name is the last path segment of the URL with any query removed, e.g.
                // ".../img.jpg?v=2" gives "img.jpg".
                Uri WebUri=Uri.parse(Final_Image_Path);
                File WebFile=new File(WebUri+"");
                String NameWithArgs=WebFile.getName();
                String [] NameWithoutArgs=NameWithArgs.split("\\?");
                String FileName=NameWithoutArgs[0];

                // Save pic anyway.
                touchImage.buildDrawingCache();
                // The drawing cache captures the image as currently displayed, including zoom and
                // scroll, not the downloaded original.
                Bitmap bmap = touchImage.getDrawingCache();

                // Add a watermark
                CameraActivity_JPEG CAJ=new CameraActivity_JPEG();
                // The bitmap returned by Add_Watermark with the coole_pic_watermark drawable
                // replaces the captured one and is what gets saved.
                bmap = CAJ.Add_Watermark
                                (mContext.getResources(),
                                bmap,
                                R.drawable.coole_pic_watermark);
                OutputStream fOut = null;
                try {
                    File file = new File(Environment.getExternalStorageDirectory()+
                            File.separator+"Coole_Downloads"+
                            File.separator);
                    // mkdirs creates Coole_Downloads and any missing parents. A folder that cannot
                    // be created makes the FileOutputStream constructor throw, which the catch
                    // below handles.
                    file.mkdirs();
                    File file_toWrite = new File(file, FileName);
                    Uri.fromFile(file_toWrite);
                    fOut = new FileOutputStream(file_toWrite);
                    // The bitmap is written in the next block, which shows the result.
                }catch(Exception err){
                    // A failure to open the file shows the error toast and leaves the switch
                    // without trying to write.
                    Toast.makeText(mContext, "خطای ذخیره سازی تصویر", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // compress returns false when encoding fails, and the toast shows success or
                    // error according to that result. Any exception while writing or closing shows
                    // the error toast instead.
                    boolean saved = bmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    Toast.makeText(mContext, saved ? "تصویر در Coole_Downloads ذخیره شد" : "خطای ذخیره سازی تصویر", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "خطای ذخیره سازی تصویر", Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        fOut.close();
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case R.id.btn_share:

                break;
            case R.id.btn_close:
                this.dismiss();
                break;

            default:
                break;

        }


    }

    private void initMapImageLoader() {
        // Reads mContext, so it must run after onCreateView sets that field, which is where it is
        // called.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public boolean onLongClick(View v) {
        Vibrator vibe=(Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()){
            vibe.vibrate(100);
        }
        switch(v.getId()){

        }

        return false;
    }
}
