package cn.org.bjca.signet.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.enums.CertType;

public class ResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String msg;
    private String callBackType;
    private HashMap<String, String> infoMap;
    private HashMap<String, String> userListMap;
    private HashMap<CertType, String> userCertMap;
    private String deviceId;
    private String signImageSrc;
    private String userId;
    private String signId;
    private String cert;
    private List<SignDataInfos> signDataInfos;
    private String pin;
    private String docuStatus;
    private String docuURL;
    private String location;
    private String enterpriseName;
    private HashMap<String, String> sealMap;
    private String sealImage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(HashMap<String, String> userListMap) {
        this.userListMap = userListMap;
    }

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getDocuStatus() {
        return docuStatus;
    }

    public void setDocuStatus(String docuStatus) {
        this.docuStatus = docuStatus;
    }

    public String getDocuURL() {
        return docuURL;
    }

    public void setDocuURL(String docuURL) {
        this.docuURL = docuURL;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public HashMap<String, String> getSealMap() {
        return sealMap;
    }

    public void setSealMap(HashMap<String, String> sealMap) {
        this.sealMap = sealMap;
    }

    public String getSealImage() {
        return sealImage;
    }

    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }
}
