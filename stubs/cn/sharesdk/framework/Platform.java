// Stand-in for ShareSDK (cn.sharesdk, not served): a share platform. The real SDK hands the content to the platform's app; this one hands it over with Android's ACTION_SEND aimed at that app's share screen and reports the hand-over through the listener.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final Context context;
    private final String name;
    private final String packageName;
    private final String shareActivity;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String packageName, String shareActivity) {
        this.context = context;
        this.name = name;
        this.packageName = packageName;
        this.shareActivity = shareActivity;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(packageName, shareActivity));
            if (params.getShareType() == SHARE_IMAGE) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
            } else {
                // A web page or a mini program card goes as its link.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, params.getUrl());
                if (!TextUtils.isEmpty(params.getImagePath())) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
                }
                // Unlike ShareSDK, which builds a real mini program card through WeChat's own SDK,
                // this stub sends the link as text and passes these values only as plain intent
                // extras.
                if (params.getShareType() == SHARE_WXMINIPROGRAM) {
                    intent.putExtra("wx_user_name", params.getWxUserName());
                    intent.putExtra("wx_path", params.getWxPath());
                    intent.putExtra("wx_mini_program_type", params.getWxMiniProgramType());
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // Success is reported as soon as startActivity returns, with an empty result map, before
        // the user has shared anything; this stub never calls onCancel, which ShareSDK does when
        // the user backs out.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String imagePath;
        private String url;
        private String wxUserName;
        private String wxPath;
        private int wxMiniProgramType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public String getWxUserName() {
            return wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public String getWxPath() {
            return wxPath;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        public int getWxMiniProgramType() {
            return wxMiniProgramType;
        }
    }
}
