/*
 * A full-screen activity that pages through a story whose pages each have a title, subtitle,
 * detail text, a top image and a bottom image, driven by a StoriesProgressView. onCreate binds the
 * views, checks connectivity and calls loadStory, which sends a Retrofit getStory request built
 * from the intent's dietData, the app package name and the stored language, and hands the response
 * to StoriesLoadCallback together with this activity. The page lists are never filled in this
 * class; they are exposed through public accessors. onNext and onPrev move currentIndex and redraw
 * every view from that same index in each list, so all the lists have to line up index by index.
 */
package com.garrivia.chickenfree.Blogs.stories

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.garrivia.arabicrecipes.R

import api.ApiClient
import api.StoryApi

import retrofit2.Retrofit

import java.util.concurrent.atomic.AtomicReference

import jp.shts.android.storiesprogressview.StoriesProgressView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import imaging.ImageOptions

/**
 * Implements StoriesListener so that the progress view calls onNext, onPrev and onComplete on this
 * instance once onCreate registers it with setStoriesListener(this).
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    /**
     * The touch listener and onDestroy dereference this with !!, so a layout without R.id.stories
     * makes those paths throw a NullPointerException.
     */
    internal var progressView: StoriesProgressView? = null
    /**
     * Index of the page on screen; it starts at 0, onNext pre-increments it and onPrev
     * pre-decrements it only when it is above 0.
     */
    internal var currentIndex = 0
    /**
     * onCreate declares a local val with the same name, so this field changes only through
     * setDietData.
     */
    internal var dietData: String? = null // Declare the dietData variable


    internal var storyId: Int? = null

    internal var titleView: TextView? = null

    internal var subtitleView: TextView? = null

    internal var detailView: TextView? = null

    internal var imageView: ImageView? = null
    internal var topImageView: ImageView? = null
    internal var progressBar: ProgressBar? = null

    private var pauseStartTime: Long = 0L
    /**
     * Parallel per-page lists: page i uses index i of titles, subtitles, descriptions, both image
     * URL lists and the three bold flags. The bold flags count only when equal to the exact string
     * "true", so "True" or "1" selects the medium font.
     */
    internal var titles = ArrayList<String>()
    internal var titleBolds = ArrayList<String>()
    internal var subtitles = ArrayList<String>()
    internal var subtitleBolds = ArrayList<String>()
    internal var descriptions = ArrayList<String>()
    internal var detailBolds = ArrayList<String>()
    internal var topImageUrls = ArrayList<String>()
    internal var bottomImageUrls = ArrayList<String>()
    internal var extraImages = ArrayList<String>()


    internal var extraItems = ArrayList<String>()

    /**
     * Press length in milliseconds above which a release is consumed. For example, a press at 1000
     * released at 1600 gives 600 > 500, so the listener returns true and the click never fires. A
     * release at 1300 gives 300, and the skip or reverse click runs. Exactly 500 also lets the
     * click through.
     */
    private val longPressMillis: Long = 500

    // Pauses the stories while pressed; a release after a long press consumes the touch
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            // ACTION_DOWN returns false so the view's own touch handling still receives the press
            // and can later perform the click on release.
            when (motionEvent.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    pauseStartTime = System.currentTimeMillis()
                    progressView!!.pause()
                    return false
                }

                MotionEvent.ACTION_UP -> {
                    val pauseEndTime = System.currentTimeMillis()
                    progressView!!.resume()
                    // Returning true on ACTION_UP stops the view's onTouchEvent from running, and
                    // the click is performed inside that handler.
                    return (pauseEndTime - pauseStartTime) > longPressMillis
                }

                else -> return false
            }
        }
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true at the first one
     * that reports a connected state. If all three are null or disconnected, it returns false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (networkInfoWifi != null && networkInfoWifi.isConnected) {
            return true
        }
        val networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (networkInfoMobile != null && networkInfoMobile.isConnected) {
            return true
        }
        val networkInfoDefault = connectivityManager.activeNetworkInfo
        return networkInfoDefault != null && networkInfoDefault.isConnected
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_stories)
        Log.d("aaaaaaaaaaaa", "dietData")
        val parentLayout = findViewById<ConstraintLayout>(com.foodsearchx.R.id.parent)

        // Initialize the views
        titleView = findViewById(R.id.tvStories)
        subtitleView = findViewById(R.id.tvStories2)
        detailView = findViewById(R.id.tvStories3)
        imageView = findViewById(R.id.ivStories) // Bottom image
        progressBar = findViewById(R.id.progressbar)
        topImageView = findViewById(R.id.ivStoriesTop) // Top image
        progressView = findViewById(R.id.stories)
        // onNext and onPrev replace this typeface with a font resource, so this bold style lasts
        // only until the first page change.
        if (titleView != null) {
            titleView?.setTypeface(titleView?.typeface, Typeface.BOLD)
        }
        val sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)


        // Retrieve the diet data from the intent
        val dietData = intent.getStringExtra("dietData")
        val noConnectionTitle = getString(R.string.no_connection)
        val noInternetMessage = getString(R.string.no_internet)
        // Fetch story details from the API
        if (isNetworkAvailable()) {
            try {
               loadStory(dietData)

            } catch (exception: java.lang.Exception) {
            }
        } else {
            try {
                val OK = AlertDialog.Builder(this).create()
                OK.setTitle(noConnectionTitle)
                OK.setMessage(noInternetMessage)
                // The single button retries with the same dietData. Dismissing the dialog in any
                // other way leaves the screen without a request in flight.
                OK.setButton(getString(R.string.retry)) { dialogInterface, i ->
                    loadStory(
                        dietData
                    )
                }
                OK.show()
            } catch (e: java.lang.Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }
        // Set up other UI elements and listeners
        sharedPreferences.getString("textColor", "")
        progressView?.setStoriesListener(this)

        // The !! throws when either control is missing from the layout. The catch then leaves
        // navigation unwired without any log entry.
        try {
            val reverse = findViewById<View>(R.id.reverse)!!
            // Taps go to the progress view, which moves its bar and then calls back into onPrev or
            // onNext to redraw the page.
            reverse.setOnClickListener { progressView?.reverse() }
            reverse.setOnTouchListener(touchListener)

            val skip = findViewById<View>(R.id.skip)!!
            skip.setOnClickListener { progressView?.skip() }
            skip.setOnTouchListener(touchListener)
        } catch (e: Exception) {

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNext() {
        try {
            val sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
            titleView?.text = titles[++currentIndex] // Increment currentIndex before accessing
            subtitleView?.text =
                subtitles[currentIndex] // Use currentIndex without incrementing again
            detailView?.text = descriptions[currentIndex]

            // Both images are loaded with every Glide disk cache strategy, plus the shared
            // ImageOptions request options and a center crop. The bottom URL list feeds imageView
            // and the top list feeds topImageView.
            imageView?.let {
                Glide.with(this).load(bottomImageUrls[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL).apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop().into(it)
            }

            topImageView?.let {
                Glide.with(this).load(topImageUrls[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL).apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop().into(it)
            }

            // The language comes from the preferences file named after the package, defaulting to
            // "en". English pages get 30 or 23 sp, and every other value gets 28 or 20 sp.
            val lang = getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(
                "lang", "en"
            )

            if (lang == "en") {
                // Set title font and size
                if (titleBolds[currentIndex] == "true") {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView?.textSize = 30f

                } else {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    titleView?.textSize = 23f

                }
                // Set subtitle font and size
                if (subtitleBolds[currentIndex] == "true") {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    subtitleView?.textSize = 30f
                } else {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    subtitleView?.textSize = 23f
                }

                // Set detail font and size
                if (detailBolds[currentIndex] == "true") {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    detailView?.textSize = 30f
                } else {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    detailView?.textSize = 23f
                }

            } else {
                // Set title font and size
                if (titleBolds[currentIndex] == "true") {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView?.textSize = 28f
                } else {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    titleView?.textSize = 20f
                }
                // Set subtitle font and size
                if (subtitleBolds[currentIndex] == "true") {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    subtitleView?.textSize = 28f
                } else {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    subtitleView?.textSize = 20f
                }

                // Set detail font and size
                if (detailBolds[currentIndex] == "true") {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    detailView?.textSize = 28f
                } else {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    detailView?.textSize = 20f
                }
            }

            // All three text views get the same fixed color after every page change, overriding
            // any color set earlier.
            titleView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }
            detailView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }

            subtitleView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }
        } catch (exception: java.lang.Exception) {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPrev() {
        try {
            // Check if the currentIndex - 1 is out of bounds
            if (currentIndex - 1 < 0) {
                return
            }
            val sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
            // Update text for title, subtitle, and description
            titleView?.text = titles[--currentIndex] // Decrement currentIndex
            subtitleView?.text =
                subtitles[currentIndex] // Use currentIndex without decrementing again
            detailView?.text = descriptions[currentIndex]

            sharedPreferences.getString("topImages", "")
            sharedPreferences.getString("bottomImages", "")

            // Same image loading as onNext: bottom URLs go to imageView and top URLs go to
            // topImageView.
            imageView?.let {
                Glide.with(this).load(bottomImageUrls[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL).apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop().into(it)
            }

            topImageView?.let {
                Glide.with(this).load(topImageUrls[currentIndex])
                    .diskCacheStrategy(DiskCacheStrategy.ALL).apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop().into(it)
            }

            // Same language rule as onNext: "en" gets the 30/23 sp sizes and other languages get
            // 28/20 sp.
            val lang = getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(
                "lang", "en"
            )

            if (lang == "en") {
                // Set title font and size
                if (titleBolds[currentIndex] == "true") {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView?.textSize = 30f
                } else {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    titleView?.textSize = 23f
                }
                // Set subtitle font and size
                if (subtitleBolds[currentIndex] == "true") {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    subtitleView?.textSize = 30f
                } else {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    subtitleView?.textSize = 23f
                }

                // Set detail font and size
                if (detailBolds[currentIndex] == "true") {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    detailView?.textSize = 30f
                } else {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    detailView?.textSize = 23f
                }

            } else {
                // Set title font and size
                if (titleBolds[currentIndex] == "true") {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView?.textSize = 28f
                } else {
                    titleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    titleView?.textSize = 20f
                }
                // Set subtitle font and size
                if (subtitleBolds[currentIndex] == "true") {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    subtitleView?.textSize = 28f
                } else {
                    subtitleView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    subtitleView?.textSize = 20f
                }

                // Set detail font and size
                if (detailBolds[currentIndex] == "true") {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    detailView?.textSize = 28f
                } else {
                    detailView?.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    detailView?.textSize = 20f
                }
            }

            // Set text color
            titleView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }

            detailView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }

            subtitleView?.apply {
                setTextColor(Color.parseColor("#364e5f"))
            }
        } catch (exception: java.lang.Exception) {
        }
    }


    /**
     * Called by the progress view after the last page has finished. It leaves the screen through
     * the normal back handling.
     */
    override fun onComplete() {
        onBackPressed()
    }


    /**
     * The progress view is torn down before the superclass. The !! throws if the view was never
     * found.
     */
    override fun onDestroy() {
        progressView!!.destroy()
        super.onDestroy()
    }

    /**
     * Read-only access to the 500 ms long-press threshold used by the touch listener.
     */
    fun getLongPressMillis(): Long {
        return longPressMillis
    }

    /**
     * The time stored by the last ACTION_DOWN. The setter overwrites it, which changes the result
     * of the next ACTION_UP comparison.
     */
    fun getPauseStartTime(): Long {
        return pauseStartTime
    }

    fun setPauseStartTime(pauseStartTime: Long) {
        this.pauseStartTime = pauseStartTime
    }

    // Accessors StoriesLoadCallback reads the story's lists and views through
    fun getTopImageUrls(): ArrayList<String> = topImageUrls
    fun getBottomImageUrls(): ArrayList<String> = bottomImageUrls
    fun getTitles(): ArrayList<String> = titles
    fun getSubtitles(): ArrayList<String> = subtitles
    fun getDescriptions(): ArrayList<String> = descriptions
    fun getTitleBolds(): ArrayList<String> = titleBolds
    fun getSubtitleBolds(): ArrayList<String> = subtitleBolds
    fun getDetailBolds(): ArrayList<String> = detailBolds
    fun getDietData(): String? = dietData
    fun setDietData(dietData: String?) { this.dietData = dietData }
    fun getStoryId(): Int? = storyId
    fun setStoryId(storyId: Int) { this.storyId = storyId }
    fun setExtraImages(extraImages: ArrayList<String>) { this.extraImages = extraImages }
    fun setExtraItems(extraItems: ArrayList<String>) { this.extraItems = extraItems }
    fun getProgressBar(): ProgressBar? = progressBar
    fun getTitleView(): TextView? = titleView
    fun getSubtitleView(): TextView? = subtitleView
    fun getDetailView(): TextView? = detailView
    fun getImageView(): ImageView? = imageView
    fun getTopImageView(): ImageView? = topImageView
    fun getProgressView(): StoriesProgressView? = progressView
    /**
     * Returns the page index as last changed by onNext or onPrev, without checking it against the
     * list sizes.
     */
    fun getCurrentIndex(): Int = currentIndex

    /**
     * Shows the progress bar and then enqueues the request. Any exception before enqueue, such as
     * the !! on a null dietData, is swallowed, and the progress bar stays visible with nothing
     * sent.
     */
    private fun loadStory(dietData: String?) {
        try {
            // The parent layout is looked up with an id from com.foodsearchx.R. It is wrapped in
            // an AtomicReference so the callback receives a holder rather than the bare view.
            val parentView = AtomicReference<ConstraintLayout?>(findViewById<ConstraintLayout>(com.foodsearchx.R.id.parent)) // Get the parent view
            progressBar?.visibility = View.VISIBLE
            val sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)

            // Call the API to fetch the story data
            val package_name = packageName
            Log.d("aaaaaaaaa", dietData!!)
            val lang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(
                "lang",
                "en"
            )
            // Through the ?. chain, a null client or API leaves call null. Nothing is enqueued in
            // that case, and the progress bar stays visible.
            val retrofit1: Retrofit? = ApiClient.getClient()
            val api =
                retrofit1?.create(StoryApi::class.java)
            // Arguments in order: the diet value, the literal "story", this app's package name and
            // the language code. The lang!! throws only if the stored "lang" preference itself is
            // null.
            val call = api?.getStory(
                dietData,
                "story",
                package_name,
                lang!!
            )
            // enqueue returns at once, and the network work happens later. The callback receives
            // the shared preferences, this activity, the parent holder and the language, and it
            // can use the public accessors above.
            call?.enqueue(
                StoriesLoadCallback(
                    sharedPreferences, this,
                    parentView, lang
                )
            )
        } catch (exception: java.lang.Exception) {
        }
    }


}
