package app.feature.click;

import android.content.Context;
import android.view.View;

/**
 * 正式模式下才执行的点击，scene 为场景名（如 "首页公告"）
 */
public abstract class OfficialClickListener implements View.OnClickListener {

    protected final Context context;
    protected final String scene;

    public OfficialClickListener(Context context, String scene) {
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void onClick(View view) {
        // The tourist-mode gate (PrivacyStateManager / TouristsGuideActivity.start(scene)) is not
        // in the build yet, so every click goes straight through.
        onOfficialClick(view);
    }

    public abstract void onOfficialClick(View view);
}
