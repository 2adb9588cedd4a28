/*
 * Logs a user in through the login activity, opens the user page for the setting position, and
 * checks that the JavaScript bridge hands out the user's token only while the WebView shows the
 * page it loaded. The login form is filled by child position, so this test depends on the order of
 * the form's children. The bridge is fetched through the shadow WebView, and its token is checked
 * after a navigation away, a return to the loaded URL and a logout.
 */
package com.zalrevio.module.user.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import app.user.manager.UserManager;

import com.galdetix.env.EnvSwitcher;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.R;
import com.zalrevio.module.browser.javascriptinterface.jsbridge.JsBridgeJsCallJava;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserWebViewActivityTest {

    @After
    public void clear() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theUserPageOpensInAWebViewThatHandsThePageTheUsersToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        UserManager manager = UserManager.getInstance();
        manager.registerLoginStateListener();
        shadowOf(Looper.getMainLooper()).idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.checkLoginWithActivity(host);
        // The login activity is built from the intent that checkLoginWithActivity started from the
        // host, so it receives exactly what that call put in.
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The form is the first child of the content view. Child 1 is the phone field and child 2
        // is the view whose click submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The position name is carried into the page URL as positionFrom=setting, which is checked
        // below.
        manager.openUserPage("setting");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserWebViewActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("positionFrom=setting"));

        JsBridgeJsCallJava bridge = (JsBridgeJsCallJava) shadowOf(webView).getJavascriptInterface(JsBridgeJsCallJava.NAME);
        // The expected token is the username of UcStandIn.current()'s user, the user the login
        // above created.
        assertEquals(UcStandIn.current().getUser().getUsername(), bridge.getUserToken());
        // a link to another site in the same view: that page gets no token
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page", null);
        assertEquals("", bridge.getUserToken());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertEquals(UcStandIn.current().getUser().getUsername(), bridge.getUserToken());
        // After logout the token is empty even on the page it was issued for.
        manager.handleLogout();
        assertEquals("", bridge.getUserToken());
    }
}
