// Stand-in for Pangle (CSJ) ad SDK (not served): TTNtExpressObject, an express (SDK-drawn) ad; only its interaction listener type is used.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTNtExpressObject {

    interface NtInteractionListener {

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onDismiss();
    }
}
