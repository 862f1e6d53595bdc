// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review: the library is on Maven Central,
// but its tasks come from play-services-tasks, which is not served; see stubs/java/com/google/android/gms/tasks).
package com.google.android.play.core.review;

/** The token of a review flow; only the Play Store hands one out. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
