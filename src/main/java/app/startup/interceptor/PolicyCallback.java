package app.startup.interceptor;

/**
 * 策略所有流程执行完毕后回调
 */
public abstract class PolicyCallback {

    /**
     * 全部流程完结
     */
    public void onUserPolicyCompleted(){
    }

    /**
     * 用户拒绝
     */
    public void onUserPolicyRefused(){
    }
}
