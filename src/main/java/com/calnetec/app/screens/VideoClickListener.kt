/*
 * Click listener that holds a ref, context, frame layout, image view, video file and activity from
 * construction. On each click it passes all of them, plus the clicked view, to Full.videoClick. It
 * holds no logic of its own, so changes to click behaviour belong in Full.videoClick.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.calnetec.app.MainActivity

import java.io.File

import kotlin.jvm.internal.Ref

class VideoClickListener(
    private val ref: Ref.ObjectRef<*>,
    private val context: Context,
    private val layout: FrameLayout,
    private val imageView: ImageView,
    private val file: File,
    private val activity: MainActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Full.videoClick(ref, context, layout, imageView, file, activity, v)
    }
}
