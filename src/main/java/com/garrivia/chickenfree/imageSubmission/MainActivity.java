package com.garrivia.chickenfree.imageSubmission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrivia.arabicrecipes.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the gallery picker or the camera, depending on the "action"
 * extra, and passes the chosen image on to ImageUploadActivity.
 */
public class MainActivity extends Activity {

    /**
     * Request code for the gallery picker. The camera uses 1888.
     */
    private static int GALLERY_REQUEST_CODE = 1; // Gallery indicator

    private Uri fileUri; // file uri to store the camera image
    Uri galleryUri = null; // gallery Uri
    int state = 0;
    String userId;
    String shortCode;
    String type = "imgupload";


    /**
     * Get a Uri to save the camera image, served through the
     * app's FileProvider ("&lt;package name&gt;.provider").
     */
    public Uri createOutputUri(int type) {

        // The authority is the package name plus ".provider". getUriForFile throws unless a
        // FileProvider with that authority covers the file. A null file from createImageFile also
        // fails here.
        return FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                createImageFile(type));
    }

    /**
     * Return a file to the image destination folder
     *
    */
    private static File createImageFile(int type) {
        // Returns null when the Pictures/Cookbook folder cannot be created, or when type is not
        // 123.
        File result = null;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cookbook");
        boolean dirExists = true;
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                dirExists = false;
            }
        }

        if (dirExists) {
            SimpleDateFormat timeStamp = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss", Locale.getDefault());
            // The name has per-second resolution, so two captures within the same second share a
            // file name.
            String date = timeStamp.format(new Date());
            if (type == 123) {
                result = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + date + ".jpg");
            }
        }
        return result;
    }


    /**
     * Check the device to make sure it has a camera.
     *
     * @return {@code true} if this device has an image capture camera
     */

    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Call the activity to upload image obtained from the camera
     */
    private void openUploadFromCamera() {

        Bundle bundleCamera = new Bundle();
        bundleCamera.putParcelable("filePath", fileUri);
        // The same Uri is stored under two keys. ImageUploadActivity reads only "filePath".
        bundleCamera.putParcelable("fileUri", fileUri);
        bundleCamera.putInt("state_one", 1);
        bundleCamera.putString("shortCode", shortCode);
        bundleCamera.putString("userID", userId);
        bundleCamera.putString("type", type);

        Intent intent = new Intent(this,
                ImageUploadActivity.class);
        intent.putExtras(bundleCamera);
        startActivity(intent);
    }

    /**
     * Call the Upload activity to process the gallery image
     */
    private void openUploadFromGallery() {

        Intent uploadIntent = new Intent(this,
                ImageUploadActivity.class);

        // state_two = 2 tells ImageUploadActivity that the image came from the gallery.
        uploadIntent.putExtra("state_two", 2);

        Bundle bundleGallery = new Bundle();
        bundleGallery.putParcelable("key", galleryUri);

        bundleGallery.putString("shortCode", shortCode);
        bundleGallery.putString("userID", userId);
        bundleGallery.putString("type", type);
        uploadIntent.putExtras(bundleGallery);
        startActivity(uploadIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        /**
         * getting result of gallery UI
         */

        try {
            if ((requestCode == GALLERY_REQUEST_CODE)
                    && (resultCode == RESULT_OK) && (null != data)) {
                state = 2;
                galleryUri = data.getData();
                openUploadFromGallery();
            }

            // Must match the request code in launchCamera. The image is already written to
            // fileUri, so data is not read.
            if (requestCode == 1888) {
                if (resultCode == RESULT_OK) {
                    // state 2 makes onResume finish this activity once the upload screen has been
                    // started.
                    state = 2;
                    openUploadFromCamera();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // state is still 1 when the picker or camera returned without success, so this screen
        // closes instead of staying empty.
        if (state == 1) {

            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        userId = getIntent().getStringExtra("userID");
        shortCode = getIntent().getStringExtra("shortCode");
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = "imgupload";
            e.printStackTrace();
        }

        if (type == null) {
            type = "imgupload";
        }

        String action = getIntent().getStringExtra("action");

        if (action != null && action.equals("gallery")) {
            // pick an image from the gallery
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);

        } else if (action != null && action.equals("camera")) {
            launchCamera();

        }
        // Set after launching. Any result that does not move state to 2 finishes the activity.
        state = 1;

        /**
         * Check to see if the device has a camera.
         */
        if ("camera".equals(action) && !hasCamera()) {
            Toast.makeText(this, "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
            MainActivity.this.finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // fileUri is restored because this activity can be recreated while the camera app is in
        // front. Without it, the camera result would pass a null Uri.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onResume() {
        // Finishes before super.onResume once the image has been handed to ImageUploadActivity.
        if (state == 2) {

            MainActivity.this.finish();
        }

        super.onResume();
    }

    /**
     * Save the camera URI so it is kept if the activity is recreated
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * Launch the camera to capture an image
     */
    private void launchCamera() {
        try {
            //intent to capture picture form camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // start the image capture Intent
            fileUri = createOutputUri(
                    123);
            String temp = fileUri.toString();

            // The camera writes the full image to fileUri; the result intent carries no image.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, 1888);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
