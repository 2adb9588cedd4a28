/*
 * Asks the server for the area that matches the device's network IP. When the answer is available,
 * it adds that area to the saved city list through AreaModel, using the activity given to start.
 * The request runs on the RxJava io scheduler, and the result is handled on the main thread, where
 * addArea is called. Errors and unavailable answers leave the city list unchanged.
 */
package shared.app.urls.locate;

import android.app.Activity;

import app.core.base.http.ApiSubscriber;
import app.request.api.RequestApiFactory;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.DTOAreaInfoByIp;
import com.zalrevio.homepage.model.AreaModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 弱定位：按网络 IP 取所在城市并加入城市列表
 */
public class IpLocateFlow {

    /**
     * 弱定位分支是否开启
     */
    public static boolean enabled = true;

    public void start(final Activity activity) {
        RequestApiFactory.createRequestApi().getAreaInfoByIp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOAreaInfoByIp>() {
                    @Override
                    public void onNext(DTOAreaInfoByIp info) {
                        if (info != null && info.isAvailable()) {
                            // The full name fills both name arguments, and the remaining arguments
                            // are passed as null and zero.
                            AreaModel.getInstance().addArea(activity, new DBMenuArea(info.getAreaId(), info.getAreaType(),
                                    info.getFullName(), info.getFullName(), null, null, 0, 0));
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                    }
                });
    }
}
