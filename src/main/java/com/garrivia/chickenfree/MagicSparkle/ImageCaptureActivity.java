/*
 * Lets the user take a photo with the camera app or pick an image through a content chooser, then
 * shows the result in previewImage. The request codes 1468 (camera) and 2742 (gallery) are how
 * onActivityResult tells the two flows apart. The layout is drawn edge to edge, and system bar
 * insets are applied as padding on the root view.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garrivia.arabicrecipes.R;

import java.io.IOException;

public class ImageCaptureActivity extends AppCompatActivity {

    ImageView previewImage;

    /**
     * Returns the insets unconsumed, so child views can still react to them after the root is
     * padded.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Apply padding to the main layout
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

        return insets;
    }

    private void onGetImageClick(View v) {
        launchCamera();
    }

    private void onOpenGalleryClick(View v) {
        openGallery();
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output URI, the camera app returns only a small thumbnail bitmap in the
        // "data" extra, which is what onActivityResult reads for code 1468.
        startActivityForResult(intent, 1468);
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), 2742);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored without a toast; only RESULT_OK reaches the
        // branches.
        if(resultCode == RESULT_OK) {
            if(requestCode == 1468) {
                Bitmap capturedImage = (Bitmap) data.getExtras().get("data");
                previewImage.setImageBitmap(capturedImage);
            } else if (requestCode == 2742) {
                // Gallery Access
                if(data != null) {
                    Uri selectedImage = data.getData();
                    try {
                        // Decodes the full-size image through the content resolver; an IOException
                        // shows "Failed to load image" instead of changing the preview.
                        Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), selectedImage);
                        previewImage.setImageBitmap(selectedImageBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else {
                // An OK result with any request code other than the two above shows the capture
                // failure toast.
                Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false); // what EdgeToEdge.enable(this) does (androidx.activity 1.8 does not build here)
        setContentView(R.layout.activity_image_capture);

        // R.id.main must exist in the layout, because the listener pads that view with the system
        // bar sizes.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> applyWindowInsets(v, insets));

        Button getImageButton = findViewById(R.id.getImage);
        Button openGalleryButton = findViewById(R.id.openGallery);
        previewImage = findViewById(R.id.imageView);

        getImageButton.setOnClickListener(v -> onGetImageClick(v));
        openGalleryButton.setOnClickListener(v -> onOpenGalleryClick(v));
    }
}
