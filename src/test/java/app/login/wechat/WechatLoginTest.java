/*
 * Checks the WeChat login path from the login page to a signed-in UserManager, and the failure
 * path when WeChat is absent. Before each test, a local StandInServer serves the user-centre
 * responses and UserManager starts listening for login state. The first test installs a package
 * with WeChat's certificate and clicks the WeChat button on UcLoginActivity. It then builds the
 * response WeChat would send and delivers it through MMessageActV2. The response starts
 * WXEntryActivity, which must log the user in and finish the login page. The second test calls
 * WechatThirdPartLogin directly with no WeChat installed.
 */
package app.login.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import app.user.manager.UserManager;

import com.galdetix.env.EnvSwitcher;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.usercenter2345.library1.model.LoginModelV4;
import com.zalrevio.wxapi.WXEntryActivity;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    /** WeChat's signing certificate, which the WeChat SDK checks before it talks to the app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Each ThirdPartLoginCallback call is appended here as text, so the order of calls can be
     * compared as one string.
     */
    private final List<String> events = new ArrayList<>();
    private final ThirdPartLoginCallback callback = new ThirdPartLoginCallback() {
        public void onStart() { events.add("start"); }
        public void onFailed(int code, boolean showToast) { events.add("failed:" + code + ":" + showToast); }
        public void onCancel() { events.add("cancel"); }
        public void onLoginNetSuccess(LoginModelV4 model, int type) { events.add("login:" + model.getUser().getPassid() + ":" + type); }
    };

    @Before
    public void userCentre() throws Exception {
        // Each test starts a new server on a free port serving src/test/resources/server, and
        // points EnvSwitcher at it.
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // The listener is registered before any login so a later login changes UserManager's
        // state. Idling runs anything the registration posts.
        UserManager.getInstance().registerLoginStateListener();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clear() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void weChatOnTheLoginPageLogsInWithTheCodeWeChatSendsToWXEntryActivity() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        // A package with this name and signature makes WeChat look installed to the SDK.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no user logged in, this starts UcLoginActivity from host. The test builds that
        // activity from the intent it captured.
        UserManager.getInstance().checkLoginWithActivity(host);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // Finds the WeChat button by position, as the sixth child of the content root's first
        // child. A change in the layout order moves it. The text check guards against that.
        Button weixin = (Button) root.getChildAt(5);
        assertEquals("微信", weixin.getText().toString());
        weixin.performClick();
        Intent toWechat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The state WeChat will send back must be the one WxLoginRespHandler expects.
        assertEquals(WxLoginRespHandler.STATE, toWechat.getStringExtra("_wxapi_sendauth_req_state"));

        // Builds the authorization response WeChat would send: success code, an auth code, and the
        // token key. It is packed into a bundle and sent to this app's package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(answer.bundle);
        MMessageActV2.send(app, answer);
        // Delivering the message starts WXEntryActivity. The intent is recorded on the application
        // because it was sent from the app context.
        Intent toApp = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toApp.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, toApp).setup();
        // Creating WXEntryActivity hands over the response. Idling lets the code exchange with the
        // server and the login state update finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UserManager.getInstance().isLoggedIn());
        // The logged-in user id must match the passid of the user that UcStandIn reports as
        // current.
        assertEquals(String.valueOf(UcStandIn.current().getUser().getPassid()), UserManager.getInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutWeChatTheLoginFailsWithAHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No WeChat package is installed in this test, so login ends before any activity starts.
        new WechatThirdPartLogin(activity, callback).login(activity);
        // onStart comes first, then onFailed with code -1 and showToast false.
        assertEquals("[start, failed:-1:false]", events.toString());
        // A toast still appears even though onFailed got showToast false.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
