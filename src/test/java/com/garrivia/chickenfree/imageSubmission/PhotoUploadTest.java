package com.garrivia.chickenfree.imageSubmission;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.garrivia.arabicrecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.api.ApiStandIn;

/** The upload link opens the gallery; the photo picked there goes to ImageUploadActivity, which posts it to the photo service. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    ImageUploadActivity upload;

    @Before
    public void pickAPhotoFromTheGallery() throws Exception {
        startApiStandIn();
        // the photo the gallery app hands back: a JPEG served by its provider
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri photo = Uri.parse("content://com.android.gallery3d.provider/images/42");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        // the app's upload link, as a signed-in user follows it
        prefs().edit().putBoolean("logged_in", true).putString("user_email", "cook@example.com").apply();
        Robolectric.buildActivity(com.garrivia.chickenfree.Activities.MainActivity.class,
                new Intent().putExtra("deeplinkURL", "https://recipe-app.example/imgupload/r-101")).setup();
        Intent toPicker = nextStartedActivity();
        assertEquals("cook@example.com", toPicker.getStringExtra("userID"));
        MainActivity picker = launch(MainActivity.class, toPicker);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent toUpload = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageUploadActivity.class.getName(), toUpload.getComponent().getClassName());
        upload = launch(ImageUploadActivity.class, toUpload);
    }

    static CharSequence titleOfLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getTitle() : "";
    }

    @Test
    public void theUploadIsPostedAsAFormAndReportedComplete() throws Exception {
        int before = ApiStandIn.requests().size();
        upload.findViewById(R.id.upload).performClick();
        waitUntil(() -> "Upload complete".contentEquals(titleOfLatestDialog()));
        assertTrue(ApiStandIn.requests().subList(before, ApiStandIn.requests().size()).stream()
                .anyMatch(r -> r.contains("/testing/image_processor_aws.php")));
        assertFalse(upload.findViewById(R.id.upload).isEnabled());
        // the photo service stored the form's file
        String answer = (String) upload.uploadTask.get();
        assertTrue(answer, answer.contains("\"recipeid\":\"r-101\"") && answer.contains("\"file\":\"pic.jpg\""));
    }

    @Test
    public void withoutAConnectionNothingIsSentAndTheUserIsTold() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = ApiStandIn.requests().size();
        upload.findViewById(R.id.upload).performClick();
        assertEquals("No Internet Connection", titleOfLatestDialog().toString());
        assertEquals(before, ApiStandIn.requests().size());
    }
}
