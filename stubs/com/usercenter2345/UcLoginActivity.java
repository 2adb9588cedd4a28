// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): its login and account pages. Login signs in whatever account is typed (it checks nothing); the other modes change the signed-in account's avatar, phone or nickname.
package com.usercenter2345;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.model.UcLoginType;

public class UcLoginActivity extends Activity {

    public static final String EXTRA_MODE = "uc_page_mode";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_AVATAR = "avatar";
    public static final String MODE_PHONE = "phone";
    public static final String MODE_NICKNAME = "nickname";

    private String mode;
    private EditText input;
    private boolean loggedIn;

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
                LoginModelV4 login = UcStandIn.signIn(text, text);
                loggedIn = true;
                ILoginCallBack callBack = UserCenterSDK.getInstance().takeLoginCallBack();
                if (callBack != null) {
                    callBack.onLoginSuccessV4(login.getCookie(), login.getFp(), login.getSyncCode(),
                            login.getTicket(), login.getUser(), UcLoginType.PHONE.ordinal());
                }
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MODE_LOGIN.equals(mode) && !loggedIn && isFinishing()) {
            ILoginCallBack callBack = UserCenterSDK.getInstance().takeLoginCallBack();
            if (callBack != null) {
                callBack.onCloseLoginPage();
            }
        }
    }
}
