// Stand-in for the face SDK's cn.valnetia.liveness.FaceSDKManager (a device SDK). initialize() validates no licence
// and grants nothing: it only records the values it was given.
package cn.valnetia.liveness;

import android.content.Context;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();
    private String licenseId;
    private String licenseFileName;

    public static FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
