/*
 * Shows a gallery-picked or camera-captured photo and uploads it as a multipart HTTP POST.
 * onCreate reads the user id, short code, type and image source from the intent extras, decodes
 * the image into sourceBitmap through loadSourceBitmap, and rotates it by its EXIF orientation
 * into photo with correctOrientation. The upload button checks connectivity and starts UploadTask,
 * which compresses photo to JPEG off the main thread, picks the form field and endpoint by type,
 * and returns the response body or null with errorMessage set. showResult then shows a completion
 * or failure dialog, but only while the static isActive flag, set in onCreate and onResume and
 * cleared in onStop, is true.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import it.sephiroth.android.library.exif2.ExifInterface;
import it.sephiroth.android.library.exif2.ExifTag;

/**
 * Upload image to the image service:
 * - Correct the orientation
 * - Upload to the service
 */
public class ImageUploadActivity extends Activity  {
    ImageView imageView;
    /**
     * onCreate sets 2 for a gallery image (extra "state_two") and 1 for a camera image (extra
     * "state_one"); any other value leaves no image loaded.
     */
    public int image_source = 0;  // where image came from: gallery or camera
    Uri imageUri = null;
    Bitmap photo;
    /**
     * Kept so the progress dialog's cancel button can check the task's status and cancel it.
     */
    AsyncTask uploadTask = null;
    /**
     * Size in bytes of the built multipart entity, recorded just before the request is sent.
     */
    long contentLength = 0;
    /**
     * Written on the background thread when the upload fails and read by showResult on the main
     * thread for the failure dialog.
     */
    String errorMessage;
    private Button uploadButton;
    private ProgressDialog progressDialog;
    String userId;
    String shortCode;
    /**
     * Static, so it is shared by every instance of this activity; it decides whether showResult
     * may show any dialog.
     */
    static boolean isActive;
    Boolean isOnline = false;
    /**
     * Held as a field so the cancel button on the UI thread can abort the request that the
     * background thread is executing.
     */
    HttpPost uploadRequest;
    HttpClient httpClient = new DefaultHttpClient();
    /**
     * "recipesub" selects the recipe-submission field name, endpoint and dialog; any other value
     * is handled as a plain image upload, and onCreate turns null or empty into "imgupload".
     */
    String type ="imgupload";
    /**
     * Full-size decoded image; it stays null until a decode succeeds, and while it is null the
     * upload button does nothing.
     */
    private Bitmap sourceBitmap = null;


    /**
     * Load the image at the given Uri into sourceBitmap
     *
     * @return always null; the bitmap is kept in sourceBitmap
     */
    private Bitmap loadSourceBitmap(
            final Uri imageUri)  {
        try {
            final BitmapFactory.Options options =
                    new BitmapFactory.Options();
            // The first pass decodes only the dimensions, without allocating pixels, to detect a
            // stream that cannot be decoded before paying for the full decode.
            options.inJustDecodeBounds = true;
            InputStream is =
                    getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            // Gives up only when both dimensions are non-positive.
            if ((options.outHeight <= 0) && (options.outWidth <= 0)) {
                return null;
            }
            final BitmapFactory.Options decodeOptions =
                    new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; for example, a 4000x3000 photo at 4
            // bytes per pixel takes about 48 MB.
            decodeOptions.inSampleSize = 1;
            is = getContentResolver().
                    openInputStream(imageUri);
            // The stream is reopened because the bounds pass has already consumed the first one.
            sourceBitmap =
                    BitmapFactory.decodeStream(is, null, decodeOptions);
            if (is != null) {
                is.close();
            }
        }
        catch (IOException e) {

            // On an I/O error sourceBitmap keeps its previous value, normally null.
            e.printStackTrace();
        }
        return null;
    } // end method loadSourceBitmap

    /**
     * Show the upload complete dialog
     */
    private void showResult(String result) {
        // When the activity is no longer in the foreground, nothing is shown; after a failed
        // upload this also leaves the upload button disabled.
        if ((result != null) && (isActive)) {
            // Both completion dialogs finish the activity when OK is pressed.
            if (type!= null && type.equals("recipesub")) {
                showSubmissionsDialog(this);

            } else {
                showApprovalDialog(this);

            }

        } else if ((result == null) && (isActive)) {
            showAlert(this, "Upload Failed", errorMessage, false);
            // Re-enabled only after a failure, so the user can retry; after a success the activity
            // is finished instead.
            uploadButton.setEnabled(true);
        }
    }


