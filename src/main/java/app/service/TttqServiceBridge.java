/*
 * Static facade over an ITttqService that ARouter supplies, cached after the first successful
 * lookup in getTttqService. Every wrapper asks for the delegate and, if none is available, skips
 * the call or returns its initial default: null for the view, list and set, and 0 for the code.
 * Callers of the collection methods must therefore handle null.
 */
package app.service;

import app.core.config.util.AppContext;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalrevio.module.ITttqService;

import java.util.List;
import java.util.Set;

public class TttqServiceBridge {

    /**
     * Null until a lookup succeeds; while it is null, each call re-runs ARouter.init and the
     * lookup.
     */
    private static ITttqService tttqService;

    /**
     * 获取 Ip 引导视图
     */
    public static View getIpGuideView(Activity activity) {
        View view = null;
        ITttqService delegate = getTttqService();
        if (delegate != null) {
            view = delegate.getIpGuideView(activity);
        }
        return view;
    }

    /**
     * 获取需要忽略的页面名称集合
     */
    public static List<String> getIgnoreActivityNames() {
        // Stays null, not an empty list, when no delegate can be found.
        List<String> names = null;
        ITttqService delegate = getTttqService();
        if (delegate != null) {
            names = delegate.getIgnoreActivityNames();
        }
        return names;
    }

    public static int getPiggCode() {
        int code = 0;
        ITttqService delegate = getTttqService();
        if (delegate != null) {
            code = delegate.getPiggCode();
        }
        return code;
    }

    private static ITttqService getTttqService() {
        if (tttqService == null) {
            try {
                ARouter.init(AppContext.getApplication());
                tttqService = ARouter.getInstance().navigation(ITttqService.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tttqService;
    }

    public static void resetPigg() {
        ITttqService delegate = getTttqService();
        if (delegate != null) {
            delegate.resetPigg();
        }
    }

    public static Set<Class<? extends Activity>> getWlbActivityBlackList() {
        Set<Class<? extends Activity>> activityList = null;
        ITttqService delegate = getTttqService();
        if (delegate != null) {
            activityList = delegate.getWlbActivityBlackList();
        }
        return activityList;
    }
}
