package app.gallery.core.touch;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages moving left slide out as usual; pages moving right fade out and shrink, as if falling
 * back into depth.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        // Position is in page widths: 0 is centred, -1 one page to the left, 1 one page to the
        // right.
        if (position < -1) {
            // Way off-screen to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving left: the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // The page moving right: fade out and counter the slide, scaling down with distance.
            page.setAlpha(1 - position);
            // Cancels the pager's own slide so the page stays in place while it fades and shrinks.
            page.setTranslationX(pageWidth * -position);
            // Runs from MIN_SCALE at position 1 to 1 at position 0, e.g. 0.5 gives 0.75 + 0.25 *
            // 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Way off-screen to the right.
            page.setAlpha(0f);
        }
    }
}
