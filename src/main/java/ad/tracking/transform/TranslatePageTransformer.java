/*
 * Makes ViewPager pages move vertically: for positions -1 to 1, the X shift cancels the horizontal
 * scroll and Y moves by position times height. Pages outside that range are left untouched.
 */
package ad.tracking.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TranslatePageTransformer implements ViewPager.PageTransformer
{

    @Override
    public void transformPage(View page, float position)
    {
        if (position >= -1 && position <= +1)
        {

            page.setAlpha(1);
            // E.g. position 0.5 on a 1080x1920 page gives translationX -540 and translationY 960.
            page.setTranslationX(page.getWidth() * (-position));
            page.setTranslationY(position * page.getHeight());
        }
    }
}
