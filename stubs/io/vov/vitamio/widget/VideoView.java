/* Stand-in for Vitamio's VideoView, which no registry serves: Android's own plays the stream. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }
}
