/*
 * Shows one image URL full screen with an optional title. start packs the URL, source page and
 * title into the Intent. onViewInitialized reads them back, loads the image, wires both the image
 * and the back button to finish, and logs a show event tagged with the source page.
 */
package com.zalrevio.module.member.influenza;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.StatusBarUtil;

/**
 * 全屏查看一张网络图片（流感病毒活力地图、全国观星地图），点图片或返回键关闭
 */
public class PhotoViewActivity extends BaseActivity {

    private static final String KEY_URL = "photo_url";
    private static final String KEY_FROM = "photo_from";
    private static final String KEY_TITLE = "photo_title";

    public static void start(Context context, String url, String from, String title) {
        // Without a context or a URL nothing is launched and no error is raised.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_TITLE, title);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url, String from) {
        // Passing no title makes onViewInitialized hide the title view.
        start(context, url, from, null);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_photo_view;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setStatusBarDarkFont(this, false);
        ImageView photoView = findViewById(R.id.iv_photo);
        TextView titleView = findViewById(R.id.tv_title);
        String url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        titleView.setText(title == null ? "" : title);
        // A null or empty title collapses the view with GONE so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ImageService.loadUrl(photoView, url);
        photoView.setOnClickListener(v -> finish());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        AnalyticsTracker.track(new EventBuilder()
                .setAction("show")
                .setPosition("bigPicture")
                .setPage(getIntent().getStringExtra(KEY_FROM)));
    }

    @Override
    public void performDataRequest() {
    }
}
