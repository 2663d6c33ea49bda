/*
 * Static helpers around the image uploads, meant to be used together. A picker or camera start
 * comes first: openPic, openAlbum, or openCamera/takePicture with a Uri from getPhotoUri. The
 * returned Uri may go to doCrop. It is then read with ImageSizeCompress or getBitmapFromUri, and
 * bitmapStreamToBaseStringImg turns the bitmap into a string. Every activity start goes through
 * startForResult, so a missing handler app shows a toast instead of throwing. returnToBitMap saves
 * a downloaded picture to the gallery, and updateFileFromDatabase asks the media scanner to index
 * files.
 */
package com.norridor.cheapclub.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Camera, gallery, crop and image-encoding helpers for the avatar, feedback, task and payment
 * proof uploads. Files handed to the camera go through the app's FileProvider
 * (authority: package name + ".fileprovider", paths res/xml/utils_file_paths.xml).
 */
public class PhotoUtils {

    /** Longest side, in pixels, of a picture after ImageSizeCompress. */
    private static final int MAX_SIDE = 1280;
    /**
     * The JPEG quality, from 0 to 100, used by bitmapStreamToBaseStringImg. A lower value gives a
     * shorter Base64 string.
     */
    private static final int JPEG_QUALITY = 80;

    /** Picks an image from the gallery (ACTION_PICK); the result Intent's data is its Uri. */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(activity, intent, requestCode);
    }

    /** Picks an image through the system chooser (ACTION_GET_CONTENT); the result data is its Uri. */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
        // getBitmapFromUri and ImageSizeCompress need.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startForResult(activity, intent, requestCode);
    }

    /** Takes a photo into the given Uri. */
    public static void openCamera(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera app writes the full-size photo to that Uri, and the result
        // Intent usually carries no data. The caller must therefore keep the Uri itself.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // These grants let the camera app write to a FileProvider content Uri owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, requestCode);
    }

    /** Takes a photo into the given file (its folder is created if needed). */
    public static void takePicture(Activity activity, File file, int requestCode) {
        File dir = file.getParentFile();
        // The parent folder is made first, because the camera app writes only the file itself.
        if (dir != null && !dir.exists()) dir.mkdirs();
        openCamera(activity, getUriForFile(activity, file), requestCode);
    }

    /** A new file Uri for a camera photo, in the app's pictures folder. */
    public static Uri getPhotoUri(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, so the photo
        // falls back to an "image" folder in internal storage.
        if (dir == null) dir = new File(activity.getFilesDir(), "image");
        if (!dir.exists()) dir.mkdirs();
        // The millisecond timestamp gives each call a new file name, so an earlier photo is not
        // overwritten.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The file does not exist yet; the Uri only names where the camera should write.
        return getUriForFile(activity, file);
    }

    /** Crops the image to a square with UCrop; the result comes back with UCrop.REQUEST_CROP (69). */
    public static void doCrop(Activity activity, Uri source) {
        // The crop result goes to the cache folder under a new timestamped name. UCrop writes it
        // from its own activity inside this app, so a plain file Uri is used here.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        // A 1:1 aspect ratio with a 500×500 cap gives a square of at most 500 px per side.
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .start(activity);
    }

    /** The image at the Uri, or null when it cannot be read. */
    public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
        if (uri == null) return null;
        InputStream input = null;
        try {
            input = activity.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, so null covers both unreadable
            // and non-image content. The image is decoded at full size; ImageSizeCompress is the
            // scaled-down path.
            return input == null ? null : BitmapFactory.decodeStream(input);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            close(input);
        }
    }

    /** The image at the Uri scaled down (by powers of two) to at most MAX_SIDE pixels, or null. */
    public static Bitmap ImageSizeCompress(Uri uri, Activity activity) {
        if (uri == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the width and height, without allocating pixels. It uses up
        // the stream, which is why the Uri is opened a second time below.
        bounds.inJustDecodeBounds = true;
        InputStream input = null;
        try {
            input = activity.getContentResolver().openInputStream(uri);
            if (input == null) return null;
            BitmapFactory.decodeStream(input, null, bounds);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            close(input);
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / sample > MAX_SIDE) sample *= 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Doubling keeps the sample a power of two, which the decoder uses exactly. It skips
        // pixels while reading, so the full-size bitmap is never built.
        options.inSampleSize = sample;
        try {
            input = activity.getContentResolver().openInputStream(uri);
            return input == null ? null : BitmapFactory.decodeStream(input, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            close(input);
        }
    }

    /** The bitmap as JPEG, Base64-encoded without line breaks: the form the upload requests send. */
    public static String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        // A null bitmap gives an empty string rather than an exception.
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT would insert every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Creates the folder if it does not exist and returns its path. */
    public static String checkDirPath(String dirPath) {
        // An empty path returns "" without touching the file system.
        if (TextUtils.isEmpty(dirPath)) return "";
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        return dirPath;
    }

    /** Downloads the image at the URL on a worker thread and saves it to the gallery. */
    public static void returnToBitMap(final Context context, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showAnimErrorToast("图片保存失败");
            return;
        }
        // The application context is kept for the worker thread, so the download does not hold on
        // to an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Ten-second connect and read timeouts make a stalled server end in the error
                    // toast, instead of leaving a thread waiting.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // insertImage returns the new gallery item's Uri as a string, or null on
                    // failure. A failed decode also gives null and ends in the error toast.
                    String saved = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                            appContext.getContentResolver(), bitmap, "img_" + System.currentTimeMillis(), "");
                    if (saved != null) {
                        // These toasts are raised from the worker thread; ToastUtils moves them to
                        // the main thread.
                        ToastUtils.showAnimSuccessToast("图片已保存到相册");
                    } else {
                        ToastUtils.showAnimErrorToast("图片保存失败");
                    }
                } catch (IOException | RuntimeException e) {
                    // A URL that is not http(s) fails the HttpURLConnection cast with
                    // ClassCastException. That ends here as a RuntimeException and shows the same
                    // error toast.
                    ToastUtils.showAnimErrorToast("图片保存失败");
                } finally {
                    close(input);
                    // The stream is closed before disconnecting, and both steps run whether the
                    // save worked or not.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }

    /** Asks the media scanner to pick up the file, or every file in the folder. */
    @SuppressWarnings("deprecation")
    public static void updateFileFromDatabase(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        // Only the files directly inside the folder are scanned; subfolders are skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the folder cannot be read, and then nothing is scanned.
            if (files == null) return;
            for (File item : files) {
                if (item.isFile()) scanFile(context, item);
            }
        } else if (file.exists()) {
            scanFile(context, file);
        }
    }

    @SuppressWarnings("deprecation")
    private static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            // startActivityForResult throws ActivityNotFoundException when no installed app
            // handles the intent.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnimErrorToast("没有可用的应用");
        }
    }

    private static void close(InputStream input) {
        if (input == null) return;
        try {
            // A failure while closing is ignored, because the read has already finished or failed
            // by then.
            input.close();
        } catch (IOException ignored) {
        }
    }
}
