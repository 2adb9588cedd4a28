/*
 * Two tests on WidgetStyleActivity. With pinning supported, clicking the first style pins one
 * WeatherWidget, WidgetDataHelper reports a widget added, and after a pause and resume the row
 * reads 已添加. With pinning unsupported, the how-to-add link and the first style each open
 * WebViewActivity at the widget section of the help page.
 */
package com.zalrevio.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.config.util.AppContext;
import app.widget.helper.WidgetDataHelper;

import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.widget.R;
import com.zalrevio.widget.WeatherWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetStyleActivityTest {

    @Test
    public void theStylePageListsTheStylesAndAddsTheClickedOneToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // With support on, the shadow accepts requestPinAppWidget and binds a widget, just as a
        // launcher's pin dialog being accepted would.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);

        ActivityController<WidgetStyleActivity> page = Robolectric.buildActivity(WidgetStyleActivity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.rcv_widget_skin);
        // the main version lists the seven basic styles only
        assertEquals(7, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Position 0 is the 4x1 style, the one whose click should pin a WeatherWidget.
        assertEquals("4x1天气", ((TextView) first.itemView.findViewById(R.id.tv_widget_style_name)).getText().toString());
        assertEquals("添加", ((TextView) first.itemView.findViewById(R.id.tv_widget_style_add)).getText().toString());

        first.itemView.performClick();
        // 300 ms of looper time lets the pin result callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the launcher's pin dialog accepted: the 4x1 widget is on the home screen and its callback was received
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, WeatherWidget.class)).length);
        // Proves the added-widget callback reached the app, not only the widget manager.
        assertTrue(WidgetDataHelper.hasWidgetAdded());

        // The page refreshes its rows on resume, so the label can change only after this.
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again because rebinding can attach a different holder to position 0.
        first = list.findViewHolderForAdapterPosition(0);
        assertEquals("已添加", ((TextView) first.itemView.findViewById(R.id.tv_widget_style_add)).getText().toString());
    }

    @Test
    public void howToAddAndAddingOnALauncherThatCannotPinOpenTheHelpPagesWidgetSection() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The shadow now reports pinning as unsupported, so 添加 must fall back to the help page.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);
        ActivityController<WidgetStyleActivity> page = Robolectric.buildActivity(WidgetStyleActivity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.rcv_widget_skin);
        // 如何添加, then 添加 on the first style: each opens the introduction the main module's service gives
        for (View tapped : new View[]{page.get().findViewById(R.id.tv_widget_skin_how_to_add),
                list.findViewHolderForAdapterPosition(0).itemView}) {
            // The same steps and checks run for both views.
            tapped.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            String url = web.getBundleExtra("param_fragment_extras").getString("URL");
            // The URL doubles as the failure message; endsWith keeps the check independent of the
            // host.
            assertTrue(url, url.endsWith("/h5/gold/help.html#/widget"));
        }
    }
}
