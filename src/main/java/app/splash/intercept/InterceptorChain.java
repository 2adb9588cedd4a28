/*
 * Runs splash steps one at a time. Each proceed call removes the head of the list and calls its
 * intercept, and that step calls proceed again when it is done. After privacy consent the
 * constructor queues one-key login, then member-pop fetching on a normal launch, then the
 * cached-ad step last. Without consent the list stays empty and proceed does nothing.
 */
package app.splash.intercept;

import android.app.Activity;

import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.privacy.PrivacyStateManager;
import app.core.common.utils.CollectionUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorChain implements BaseInterceptor.ProceedListener {
    /**
     * The pending steps, consumed from the front by proceed; a copy-on-write list lets the loop in
     * addOneKeyLoginInterceptor read a snapshot while steps are added or removed.
     */
    private final CopyOnWriteArrayList<BaseInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public InterceptorChain(Activity activity) {
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return;
        }
        // add one-key login interceptor
        OneKeyLoginInterceptor oneKeyLoginInterceptor = new OneKeyLoginInterceptor(activity, this);
        interceptors.add(oneKeyLoginInterceptor);

        if (activity != null && activity.getIntent() != null && IntentDispatcher.isNormalLaunch(activity.getIntent())) {
            ActivityInterceptor interceptor = new MemberPopFetchInterceptor(activity, true, this);
            interceptors.add(interceptor);
        }

        // add cached ad interceptor
        CachedAdInterceptor cachedAdInterceptor = new CachedAdInterceptor(activity, this);
        interceptors.add(cachedAdInterceptor);
    }

    public void addOneKeyLoginInterceptor(Activity curActivity) {
        // With an empty list no later proceed would reach a new step, so the login step is added
        // and run at once.
        if (!CollectionUtils.isNotEmpty(interceptors)) {
            OneKeyLoginInterceptor interceptor = new OneKeyLoginInterceptor(curActivity, this);
            interceptors.add(interceptor);
            proceed();
            return;
        }
        // check whether one-key login interceptor is exist or not
        for (BaseInterceptor interceptor : interceptors) {
            if (interceptor != null) {
                if (interceptor instanceof OneKeyLoginInterceptor) {
                    return;
                }
            }
        }
        addInterceptor(new OneKeyLoginInterceptor(curActivity, this));
    }

    @Override
    public void addInterceptor(BaseInterceptor inserted) {
        // insert in the second last position
        int size = interceptors.size();
        // Example: with [login, fetch, ad] the size is 3, so insertion at index 2 gives [login,
        // fetch, new, ad] and the ad step stays last; an empty list simply appends.
        if (size < 1) {
            interceptors.add(inserted);
        } else {
            interceptors.add(size - 1, inserted);
        }
    }

    @Override
    public boolean proceed() {
        BaseInterceptor interceptor = CollectionUtils.getFirst(interceptors);
        if (interceptor != null) {
            interceptors.remove(interceptor);
            interceptor.intercept();
        }
        return false;
    }

    @Override
    public void terminate() {
        // Drops every pending step, so later proceed calls find no head and do nothing.
        interceptors.clear();
    }
}
