/*
 * Checks the order in which BaseActivity's onCreate calls its hooks, its finish-on-broadcast
 * mechanism, and how FragmentContainerActivity hosts a fragment. OrderPage appends a label to
 * calls from each hook, so a single list assertion fixes the order. ShownFragment is a minimal
 * BaseFragment that inflates a stock list item layout.
 */
package com.melvinex.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import app.core.config.util.AppContext;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class OrderPage extends BaseActivity {
        /**
         * Records hooks in the order they are called; some labels carry values (the city argument,
         * whether binding ran), so the assertion checks data as well as order.
         */
        final List<String> calls = new ArrayList<>();
        @BindView(android.R.id.text1)
        TextView text;

        @Override
        public void onConfigWindowThemeBeforeSuper() {
            calls.add("theme");
        }

        @Override
        public void onConfigWindowFeatureAndStatusBar() {
            calls.add("statusBar");
            // Calls super so the base behaviour still runs after the label is added.
            super.onConfigWindowFeatureAndStatusBar();
        }

        @Override
        public int provideContentView() {
            calls.add("contentView");
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onHandleArguments(Bundle arguments) {
            calls.add("arguments:" + arguments.getString("city"));
        }

        @Override
        public void onViewInitialized() {
            // Records true only if the @BindView field was already bound when this hook runs.
            calls.add("views:" + (text != null));
        }

        @Override
        public void performDataRequest() {
            calls.add("data");
        }
    }

    public static class ShownFragment extends BaseFragment {
        @Override
        public int provideContentView() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onCreateRunsTheDocumentedOrderAndTheBroadcastFinishesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPage.class).putExtra("city", "北京");
        OrderPage page = Robolectric.buildActivity(OrderPage.class, intent).setup().get();
        // provideContentView appears twice, so the expected order requires it to be called twice
        // before the arguments are handled.
        assertEquals(Arrays.asList("theme", "statusBar", "contentView", "contentView", "arguments:北京", "views:true", "data"),
                page.calls);

        // Registers the page to finish when a close broadcast names OrderPage.
        page.registerFinishWhenBroadcast(OrderPage.class);
        // A close request for a different class leaves the page running, even after the main
        // looper has delivered it.
        BaseActivity.closePageIfExisted(page, FragmentContainerActivity.class);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // Naming the page's own class finishes it once the main looper is idled.
        BaseActivity.closePageIfExisted(page, OrderPage.class);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theContainerShowsTheFragmentItWasStartedWith() {
        // A plain activity serves as the starting page; Robolectric records the intent that start
        // produces instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "天气");
        FragmentContainerActivity.start(host, ShownFragment.class, extras);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();

        // setup drives the container through create, start and resume, which is why the fragment
        // is expected to be resumed.
        ActivityController<FragmentContainerActivity> controller =
                Robolectric.buildActivity(FragmentContainerActivity.class, started).setup();
        // The fragment is looked up in android.R.id.content, the container it is expected to be
        // placed in.
        ShownFragment shown = (ShownFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertTrue(shown.isResumed());
        // The extras passed to start arrive as the fragment's arguments.
        assertEquals("天气", shown.getArguments().getString("title"));
        assertTrue(shown.getView().findViewById(android.R.id.text1) != null);
    }
}
