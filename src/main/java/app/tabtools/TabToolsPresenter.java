/*
 * Loads the tools tab content from the network, drops invalid entries, caches the result and
 * pushes its two lists to the view. loadTools checks connectivity, runs the request on an I/O
 * thread and handles the response on the main thread. A valid response is filtered, cached under
 * one key and shown; no network, an invalid response or a request error all reach the view's
 * net-error callback. getCachedTools reads that same key, and detach clears the view so later
 * callbacks are dropped.
 */
package app.tabtools;

import app.request.api.RequestApiFactory;
import app.storage.cache.KeyValueCache;
import app.core.config.context.AppContextHolder;
import app.core.base.framework.BasePresenter;
import app.core.base.http.ApiSubscriber;
import app.core.common.utils.CollectionUtils;
import app.base.common.utils.NetworkUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.DTOCommonFuncAd;
import com.zalrevio.data.remote.model.DTOLifeServiceAd;
import com.zalrevio.data.remote.model.DTOTabTools;
import com.zalrevio.module.tools.TabToolsMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class TabToolsPresenter extends BasePresenter<TabToolsMvpView> {
    private static final String CACHE_KEY = "tab_tools_cache";

    /**
     * Every show helper reads this field and does nothing when it is null, which is its state
     * after detach.
     */
    private TabToolsMvpView view;

    public TabToolsPresenter(TabToolsMvpView mvpView) {
        this.view = mvpView;
    }

    /**
     * Removes invalid entries from both lists in place through their iterators, which avoids a
     * ConcurrentModificationException; an invalid top-level object is left untouched, and null or
     * empty lists are skipped.
     */
    private void removeInvalidTools(DTOTabTools tools) {
        if (DTOBaseModel.isValidate(tools)) {
            List<DTOCommonFuncAd> commonFunc = tools.commonTools;
            if (CollectionUtils.isNotEmpty(commonFunc)) {
                Iterator<DTOCommonFuncAd> iterator = commonFunc.iterator();
                while (iterator.hasNext()) {
                    if (!DTOBaseModel.isValidate(iterator.next())) {
                        iterator.remove();
                    }
                }
            }

            List<DTOLifeServiceAd> lifeServices = tools.lifeService;
            if (CollectionUtils.isNotEmpty(lifeServices)) {
                Iterator<DTOLifeServiceAd> iterator = lifeServices.iterator();
                while (iterator.hasNext()) {
                    if (!DTOBaseModel.isValidate(iterator.next())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void showCommonFuncs(List<DTOCommonFuncAd> commonFunc) {
        if (view != null) {
            view.onCommonFuncShow(commonFunc);
        }
    }

    private void showLifeServices(List<DTOLifeServiceAd> lifeServices) {
        if (view != null) {
            view.onLifeService(lifeServices);
        }
    }

    private void showNetError() {
        if (view != null) {
            view.onHandleNetError();
        }
    }

    /**
     * 尝试从本地获取缓存数据
     */
    public DTOTabTools getCachedTools() {
        // Returns what loadTools last cached; only responses that passed filtering and validation
        // are ever written under this key.
        return KeyValueCache.getObject(CACHE_KEY, DTOTabTools.class);
    }

    public void loadTools() {
        // Without connectivity the error callback fires at once and no request is made, so the
        // cache is not touched.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showNetError();
            return;
        }

        RequestApiFactory.createRequestApi()
                .getTabTools()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOTabTools>() {
                    @Override
                    public void onNext(DTOTabTools dtoTabTools) {
                        //移除不合法数据
                        removeInvalidTools(dtoTabTools);
                        // Filtering runs before the validity check and the cache write, so the
                        // cache holds only valid entries; a list may end up empty and is still
                        // passed to the view.
                        if (DTOBaseModel.isValidate(dtoTabTools)) {
                            //缓存当前合法数据
                            KeyValueCache.putObject(CACHE_KEY, dtoTabTools);
                            showCommonFuncs(dtoTabTools.commonTools);
                            showLifeServices(dtoTabTools.lifeService);
                        } else {
                            // An invalid response is reported as a network error and leaves the
                            // previously cached data in place.
                            showNetError();
                        }
                    }

                    @Override
                    public void onError(long errorCode, String errorDetail) {
                        showNetError();
                    }
                });
    }

    public void detach() {
        view = null;
    }
}