    /**
     * Upload the image to the image web service
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        /**
         * Runs on the background thread and never throws: it returns the response body on success
         * and null on any failure, with the reason in errorMessage.
         */
        private String uploadImage() {

            try {

                MultipartEntityBuilder client = null;
                client = MultipartEntityBuilder.create();
                // Browser-compatible mode writes only the part headers a browser form would send.
                client.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                // get the image as JPEG into a byte array
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG quality 50 trades detail for a smaller upload; a null photo throws here and
                // ends in the generic catch as a failed upload.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();

                ByteArrayBody fileBody = new ByteArrayBody(byteArray, "pic.jpg");

                // Add the image and data to the request
                client.addPart("userid", new StringBody(userId));
                // The recipe-submission check below depends on type being non-null.
                if(type == null)
                type ="imgupload";
                // The server field name depends on type: "fileToUpload" for "recipesub" and
                // "uploaded_file" for everything else.
                client.addPart(type!=null && type.equals("recipesub") ? "fileToUpload" :"uploaded_file" , fileBody);
                client.addPart("recipeid", new StringBody(shortCode));
                client.addPart("type", new StringBody(type));
                client.addPart("flag", new StringBody("store"));
                HttpEntity entityBuilder =  client.build();
                contentLength = entityBuilder.getContentLength();


                // The endpoint is chosen by the same type check; each address is kept as a Base64
                // constant and decoded when the request is built.
                if (type != null && type.equals("recipesub")) {

                    uploadRequest = new HttpPost(new String(Base64.decode("aHR0cHM6Ly90ZXN0LmNvb2tib29rcmVjaXBlcy5pbi90ZXN0aW5nL3JlY2lwZV9pbWFnZS9yZWNpcGVfaW1hZ2UucGhw",Base64.DEFAULT)));
                } else {
                    uploadRequest = new HttpPost(new String(Base64.decode("aHR0cHM6Ly90ZXN0LmNvb2tib29rcmVjaXBlcy5pbi90ZXN0aW5nL2ltYWdlX3Byb2Nlc3Nvcl9hd3MucGhw",Base64.DEFAULT)));

                }
                uploadRequest.setEntity(entityBuilder);

                // Blocks until the server responds, which is why it runs only inside
                // doInBackground.
                HttpResponse response = httpClient.execute(uploadRequest);
                HttpEntity resEntity = response.getEntity();

                // Parse the result
                int statusCode = response.getStatusLine().getStatusCode();

                // Only status 200 counts as success; for example, a 500 produces "Error occurred!
                // Http Status Code: 500" and a null result.
                if (statusCode == 200) {
                    // showResult checks only that the body is non-null; its content is not
                    // inspected.
                    return EntityUtils.toString(resEntity);
                } else {
                    errorMessage = ("Error occurred! Http Status Code: "
                            + statusCode);
                    return null;
                }
            }
            catch (ClientProtocolException e) {

                // Every failure path stores the exception's text and returns null, and the null
                // result triggers the "Upload Failed" dialog.
                errorMessage = e.toString();
                return null;

            }

            catch (IOException e) {
                errorMessage = e.toString();
                return null;

            }
            catch (Exception e) {
                errorMessage = e.toString();
                return null;

            }
        }



        /**
         * AsyncTask runs this on a worker thread and delivers its return value to onPostExecute on
         * the main thread.
         */
        @Override
        protected String doInBackground(Void... args) {

            return uploadImage();

        }

