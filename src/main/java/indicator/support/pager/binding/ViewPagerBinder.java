/*
 * Forwards every page-change callback of a ViewPager to a MagicIndicator unchanged, so the
 * indicator follows drags, settling and page selection.
 */
package indicator.support.pager.binding;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 让指示器跟着 ViewPager 的滑动和翻页走
 */
public class ViewPagerBinder {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added, not set, so the pager's other listeners keep working; calling
        // bind twice forwards each event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
