/*
 * Helpers for ad models: removing invalid entries from a list, routing a click to a page by its
 * click type, and remembering which ad positions were closed today. Closing stores a key of the
 * form "#"+position+extras+"#", appended to one preference string. isPositionClosed clears that
 * string and stores a new day whenever the saved day differs from today. Both close paths call it
 * before saving, so each saved key lands in the freshly reset list. closeAd also calls the model's
 * onClose before recording the position.
 */
package ad.tracking;

import app.routing.PageRouter;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;

import android.content.Context;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.midware.advertise.DTOBaseAdModel;
import com.zalrevio.midware.advertise.IBaseAd;

import java.util.List;

/**
 * 广告工具类
 * 提供广告相关的各种辅助功能
 */
public class AdHelper
{

    /**
     * 移除无效的广告模型
     *
     * @param dataList 广告模型列表
     */
    public static void removeInvalidAds(List<? extends DTOBaseAdModel> dataList) {
        if (!CollectionUtils.isNotEmpty(dataList)) {
            return;
        }

        // Walks from the end, so index i-1 stays within the list after each removal shrinks it.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            DTOBaseAdModel item = dataList.get(i);
            if (!DTOBaseModel.isValidate(item)) {
                dataList.remove(item);
            }
        }
    }

    /**
     * 处理广告点击事件并打开相应页面
     *
     * @param context 上下文
     * @param adModel 广告模型
     */
    public static void handleAdClick(Context context, IBaseAd adModel) {
        // A missing context or model, an unavailable DTOBaseModel, or an empty click type each end
        // the method before any toast or navigation.
        if (context == null || adModel == null) {
            return;
        }

        if (adModel instanceof DTOBaseModel && !((DTOBaseModel) adModel).isAvailable()) {
            return;
        }

        String clickType = adModel.getClickType();
        if (!StringUtils.isNotEmpty(clickType)) {
            return;
        }

        // The toast fires before routing, so it still shows when the click type matches no case
        // below.
        if (adModel.needShowToast()) {
            ToastUtils2.show(R.string.ad_jump_toast_text);
        }

        String link = adModel.getLink();
        String deeplink = adModel.getDeeplink();
        String targetPage = adModel.getTargetPage();
        String webTitle = adModel.getWebTitle();

        // Only these four literal types navigate; any other value falls to the default and does
        // nothing. "deeplink" hands both the deeplink and the plain link to the router.
        switch (clickType) {
            case "webview":
                PageRouter.openWebPageWithTitle(context, link, webTitle);
                break;
            case "deeplink":
                PageRouter.openDeepLinkOrWebTitled(context, deeplink, link, webTitle);
                break;
            case "native":
                PageRouter.openPage(context, targetPage);
                break;
            case "download":
                PageRouter.openUrlInBrowser(link);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭广告
     *
     * @param adModel 广告模型
     * @param strings 附加位置信息
     */
    public static void closeAd(DTOBaseAdModel adModel, Object... strings) {
        if (DTOBaseModel.isValidate(adModel)) {
            adModel.onClose();
            // Checking first keeps the same key from being appended twice in one day, and it also
            // runs the daily reset before the save.
            if (!isPositionClosed(adModel.getAdPosition(), strings)) {
                saveClosedPosition(adModel.getAdPosition(), strings);
            }
        }
    }

    /**
     * 关闭指定位置的广告
     *
     * @param adPosition 广告位置
     * @param strings 附加位置信息
     */
    public static void closeAdAtPosition(String adPosition, Object... strings) {
        if (!StringUtils.isNotEmpty(adPosition)) {
            return;
        }

        if (!isPositionClosed(adPosition, strings)) {
            saveClosedPosition(adPosition, strings);
        }
    }

    /**
     * 保存关闭的广告位置
     *
     * @param adPosition 广告位置
     * @param strings 附加位置信息
     */
    private static void saveClosedPosition(String adPosition, Object... strings) {
        if (!StringUtils.isNotEmpty(adPosition)) {
            return;
        }

        // Extras are appended with no separator, e.g. position "banner" with extras ("top", 2)
        // gives id "bannertop2" and stored key "#bannertop2#".
        StringBuilder id = new StringBuilder(adPosition);
        if (strings != null) {
            for (Object s : strings) {
                id.append(s);
            }
        }

        String closedIds = PreferenceStore.getInstance().getString("base_ad_closed_ad_position");
        String idKey = "#" + id.toString() + '#';
        PreferenceStore.getInstance().saveString("base_ad_closed_ad_position", closedIds + idKey);
    }

    /**
     * 检查指定位置的广告是否已关闭（每天重置一次）
     *
     * @param adPosition 广告位置
     * @param strings 附加位置信息
     * @return 是否已关闭
     */
    public static boolean isPositionClosed(String adPosition, Object... strings) {
        if (!StringUtils.isNotEmpty(adPosition)) {
            return false;
        }

        long day = PreferenceStore.getInstance().getLong("base_ad_closed_day");
        long nowMillis = System.currentTimeMillis();

        // A stored day that is not today, including the first run, empties the closed list and
        // stores the start of today, so closures last only until the day changes.
        if (!DateUtils2.isSameDay(day, nowMillis)) {
            PreferenceStore.getInstance().saveString("base_ad_closed_ad_position", "");
            PreferenceStore.getInstance().saveLong("base_ad_closed_day", DateUtils2.getStartOfDay(nowMillis));
        }

        StringBuilder id = new StringBuilder(adPosition);
        if (strings != null) {
            for (Object s : strings) {
                id.append(s);
            }
        }

        String closedIds = PreferenceStore.getInstance().getString("base_ad_closed_ad_position");
        String idKey = "#" + id.toString() + '#';
        // The "#" marks on both sides stop one key from matching inside a longer one, e.g. "#ban#"
        // is not found in "#banner#".
        return StringUtils.isNotEmpty(closedIds)
                && closedIds.contains(idKey);
    }

    public static void openSecondFloor(Context context, com.zalrevio.data.remote.model.DTOSecondFloorAd ad) {
        // Only ads that also implement IBaseAd are routed; any other object is ignored.
        if (ad instanceof IBaseAd) {
            handleAdClick(context, (IBaseAd) ad);
        }
    }
}
