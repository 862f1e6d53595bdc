/*
 * Handles the Retrofit reply for the stories feed in two phases that share the activity's lists
 * and the given SharedPreferences. The first phase walks every page of every story and appends its
 * image URLs, text, bold flags and colors to the activity's parallel lists, also writing some
 * values to preferences. The second phase shows the first page: it hides the progress bar, fills
 * the three text views, loads images with Glide, sets the layout background and progress view, and
 * picks fonts from the bold flags. Each phase has its own catch-all, so an exception ends that
 * phase silently.
 */
package com.garrivia.chickenfree.Blogs.stories

import imaging.ImageOptions
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrivia.arabicrecipes.R
import com.garrivia.chickenfree.Blogs.stories.model.Base
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicReference

/**
 * The layout reference is read only during rendering, and a null value just skips the background
 * color; language decides which font sizes and which list index the styling step uses.
 */
internal class StoriesLoadCallback(
    private val sharedPreferences: SharedPreferences,
    private val activity: StoriesActivity,
    private val constraintLayoutRef: AtomicReference<ConstraintLayout?>,
    private val language: String
) : Callback<Base> {

    /**
     * A failed call is only logged, so the progress bar stays visible and no page is rendered.
     */
    override fun onFailure(call: Call<Base>, t: Throwable) {
        Log.d("TAG", t.message.toString())
    }

    override fun onResponse(call: Call<Base>, response: Response<Base>) {
        try {
            // A null body makes the `!!` in the loop header throw, which the catch below swallows;
            // the render phase then runs on whatever the lists already hold.
            val resource = response.body()
            if (response.isSuccessful()) {
                Log.e("flkndflk","it came here  blah blah")


                // Pages are flattened in story order, so two stories with 2 and 3 pages give 5
                // entries in each image URL list.
                for (i in 0 until resource?.getHome()!!.getStories()!!.size) {
                    for (j in 0 until resource.getHome()!!.getStories()!![i].pages!!.size) {

                        // A new editor is made per page, and every apply() updates the in-memory
                        // preferences at once, so later reads in this loop already see the new
                        // values.
                        val editor = sharedPreferences.edit()
                        val topImageUrl = resource.getHome()!!.getStories()!![i].pages!![j].topImageUrl
                        activity.getTopImageUrls()!!.add(topImageUrl)

                        val bottomImageUrl = resource.getHome()!!.getStories()!![i].pages!![j].bottomImageUrl
                        activity.getBottomImageUrls()!!.add(bottomImageUrl)

                        val backgroundColor = resource.getHome()!!.getStories()!![i].pages!![j].backgroundColor
                        activity.setDietData(resource.getHome()!!.getStories()!![i].pages!![j].textColor)
                        Log.d("textColor1", activity.getDietData().toString())

                        // These keys are overwritten on every page, so after the loops they hold
                        // the last page's values, and that background color is what the render
                        // phase reads back.
                        editor.putString("backgroundColor", backgroundColor).apply()
                        editor.putString("textColor", activity.getDietData()).apply()
                        // The story id is set to the page count of the story being walked, so the
                        // last story's count wins: stories with 4 and 6 pages leave 6, later used
                        // as the progress view's count.
                        activity.setStoryId(resource.getHome()!!.getStories()!![i].pages!!.size)

                        editor.putInt("count", resource.getHome()!!.getStories()!![i].pages!!.size).apply()
                        // k is the number of text blocks on the page; a page with none or more
                        // than three matches no branch and adds no text entries, so the text lists
                        // then hold fewer entries than the image lists.
                        val k = resource.getHome()!!.getStories()!![i].pages!![j].texts!!.size

                        // With one block, the subtitle, description and their bold flags are
                        // padded with a single space; a space never equals "true", so those views
                        // get the medium font.
                        if (k == 1) {
                            val title = resource.getHome()!!.getStories()!![i].pages!![j].texts!![0].text
                            val titleBold = resource.getHome()!!.getStories()!![i].pages!![j].texts!![0].bold.toString()
                            val sub = " "
                            val subbold = " "
                            val description = " "
                            val descriptionbold = " "

                            activity.getTitles()!!.add(title)
                            activity.getSubtitles()!!.add(sub)
                            activity.getDescriptions()!!.add(description)

                            activity.getTitleBolds()!!.add(titleBold)
                            activity.getSubtitleBolds()!!.add(subbold)
                            activity.getDetailBolds()!!.add(descriptionbold)
                        }

                        // In this branch a null title or subtitle is left out while all three bold
                        // flags are still appended, so those lists can end up with different
                        // lengths.
                        if (k == 2) {
                            val title = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                            val sub = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(1)?.text
                            // Calling toString() on a null Boolean gives "null", which the styling
                            // step treats as not bold.
                            val titleBold = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold.toString()

                            val subbold = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold.toString()
                            val description = " "
                            val descriptionbold = " "

                            if (title != null) {
                                activity.getTitles()!!.add(title)
                            }
                            if (sub != null) {
                                activity.getSubtitles()!!.add(sub)
                            }
                            activity.getDescriptions()!!.add(description)
                            activity.getTitleBolds()!!.add(titleBold)
                            activity.getSubtitleBolds()!!.add(subbold)
                            activity.getDetailBolds()!!.add(descriptionbold)
                        }

                        // Only pages with three text blocks reach the step below that saves the
                        // image lists to preferences.
                        if (k == 3) {
                            val title = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(0)?.text
                            val sub = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(1)?.text
                            val description = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(2)?.text
                            val titleBold = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(0)?.bold.toString()
                            val subbold = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(1)?.bold.toString()
                            val descriptionbold = resource.getHome()?.getStories()?.get(i)?.pages?.get(j)?.texts?.get(2)?.bold.toString()

                            if (title != null) {
                                activity.getTitles()!!.add(title)
                            }
                            if (sub != null) {
                                activity.getSubtitles()!!.add(sub)
                            }
                            if (description != null) {
                                activity.getDescriptions()!!.add(description)
                            }
                            activity.getTitleBolds()!!.add(titleBold)
                            activity.getSubtitleBolds()!!.add(subbold)
                            activity.getDetailBolds()!!.add(descriptionbold)
                            // Store the image lists as JSON and read them back into the activity
                            var json = Gson().toJson(activity.getBottomImageUrls())
                            editor.putString("bottomImages", json).apply()
                            json = Gson().toJson(activity.getTopImageUrls())
                            editor.putString("topImages", json).apply()
                            val bottom = sharedPreferences.getString("topImages", "")
                            val top = sharedPreferences.getString("bottomImages", "")
                            // Gson needs the full generic type, which the anonymous TypeToken
                            // subclass keeps, to rebuild an ArrayList of strings from JSON.
                            val type = object : TypeToken<ArrayList<String?>?>() {}.type
                            // Reading straight after apply() works because apply() changes the
                            // in-memory map before the disk write finishes.
                            val savedList: ArrayList<String> = Gson().fromJson(bottom, type)
                            activity.setExtraImages(savedList)
                            val savedList1: ArrayList<String> = Gson().fromJson(top, type)
                            activity.setExtraItems(savedList1)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Rendering sits in its own try so that a parse failure above still lets the progress bar
        // hide and the collected pages show.
        try {
            activity.getProgressBar()?.visibility = View.GONE
            Log.d("textColor1", activity.getDietData().toString())
            // The text color is fixed here, whatever textColor value was saved for the pages.
            activity.getTitleView()?.setTextColor(Color.parseColor("#364e5f"))
            activity.getDetailView()?.setTextColor(Color.parseColor("#364e5f"))
            activity.getSubtitleView()?.setTextColor(Color.parseColor("#364e5f"))
            // Index 0 is the first page; if the list is empty this throws and the catch skips
            // every later step, though the progress bar is already hidden.
            activity.getTitleView()?.setText(activity.getTitles()!![0])
            activity.getSubtitleView()?.setText(activity.getSubtitles()!![0])
            activity.getDetailView()?.setText(activity.getDescriptions()!![0])
            for (i in 0 until activity.getBottomImageUrls()!!.size) {
                if (activity.getImageView() != null) {
                    Glide.with(activity.applicationContext)
                        .load(activity.getBottomImageUrls()!![i])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(ImageOptions.getInstance().requestOptions)
                        .centerCrop()
                        .into(activity.getImageView()!!)
                }
            }
            for (i in 0 until activity.getTopImageUrls()!!.size) {
                if (activity.getTopImageView() != null) {
                    Glide.with(activity.applicationContext)
                        .load(activity.getBottomImageUrls()!![i])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(ImageOptions.getInstance().requestOptions)
                        .centerCrop()
                        .into(activity.getTopImageView()!!)
                }
            }

            // Glide cancels an earlier request bound to the same view, so this load of the first
            // bottom URL replaces anything queued by the loops above.
            if (activity.getImageView() != null) {
                Glide.with(activity.applicationContext)
                    .load(activity.getBottomImageUrls()!![0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop()
                    .into(activity.getImageView()!!)
            }

            if (activity.getTopImageView() != null) {
                Glide.with(activity.applicationContext)
                    .load(activity.getTopImageUrls()!![0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(ImageOptions.getInstance().requestOptions)
                    .centerCrop()
                    .into(activity.getTopImageView()!!)
            }

            // If the saved value is missing or not a format parseColor accepts, it throws
            // IllegalArgumentException, and the catch then skips the progress view setup and font
            // choices.
            val color = sharedPreferences.getString("backgroundColor", "")
            constraintLayoutRef.get()?.setBackgroundColor(Color.parseColor(color))
            // A null story id leaves the progress view's count unchanged rather than failing.
            activity.getStoryId()?.toInt()?.let {
                activity.getProgressView()?.setStoriesCount(
                    it
                )
            }
            // Each page is shown for 5000 ms, and the progress view is started at index 0, the
            // page whose text was set above.
            activity.getProgressView()?.setStoryDuration(5000L)
            activity.getProgressView()?.startStories(0)

            // For "en" the flags at index 0 decide the style: "true" gives the regular font at 30f
            // and anything else gives the medium font at 23f; so a titleBolds[0] of "true" yields
            // a 30f title.
            if (language == "en") {
                if (activity.getTitleBolds()!![0] == "true") {
                    activity.getTitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getTitleView()?.textSize = 30f
                } else{
                    activity.getTitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getTitleView() ?.textSize = 23f
                }

                if (activity.getSubtitleBolds()!![0] == "true") {
                    activity.getSubtitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getSubtitleView() ?.textSize = 30f
                } else {
                    activity.getSubtitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getSubtitleView() ?.textSize = 23f
                }

                if (activity.getDetailBolds()!![0] == "true") {
                    activity.getDetailView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getDetailView() ?.textSize = 30f
                } else {
                    activity.getDetailView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getDetailView() ?.textSize = 23f
                }

            } else{
                // Other languages read the flags at the activity's current index and use 28f or
                // 20f; an index past the end of a list throws and is swallowed by the catch.
                if (activity.getTitleBolds()!![activity.getCurrentIndex()] == "true") {
                    activity.getTitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getTitleView()?.textSize = 28f
                } else{
                    activity.getTitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getTitleView() ?.textSize = 20f
                }

                if (activity.getSubtitleBolds()!![activity.getCurrentIndex()] == "true") {
                    activity.getSubtitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getSubtitleView() ?.textSize = 28f
                } else{
                    activity.getSubtitleView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getSubtitleView() ?.textSize = 20f
                }

                if (activity.getDetailBolds()!![activity.getCurrentIndex()] == "true") {
                    activity.getDetailView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                    activity.getDetailView() ?.textSize = 28f
                } else{
                    activity.getDetailView()?.typeface = ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                    activity.getDetailView() ?.textSize = 20f
                }
            }

        } catch (e: Exception) {
        }
    }

}
