/*
 * A Glide target that puts a loaded bitmap into the widget_img view of the given RemoteViews and
 * pushes that update to every listed widget id.
 */
package com.garrivia.chickenfree.NewWidget

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews

import com.garrivia.arabicrecipes.R

import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition

class ImageTarget(context: Context, REMOTE_VIEW: RemoteViews,  targetIds: IntArray): AppWidgetTarget(context, R.id.widget_img, REMOTE_VIEW,*targetIds) {
    override fun onResourceReady(resource: Bitmap, b_: Transition<in Bitmap>?) {
        super.onResourceReady(resource, b_)
    }
}
