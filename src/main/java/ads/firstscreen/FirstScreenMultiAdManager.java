/*
 * Keeps the first-screen multi-ad list in a lazily created singleton and pushes it to registered
 * views. A view is bound and registered on attach only if a non-empty list is already held. Each
 * later non-null list is rebound to every registered view. release drops the singleton reference,
 * so the next getInstance builds a fresh manager with no list and no views.
 */
package ads.firstscreen;

import app.core.common.utils.CollectionUtils;

import com.zalrevio.data.remote.model.DTOFirstScreenMultiAd;
import com.zalrevio.midware.advertise.multiad.ScreenMultiAdsView;

import java.util.List;
import java.util.TreeSet;

public class FirstScreenMultiAdManager {

    private volatile static FirstScreenMultiAdManager instance;

    //首屏位的多合一ad数据
    private List<DTOFirstScreenMultiAd> firstScreenAds;
    /**
     * A TreeSet, so membership and removal go by the views' ordering, and views that compare as
     * equal count as one.
     */
    private TreeSet<ScreenMultiAdsView> attachedViews;

    private FirstScreenMultiAdManager() {
        attachedViews = new TreeSet<ScreenMultiAdsView>();
    }

    public static FirstScreenMultiAdManager getInstance() {
        // Double-checked locking, where volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (FirstScreenMultiAdManager.class) {
                if (null == instance) {
                    instance = new FirstScreenMultiAdManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    public void attachView(ScreenMultiAdsView view, int fragIndex) {
        // A view attached before any ads arrive is neither bound nor registered, so later
        // setFirstScreenAds calls do not reach it.
        if (CollectionUtils.isNotEmpty(firstScreenAds) && view != null) {
            view.bindAds(firstScreenAds);
            attachedViews.add(view);
        }
    }

    public void detachView(ScreenMultiAdsView view, int fragIndex) {
        if (view != null) {
            attachedViews.remove(view);
        }
    }

    public void setFirstScreenAds(List<DTOFirstScreenMultiAd> dTOFirstScreenMultiAds) {
        // A null list is ignored and the previous one kept. An empty list is stored and still
        // pushed to views.
        if (dTOFirstScreenMultiAds == null) {
            return;
        }
        this.firstScreenAds = dTOFirstScreenMultiAds;
        for (ScreenMultiAdsView view : attachedViews) {
            view.bindAds(firstScreenAds);
        }
    }
}
