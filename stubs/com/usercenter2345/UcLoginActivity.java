// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): its login and account pages. Login signs in whatever account is typed (it checks nothing), or runs the app's WeChat and QQ login modules; the other modes change the signed-in account's avatar, phone or nickname.
package com.usercenter2345;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginInterface;
import com.usercenter2345.library1.util.UcLog;

public class UcLoginActivity extends Activity {

    public static final String EXTRA_MODE = "uc_page_mode";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_AVATAR = "avatar";
    public static final String MODE_PHONE = "phone";
    public static final String MODE_NICKNAME = "nickname";

    private String mode;
    private EditText input;
    private boolean loggedIn;
    private ThirdPartLoginInterface thirdPartLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getStringExtra(EXTRA_MODE);
        if (mode == null) {
            mode = MODE_LOGIN;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(20);
        input = new EditText(this);
        input.setSingleLine(true);
        Button confirm = new Button(this);
        switch (mode) {
            case MODE_AVATAR:
                title.setText("更换头像");
                input.setHint("头像地址");
                confirm.setText("保存");
                break;
            case MODE_PHONE:
                title.setText("绑定手机号");
                input.setHint("手机号");
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                confirm.setText("绑定");
                break;
            case MODE_NICKNAME:
                title.setText("修改昵称");
                input.setHint("昵称");
                confirm.setText("保存");
                break;
            default:
                title.setText("手机号登录");
                input.setHint("手机号");
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                confirm.setText("登录");
                break;
        }
        confirm.setOnClickListener(v -> onConfirm());
        root.addView(title, wrap());
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(confirm, wrap());
        if (MODE_LOGIN.equals(mode)) {
            TextView protocol = new TextView(this);
            protocol.setText("《用户协议》");
            protocol.setOnClickListener(v -> {
                ILoginCallBack callBack = UserCenterSDK.getInstance().peekLoginCallBack();
                if (callBack != null) {
                    callBack.onProtocolClick("用户协议");
                }
            });
            TextView privacy = new TextView(this);
            privacy.setText("《隐私政策》");
            privacy.setOnClickListener(v -> {
                ILoginCallBack callBack = UserCenterSDK.getInstance().peekLoginCallBack();
                if (callBack != null) {
                    callBack.onPrivacyClick("隐私政策");
                }
            });
            root.addView(protocol, wrap());
            root.addView(privacy, wrap());
            for (UcLoginType type : UserCenterSDK.getInstance().getLoginTypes()) {
                if (type != UcLoginType.PHONE) {
                    Button way = new Button(this);
                    way.setText(type == UcLoginType.WX ? "微信" : "QQ");
                    way.setOnClickListener(v -> thirdPartLogin(type));
                    root.addView(way, wrap());
                }
            }
        }
        setContentView(root);
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onConfirm() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            input.setError(input.getHint());
            return;
        }
        UserInfoChangedCallback changed = UserCenterSDK.getInstance().getUserInfoChangedCallback();
        switch (mode) {
            case MODE_AVATAR:
                UcStandIn.updateUser("avatar", text);
                if (changed != null) {
                    changed.onAvatarChanged();
                }
                break;
            case MODE_PHONE:
                UcStandIn.updateUser("phone", text);
                if (changed != null) {
                    changed.onPhoneChanged(text);
                }
                break;
            case MODE_NICKNAME:
                UcStandIn.updateUser("nickname", text);
                if (changed != null) {
                    changed.onNicknameChanged(text);
                }
                break;
            default:
                loginSucceeded(UcStandIn.signIn(text, text), UcLoginType.PHONE.ordinal());
                return;
        }
        finish();
    }

    private void loginSucceeded(LoginModelV4 login, int loginType) {
        loggedIn = true;
        ILoginCallBack callBack = UserCenterSDK.getInstance().takeLoginCallBack();
        if (callBack != null) {
            callBack.onLoginSuccessV4(login.getCookie(), login.getFp(), login.getSyncCode(),
                    login.getTicket(), login.getUser(), loginType);
        }
        finish();
    }

    /**
     * The host's part of a third-party login: the login module the app ships for that way
     * (ThirdPartLoginInterface, made with a context and a callback) runs, and the user centre login
     * it makes from the authorisation signs the user in here.
     */
    private void thirdPartLogin(UcLoginType type) {
        String module = type == UcLoginType.WX ? "app.login.wechat.WechatThirdPartLogin" : "app.login.qq.QqThirdPartLogin";
        try {
            thirdPartLogin = (ThirdPartLoginInterface) Class.forName(module)
                    .getConstructor(Context.class, IThirdPartCallback.class).newInstance(this, thirdPartCallback);
        } catch (ReflectiveOperationException e) {
            UcLog.e("UcLoginActivity", "no login module " + module);
            return;
        }
        thirdPartLogin.login(this);
    }

    private final ThirdPartLoginCallback thirdPartCallback = new ThirdPartLoginCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(int code, boolean showToast) {
            if (showToast) {
                Toast.makeText(getApplicationContext(), "登录失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onLoginNetSuccess(LoginModelV4 loginModel, int loginType) {
            loginSucceeded(loginModel, loginType);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (thirdPartLogin != null) {
            thirdPartLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thirdPartLogin != null) {
            thirdPartLogin.removeCallBack();
        }
        if (MODE_LOGIN.equals(mode) && !loggedIn && isFinishing()) {
            ILoginCallBack callBack = UserCenterSDK.getInstance().takeLoginCallBack();
            if (callBack != null) {
                callBack.onCloseLoginPage();
            }
        }
    }
}
