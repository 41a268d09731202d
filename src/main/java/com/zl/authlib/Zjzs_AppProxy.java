/*
 * Registers the ZLAUTHPlugin module with the Weex engine, then configures the face liveness SDK
 * and the EasyHttp client. Both lifecycle hooks, onCreate and onSubProcessCreate, run the same
 * three steps in the same order: module registration, face SDK setup, then network setup.
 */
package com.zl.authlib;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.valnetia.liveness.FaceConfig;
import cn.valnetia.liveness.FaceSDKManager;
import cn.valnetia.liveness.LivenessTypeEnum;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;
import com.zl.bjca.BjcaWxMoudle;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.util.ArrayList;
import java.util.List;

public class Zjzs_AppProxy implements UniAppHookProxy {

    private String TAG = "Zjzs_AppProxy";

    @Override
    public void onSubProcessCreate(Application application) {
        try {
            // A failed registration is caught and printed, so face and network setup still run.
            WXSDKEngine.registerModule("ZLAUTHPlugin", BjcaWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFaceSdk(application);
        initNet(application);
    }

    @Override
    public void onCreate(Application application) {
        Log.e(TAG, "onCreate: " );
        try {
            WXSDKEngine.registerModule("ZLAUTHPlugin", BjcaWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFaceSdk(application);
        initNet(application);
    }

    private void initNet(Application application) {
        // init must run before getInstance() is configured below.
        EasyHttp.init(application);//默认初始化,必须方法
        EasyHttp.getInstance()
                .setBaseUrl("")
                .debug("EasyHttp", (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setReadTimeOut(30_000)
                .setWriteTimeOut(30_000)
                .setConnectTimeout(30_000)
                .setRetryCount(3)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500);
    }

    /**
     * 人脸识别初始化
     */
    private void initFaceSdk(Application application) {
        FaceSDKManager.getInstance().initialize(application, Constant.licenseID, Constant.licenseFileName);
        // The liveness steps are blinking and turning the head left or right, and
        // setLivenessRandom(false) below turns off random ordering.
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // The SDK's current config is read after initialize, changed in place, and then written
        // back with setFaceConfig at the end.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        faceConfig.setLivenessTypeList(livenessList);
        faceConfig.setLivenessRandom(false);
        faceConfig.setBlurnessValue(0.5f);//模糊度
        faceConfig.setBrightnessValue(40f);//光照
        faceConfig.setCropFaceValue(400);//人脸框大小
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        faceConfig.setMinFaceSize(200);
        faceConfig.setNotFaceValue(0.6f);
        faceConfig.setOcclusionValue(0.5f);//遮挡
        faceConfig.setCheckFaceQuality(true);
        faceConfig.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }
}
