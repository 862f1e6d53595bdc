// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play In-App Review; see ReviewInfo.java).
// There is no Play Store here: asking for a review flow fails, as it does on a device without the Play Store,
// so no review dialog is ever shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forException(new IllegalStateException("Play Store not found"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forException(new IllegalStateException("Play Store not found"));
            }
        };
    }
}
