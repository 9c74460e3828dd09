package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    final DisplayImageOptions options;

    private ImageOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder considerExif(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        public Builder displayer(PhotoDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public Builder loadingImage(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder failureImage(int resId) {
            builder.showImageOnFail(resId).showImageForEmptyUri(resId);
            return this;
        }

        public Builder copyFrom(ImageOptions options) {
            builder.cloneFrom(options.options);
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(builder.build());
        }
    }
}
