package cn.org.bjca.signet.component.core.common;

/**
 * 页面 JS 可调用的方法 (SignetWebReqAdapter 实现)
 */
public interface UiCallback {

    void signSettingBack();

    void messgeErrorBack();

    void alertWarnig(String message);

    void activeUser(String jsonMsg);

    void userActiveDevice(String jsonMsg);

    void enterpriseActiveDevice(String jsonMsg);

    void reactive();

    void inputNumber(String mobile);

    void showToast(String message);

    void onSubmitIDInfo(String jsonMsg);
}
