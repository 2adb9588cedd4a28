// Stand-in for the maker's feedback SDK (its page and its server are not served): opens the feedback page for the app's id and key.
package com.feedback2345;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackSdk {

    static final String EXTRA_APP_ID = "feedback_app_id";
    static final String EXTRA_APP_KEY = "feedback_app_key";

    public static void open(Context context, String appId, String appKey) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_APP_KEY, appKey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
