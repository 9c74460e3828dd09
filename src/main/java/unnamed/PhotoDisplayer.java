package unnamed;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PhotoDisplayer extends FadeInBitmapDisplayer {

    public PhotoDisplayer() {
        super(300);
    }
}
