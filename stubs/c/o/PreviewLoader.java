// Stand-in for the image preview library's image loader type (c.o.*): the app gives one (AppHandler).
package c.o;

import android.widget.ImageView;

public interface PreviewLoader {
    void load(ImageView view, String url);
}
