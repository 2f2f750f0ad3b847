package ir.sellario.Camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one picture with the device camera and returns it as a JPEG file: RESULT_OK with extra
 * "ExtraImageCapture" = its absolute path. Add_Watermark needs no attached context.
 */
public class CameraActivity_JPEG extends Activity {

    private static final String TAG = "CameraActivity_JPEG";
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int MAX_SIDE = 2048;

    private File Photo_File;

    public CameraActivity_JPEG() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Photo_File = new File(savedInstanceState.getString("Photo_File"));
            return;
        }

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getCacheDir();
        dir.mkdirs();
        Photo_File = new File(dir, "Capture_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is another app: it gets the file through the manifest's FileProvider.
        Uri Photo_Uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", Photo_File);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Photo_Uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Photo_File", Photo_File.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) return;

        if (resultCode == RESULT_OK && Photo_File.length() > 0) {
            String Path = Save_As_JPEG(Photo_File);
            if (Path != null) {
                Intent result = new Intent();
                result.putExtra("ExtraImageCapture", Path);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Decodes the camera's file (scaled down to MAX_SIDE) and writes it back as JPEG. */
    private String Save_As_JPEG(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            Log.d(TAG, "Not an image: " + file);
            return null;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a copy of Picture with the drawable drawn in its bottom-right corner, a quarter of
     * the picture's width wide.
     */
    public Bitmap Add_Watermark(Resources res, Bitmap Picture, int Watermark_ID) {
        Bitmap result = Picture.copy(Bitmap.Config.ARGB_8888, true);
        Drawable watermark = res.getDrawable(Watermark_ID, null);

        int width = result.getWidth() / 4;
        int height = width;
        if (watermark.getIntrinsicWidth() > 0 && watermark.getIntrinsicHeight() > 0)
            height = width * watermark.getIntrinsicHeight() / watermark.getIntrinsicWidth();
        int margin = result.getWidth() / 40;

        int right = result.getWidth() - margin;
        int bottom = result.getHeight() - margin;
        watermark.setBounds(right - width, bottom - height, right, bottom);

        Canvas canvas = new Canvas(result);
        watermark.draw(canvas);
        return result;
    }
}
