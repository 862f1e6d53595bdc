package imaging;

import com.bumptech.glide.request.RequestOptions;

/** The Glide options shared by the stories player's images: no cross-fade, so a page's images replace the last page's at once. */
public class ImageOptions {
    private static ImageOptions instance;
    private final RequestOptions requestOptions = new RequestOptions().dontAnimate();

    public static synchronized ImageOptions getInstance() {
        if (instance == null) {
            instance = new ImageOptions();
        }
        return instance;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