        @Override
        protected void onPostExecute(String result) {
            try{
            // The result dialog is shown before the progress dialog is dismissed.
            showResult(result);
            progressDialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... i) {
            try {
                progressDialog.setProgress(i[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before the background work starts, so the progress
                // dialog is visible for the whole request.
                progressDialog = new ProgressDialog(ImageUploadActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getString(R.string.uploading));
                // Back or an outside touch dismisses only the dialog; no cancel listener is set,
                // so the upload keeps running.
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.background_light);


                // Only plain image uploads get a cancel button; recipe submissions cannot be
                // stopped from the dialog.
                if (type == null || type.equals("imgupload")) {

                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    try {
                                        // Cancels only a task that is still pending or running:
                                        // cancel(true) interrupts the worker, abort closes the
                                        // HTTP request, and the activity then finishes.
                                        if ((uploadTask.getStatus() == Status.RUNNING)
                                                || (uploadTask
                                                        .getStatus() == Status.PENDING)) {
                                            uploadTask.cancel(true);
                                            uploadRequest.abort();

                                            Toast.makeText(ImageUploadActivity.this,
                                                    "Upload Cancelled",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            try {
                                                ImageUploadActivity.this.finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(ImageUploadActivity.this, " Upload Successful ", Toast.LENGTH_SHORT).show();

                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            });
                }
                progressDialog.show();
                progressDialog.setProgress(0);


            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

    }// end inner class

// Onclick listener for upload button
    private void setupUploadButton() {
        try {

            uploadButton = (Button) findViewById(R.id.upload);

            uploadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    try {
                        // Connectivity is checked on every click; when offline, an alert is shown
                        // and no task starts.
                        isOnline = BaseValues.isOnline(ImageUploadActivity.this, true);
                        if (!isOnline) {
                            showAlert(ImageUploadActivity.this, "No Internet Connection", "You don't have internet connection.", false);
                        } else {
                            // Without a decoded bitmap the click has no effect and the button
                            // stays enabled.
                            if (sourceBitmap != null) {
                                // A new UploadTask is created for each click, since an AsyncTask
                                // can run only once; disabling the button prevents a second,
                                // parallel upload.
                                uploadTask = new UploadTask().execute();
                                uploadButton.setEnabled(false);
                                try {
                                    // The uploaded flag is set in the static field and in the
                                    // "imageuploaded" preference as soon as the upload starts,
                                    // before the server replies.
                                    BaseValues.imageuploaded = true;
                                    BaseValues.prefs.edit().putBoolean("imageuploaded", true).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }

            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Correct the image orientation
     *
     * @return bitmap
     */
    public Bitmap correctOrientation() {
        try {

            ExifInterface exif = new ExifInterface();
            exif.readExif(
                    getContentResolver().openInputStream(imageUri),
                    63);
            ExifTag tag = exif.getTag(ExifInterface.TAG_ORIENTATION);
            // -1 marks a missing tag and is also the fallback passed to getValueAsInt.
            int orientation = -1; // no orientation tag
            if (tag != null) {
                orientation = tag.getValueAsInt(orientation);
            }
            int angle = 0; // dfault do not rotate
            // Maps the EXIF orientation to a clockwise rotation: 6 to 90, 3 to 180 and 8 to 270;
            // any other value, including a missing tag, gives 0. For example, a 4000x3000 image
            // tagged 6 becomes 3000x4000.
            if (orientation == 6) {
                angle = 90; // rotate to portrait
            } else if (orientation == 3) {
                angle = 180;
            } else if (orientation == 8) {
                angle = 270;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // The filter flag smooths the rotated pixels; a null sourceBitmap throws a
            // NullPointerException, which is not caught here but by the surrounding catch in
            // onCreate.
            photo = Bitmap.createBitmap(sourceBitmap, 0, 0,
                    sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    matrix, true);
            return photo;
        } catch (IOException e) {

            e.printStackTrace();

            // A null return leaves photo null, so a later upload attempt fails inside uploadImage.
            return null;
        }
    } // end method correctOrientation

    // Function to create alert dialog
    public void showAlert(Context context, String title, String message, Boolean status) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting alert dialog icon
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                // The handler is empty because the dialog already dismisses itself when the button
                // is clicked.
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // dialog to show image uploaded for approval
    public void showApprovalDialog(final Activity activity) {
        try {
            String title = getString(R.string.upload_complete);
            String msg = getString(R.string.after_approval);

            try {

                AlertDialog theAlertDialog = new AlertDialog.Builder(ImageUploadActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .create();

                theAlertDialog.setTitle(title);
                // Not cancelable, so the only way out is OK, which finishes the activity that was
                // passed in.
                theAlertDialog.setCancelable(false);
                theAlertDialog.setMessage(msg);
                theAlertDialog
                        .setButton(DialogInterface.BUTTON_POSITIVE,
                                getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        try {
                                            dialog.cancel();
                                            activity.finish();
                                        } catch (Exception err) {
                                            err.printStackTrace();

                                        }
                                    }
                                });

                theAlertDialog.show();

            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
try{
    // The analytics event is logged even if building or showing the dialog threw.
    BaseValues.logAnalytics("image upload", "new image upload complete", BaseValues.simcountry, false);

} catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    // dialog to show image uploaded for submission
    public void showSubmissionsDialog(final Activity activity) {
        try {
            String title = getString(R.string.upload_complete);
            String msg = getString(R.string.view_submissions_msg);

            try {

                AlertDialog theAlertDialog = new AlertDialog.Builder(ImageUploadActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .create();

                theAlertDialog.setTitle(title);
                // As with the approval dialog, back cannot close it; only OK closes it and
                // finishes the activity.
                theAlertDialog.setCancelable(false);
                theAlertDialog.setMessage(msg);
                theAlertDialog
                        .setButton(DialogInterface.BUTTON_POSITIVE,
                                getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        try {
                                            dialog.cancel();
                                            activity.finish();
                                        } catch (Exception err) {
                                            err.printStackTrace();

                                        }
                                    }
                                });

                theAlertDialog.show();

            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
try{
    // Logs the same event name and label as the approval path, so the two upload types cannot be
    // told apart in analytics.
    BaseValues.logAnalytics("image upload", "new image upload complete", BaseValues.simcountry, false);

} catch (Exception exception) {
                exception.printStackTrace();
            }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        // Set before any work starts, so a result that arrives later can still show its dialog.
        isActive = true;

// Set an ImageLoader configuration
        try {
            // Universal Image Loader display options with disk and memory caching and an 800 ms
            // fade-in; the same drawable is used for empty, failed and loading states.
            DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(2131231328)
                    .showImageOnFail(2131231328)
                    .showImageOnLoading(2131231328)
                    .build(); // End options for universal image loader

            File cacheDir = StorageUtils.getCacheDirectory(ImageUploadActivity.this);

            // The loader uses three threads, 5 s connect and 20 s read timeouts, and a disk cache
            // capped at 90 * 1000000 bytes, which is 90 MB.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ImageUploadActivity.this)
                    .defaultDisplayImageOptions(imgOptions)
                    .threadPoolSize(3)
                    .imageDownloader(new BaseImageDownloader(ImageUploadActivity.this, 5 * 1000, 20 * 1000))
                    .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90 * 1000000L))
                    .build(); // End configurations for universal image loader
            // Initializes the process-wide ImageLoader singleton with this configuration.
            ImageLoader.getInstance().init(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            userId = getIntent().getStringExtra("userID");
            shortCode = getIntent().getStringExtra("shortCode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Getting the upload type
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = "imgupload";
            e.printStackTrace();
        }

        try {
            // Null or empty type falls back to a plain image upload.
            if (type == null || type.equals("")) {
                type = "imgupload";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            // getInt returns 0 when "state_two" is missing; if the intent has no extras at all,
            // this throws and the catch skips the gallery path.
            image_source =
                    getIntent().getExtras().getInt("state_two");
            if (image_source == 2) {
                // image was selected from the gallery
                imageUri = intent.getExtras().getParcelable("key");
                loadSourceBitmap(imageUri);
                photo = correctOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


// capture from  camera
        try {
            // The camera extras are read only when the gallery path did not set imageUri.
            if (imageUri == null) {
                image_source = getIntent().getExtras().getInt(
                        "state_one");
            }
            if (image_source == 1) {
                // A camera image arrives under "filePath"; both paths then decode the image and
                // rotate it the same way.
                imageUri = (Uri) getIntent().getExtras()
                        .getParcelable("filePath");
                loadSourceBitmap(imageUri);
                photo = correctOrientation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            imageView = (ImageView) findViewById(R.id.imgView);
            // The preview is loaded from the Uri, not from the rotated photo bitmap.
            imageView.setImageURI(imageUri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setupUploadButton();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }





    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every return to the foreground, so a result that arrives after resuming can
        // show its dialog.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes a task that finishes while stopped skip every dialog; dismissing
        // the progress dialog keeps its window from outliving the visible activity.
        isActive = false;
        Dialog dialog = progressDialog;
        if (dialog != null)
            dialog.dismiss();
    }

}
