package com.garrivia.chickenfree.NewWidget

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews

import com.garrivia.arabicrecipes.R

import e3.a_2

import f3.b_2

class ImageTarget(context: Context, REMOTE_VIEW: RemoteViews,  targetIds: IntArray): a_2(context, R.id.widget_img, REMOTE_VIEW,targetIds) {
    override fun i(resource: Bitmap, b_: b_2<in Bitmap>?) {
        super.i(resource, b_)
    }
}
