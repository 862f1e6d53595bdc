package api;

import com.garrivia.chickenfree.Blogs.stories.model.Base;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stories API: the pages of the story named by data, in the app's language. */
public interface StoryApi {
    @GET("stories.php")
    Call<Base> getStory(@Query("data") String data, @Query("type") String type, @Query("pkg") String pkg, @Query("lang") String lang);
}
