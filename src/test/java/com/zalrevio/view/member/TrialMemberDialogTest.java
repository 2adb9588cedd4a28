/*
 * Shows TrialMemberDialog with a listener that records its callbacks and walks its three pages by
 * tapping whichever page is in view. Taps on pages 0 and 1 only advance the pager and trigger no
 * callback. On page 2 the button reads 立即领取 and mTvNoNeed becomes visible. Tapping the last page
 * then calls onConfirm, and clicking mTvNoNeed calls onClose, in that order.
 */
package com.zalrevio.view.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import base.core.common.utils.DialogShower;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialMemberDialogTest {

    private static void tapCurrentPage(TrialMemberDialog dialog) {
        // A ViewPager keeps neighbouring pages as children, so the shown page is found by layout
        // position: page i sits at left = i × width. For example, with a width of 1080, page 2 is
        // the child at left 2160.
        int page = dialog.mViewPager.getCurrentItem();
        for (int i = 0; i < dialog.mViewPager.getChildCount(); i++) {
            View child = dialog.mViewPager.getChildAt(i);
            if (child.getLeft() == page * dialog.mViewPager.getWidth()) child.performClick(); // the page shown
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than a fast click are dropped
    }

    @Test
    public void theTrialIsOfferedOverThreePagesAndOnlyTheLastOneClaimsItOrDeclines() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        TrialMemberDialog dialog = new TrialMemberDialog();
        dialog.setClickListener(new TrialMemberDialog.OnClickListener() {
            @Override
            public void onClose() {
                heard.add("close");
            }

            @Override
            public void onConfirm() {
                heard.add("confirm");
            }
        });
        // DialogShower adds the dialog as a fragment; idle commits it so mViewPager and its
        // adapter exist.
        DialogShower.show(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, dialog.mViewPager.getAdapter().getCount());
        assertEquals("下一步", dialog.mTvNextStep.getText().toString());
        // mTvNoNeed stays hidden until the last page.
        assertEquals(View.GONE, dialog.mTvNoNeed.getVisibility());

        tapCurrentPage(dialog);
        tapCurrentPage(dialog);
        assertEquals(2, dialog.mViewPager.getCurrentItem());
        assertEquals("立即领取", dialog.mTvNextStep.getText().toString());
        assertEquals(View.VISIBLE, dialog.mTvNoNeed.getVisibility());
        // No callback fires while the pager is only advancing.
        assertEquals(new ArrayList<>(), heard);

        tapCurrentPage(dialog);
        dialog.mTvNoNeed.performClick();
        // The order is checked too: confirm from the last page, then close from mTvNoNeed.
        assertEquals(java.util.Arrays.asList("confirm", "close"), heard);
    }
}
