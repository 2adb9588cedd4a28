// Stand-in for the QQ open SDK (com.tencent.tauth, not served): the authorisation page: the QQ account typed here is authorised as is and handed back as an access token JSON.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthActivity extends Activity {

    public static final String EXTRA_APP_ID = "qq_app_id";
    public static final String EXTRA_SCOPE = "qq_scope";
    public static final String EXTRA_RESPONSE = "key_response";

    private EditText account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        account = new EditText(this);
        account.setHint("QQ号");
        Button authorize = new Button(this);
        authorize.setText("授权并登录");
        authorize.setOnClickListener(v -> authorize());
        root.addView(account);
        root.addView(authorize);
        setContentView(root);
    }

    private void authorize() {
        String qq = account.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            account.setError(account.getHint());
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            // The openid is a name-based UUID of app id plus typed number, so each pair keeps one
            // openid, and the token is random; the QQ SDK gets both from QQ's servers.
            response.put("openid", UUID.nameUUIDFromBytes((getIntent().getStringExtra(EXTRA_APP_ID) + qq).getBytes()).toString().replace("-", ""));
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE, response.toString()));
        finish();
    }
}
