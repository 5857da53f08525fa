// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), whose native code cannot
// load here. A plain ImageView that shows whatever drawable it is given.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
