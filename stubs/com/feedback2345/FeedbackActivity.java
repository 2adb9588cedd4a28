// Stand-in for the maker's feedback SDK page: takes the feedback text and a contact and posts them, with the app's id
// and key, to the feedback server (the stand-in server when the system property env.server names one).
package com.feedback2345;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackActivity extends Activity {

    private static final String HOST = "https://feedback.weather.example";

    private EditText contentInput;
    private EditText contactInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        contentInput = new EditText(this);
        contentInput.setHint("请输入您的意见或建议");
        contactInput = new EditText(this);
        contactInput.setHint("联系方式（手机号或邮箱）");
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        form.addView(contentInput, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        form.addView(contactInput, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        form.addView(submit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(form);
    }

    private void submit() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("appId", String.valueOf(getIntent().getStringExtra(FeedbackSdk.EXTRA_APP_ID)))
                .add("appKey", String.valueOf(getIntent().getStringExtra(FeedbackSdk.EXTRA_APP_KEY)))
                .add("content", content)
                .add("contact", contactInput.getText().toString().trim())
                .build();
        String server = System.getProperty("env.server");
        String url = (TextUtils.isEmpty(server) ? HOST : "http://" + server) + "/feedback/submit";
        new Thread(() -> {
            boolean sent;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                sent = response.isSuccessful();
            } catch (Exception e) {
                sent = false;
            }
            boolean ok = sent;
            runOnUiThread(() -> {
                Toast.makeText(this, ok ? "提交成功，感谢您的反馈" : "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                if (ok) {
                    finish();
                }
            });
        }).start();
    }
}
