package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// Hands the work on to Universal Image Loader, set up with its defaults on first use.
public class PhotoLoader {

    public static PhotoLoader getInstance() {
        return new PhotoLoader();
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(uri, imageView, options.options);
    }
}
