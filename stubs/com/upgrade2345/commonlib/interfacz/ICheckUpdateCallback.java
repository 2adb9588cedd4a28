// Stand-in for the maker's upgrade SDK com.upgrade2345 (not served): the answer to a silent update check (the server's response, then success when a newer version exists, else an error).
package com.upgrade2345.commonlib.interfacz;

import com.upgrade2345.commonlib.bean.UpgradeResponse;

public interface ICheckUpdateCallback {

    void onError(int errorCode, String errorMsg);

    void onResponse(UpgradeResponse upgradeResponse);

    void onSuccess(int successCode);
}
