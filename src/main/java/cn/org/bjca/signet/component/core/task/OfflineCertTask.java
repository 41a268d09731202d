/*
 * Requests offline certificates for the current user, then uploads the offline signatures cached
 * on the device, running the whole flow inside `run()` on the thread that executes the task. For
 * each `SOFT_CERT` policy in the stored app policy it builds a p10 through `CertificateHelper`,
 * protected by the PIN. All p10s go to `m2/reqlocalcert` in one request, and each returned
 * certificate is saved under the user's MSSP id. It then uploads the signature files cached on
 * external storage one at a time, deleting each file once the server accepts it. Finally it stores
 * the user's id, phone and name in the session cache and sends 2110 to the handler. Any
 * `SignetException` from these steps is reported to the handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignStoreBean;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.OfflineSignUploadRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOffliceCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOfflineCertResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.CertConstants;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ErrorCodes;
import cn.org.bjca.signet.component.core.constant.SignetConstants.Messages;
import cn.org.bjca.signet.component.core.constant.SignetConstants.StatusCodes;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.CertificateHelper;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * `offlineSignCachePath` is not declared in this class, so it is inherited from one of the
 * implemented constant interfaces.
 */
public class OfflineCertTask implements CertConstants, ErrorCodes, Messages, StatusCodes, ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Sent as `SignDataJobID` in the certificate request.
     */
    private String signDataJobId;
    /**
     * Passed to every p10 generation call; the task does not check it.
     */
    private String pin;

    /**
     * Private, so a task is only built with all four values.
     */
    private OfflineCertTask() {
    }

    /**
     * Shows the loading dialog as soon as the task is created, before `run()` starts on whatever
     * thread executes it.
     */
    public OfflineCertTask(Context context, Handler handler, String jobId, String pin) {
        this.context = context;
        this.handler = handler;
        this.signDataJobId = jobId;
        this.pin = pin;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            // This MSSP id keys every read and write of the user's token, name, phone and
            // certificates below.
            String msspId = ConfigStore.getConfig(this.context, "CURRENT_MSSP_ID");
            ReqOffliceCertRequest request = new ReqOffliceCertRequest();

            String accessToken = UserInfoStore.getInstance(this.context).getField(msspId, "_TOKEN");
            request.setAccessToken(accessToken);
            request.setSignDataJobID(this.signDataJobId);

            // Both policy loops walk this same list, so a certificate is stored only for a policy
            // that was given a p10 in the first loop.
            AppPolicy appPolicy = JsonUtils.fromJson(ConfigStore.getConfig(context, "APP_POLICY"), AppPolicy.class);
            List<CertPolicy> certPolicySet = appPolicy.getCertPolicys();
            Map<String, String> p10Map = new HashMap<String, String>();

            // The subject is rebuilt for each policy. For a user name "N" and MSSP id "M" it
            // becomes "C=CN;CN=N;UID=M".
            for (CertPolicy certPolicy : certPolicySet) {
                String p10;
                StringBuilder subjectDn = new StringBuilder();
                subjectDn.append("C=CN").append(";");
                subjectDn.append("CN=").append(UserInfoStore.getInstance(this.context).getField(msspId, "_USER_NAME")).append(";");
                subjectDn.append("UID=").append(msspId);

                // Only `SOFT_CERT` policies get a p10. Other policies have no entry in `p10Map`
                // and are skipped again when certificates are stored.
                if (certPolicy.getCertGenType().equalsIgnoreCase("SOFT_CERT")) {
                    // Any algorithm other than RSA (case-insensitive) takes the SM2 branch.
                    if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                        try {
                            // `AUTH` versus any other sign type selects the storage suffix passed
                            // to the generator. This keeps the four RSA/SM2 × AUTH/SIGN
                            // combinations apart.
                            if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                                p10 = CertificateHelper.generateRsaCsr(this.context, String.valueOf(subjectDn), certPolicy.getKeyLength(), msspId, "_RSA_OFFLINE_AUTH_RANDOM", this.pin);
                            } else {
                                p10 = CertificateHelper.generateRsaCsr(this.context, String.valueOf(subjectDn), certPolicy.getKeyLength(), msspId, "_RSA_OFFLINE_SIGN_RANDOM", this.pin);
                            }

                            // Keyed by policy id so the server's certificates can be matched back
                            // to their policy. Two policies with the same id keep only the last
                            // p10.
                            p10Map.put(certPolicy.getId(), p10);
                        } catch (Exception e) {
                            // Keeps only the message of the failure. The outer catch then reports
                            // it through the handler.
                            throw new SignetException(e.getMessage());
                        }
                    } else {
                        try {
                            if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                                p10 = CertificateHelper.generateSm2Csr(this.context, String.valueOf(subjectDn), certPolicy.getKeyLength(), msspId, "_SM2_OFFLINE_AUTH_RANDOM", this.pin);
                            } else {
                                p10 = CertificateHelper.generateSm2Csr(this.context, String.valueOf(subjectDn), certPolicy.getKeyLength(), msspId, "_SM2_OFFLINE_SIGN_RANDOM", this.pin);
                            }

                            p10Map.put(certPolicy.getId(), p10);
                        } catch (Exception e) {
                            throw new SignetException(e.getMessage());
                        }
                    }
                }
            }

            request.setP10Map(p10Map);
            // Success is an `errCode` of "0", compared case-insensitively. Any other code stops
            // the task before anything is stored.
            ReqOfflineCertResponse response = NetworkClient.postWithRetryAs(context, "m2/reqlocalcert", JsonUtils.toJson(request), ReqOfflineCertResponse.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }

            // Same filter as the first loop: only `SOFT_CERT` policies reach the store calls.
            for (CertPolicy certPolicy : certPolicySet) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")
                        || !certPolicy.getCertGenType().equalsIgnoreCase("SOFT_CERT")) {
                    continue;
                }

                if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        // `getCerts().get` returns null for a policy id the response lacks, and
                        // that null is what gets passed to `updateField`.
                        UserInfoStore.getInstance(this.context).updateField(msspId, "_RSA_OFFLINE_AUTH_CERT", response.getCerts().get(certPolicy.getId()));
                    } else {
                        UserInfoStore.getInstance(this.context).updateField(msspId, "_RSA_OFFLINE_SIGN_CERT", response.getCerts().get(certPolicy.getId()));
                    }
                } else {
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        UserInfoStore.getInstance(this.context).updateField(msspId, "_SM2_OFFLINE_AUTH_CERT", response.getCerts().get(certPolicy.getId()));
                    } else {
                        UserInfoStore.getInstance(this.context).updateField(msspId, "_SM2_OFFLINE_SIGN_CERT", response.getCerts().get(certPolicy.getId()));
                    }
                }
            }

            // Upload offline signatures cached on external storage; each file is deleted once accepted
            try {
                // Example path: external storage root + `offlineSignCachePath` + "/" + app id +
                // "/" + the first 9 characters of the MSSP id. An id shorter than 9 characters
                // makes `substring` throw, and the catch at the end of this block turns that into
                // a `SignetException`.
                String appid = ConfigStore.getConfig(this.context, "APP_ID");
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                root = root + offlineSignCachePath + "/" + appid + "/" + msspId.substring(0, 9);
                File dir = new File(root);
                // Creating the folder here means a first run finds an empty folder and uploads
                // nothing.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // `listFiles` can return null, so both null and an empty array skip the upload.
                File[] files = dir.listFiles();
                FileInputStream fin = null;
                if (files != null && files.length != 0) {
                    // One request object is reused for every file. The cert and token are filled
                    // in only while `signCert` is still empty, that is, from the first file read.
                    OfflineSignUploadRequest uploadRequest = new OfflineSignUploadRequest();
                    uploadRequest.setMsspId(msspId);
                    int fileCount = files.length;

                    // Each file is sent in its own upload. Its one record is added, posted, and on
                    // success cleared before the next file, so records are never sent twice.
                    for (int index = 0; index < fileCount; ++index) {
                        File file = files[index];

                        try {
                            fin = new FileInputStream(file);
                            // The buffer is sized from `available()` and filled with a single
                            // `read`.
                            byte[] buffer = new byte[fin.available()];
                            fin.read(buffer);
                            String storedJson = new String(buffer, "utf-8");
                            OfflineSignStoreBean storedSign = JsonUtils.fromJson(storedJson, OfflineSignStoreBean.class);
                            if (StringUtils.isEmpty(uploadRequest.getSignCert())) {
                                uploadRequest.setSignCert(storedSign.getSignCert());
                                String uploadToken = UserInfoStore.getInstance(this.context).getField(msspId, "_TOKEN");
                                uploadRequest.setAccessToken(uploadToken);
                            }

                            OfflineSignDataInfos dataInfo = new OfflineSignDataInfos();
                            dataInfo.setHash(storedSign.getHash());
                            dataInfo.setAlgoPolicy(storedSign.getAlgoPolicy());
                            dataInfo.setSignature(storedSign.getSignatrue());
                            dataInfo.setSignDate(storedSign.getSignDate());
                            uploadRequest.getSignDataInfos().add(dataInfo);
                            MsspResponseBase uploadResponse = NetworkClient.postWithRetryAs(this.context, "m2/recordlocalsigndata", JsonUtils.toJson(uploadRequest), MsspResponseBase.class);
                            // Clearing the list and deleting the file only after an "0" `errCode`
                            // leaves a rejected file on disk for a later run.
                            if (uploadResponse.getErrCode().equalsIgnoreCase("0")) {
                                uploadRequest.getSignDataInfos().clear();
                                file.delete();
                                continue;
                            }

                            // A rejection stops the loop, so the files after this one are not
                            // uploaded in this run.
                            throw new SignetException(uploadResponse.getErrMsg());
                        } catch (Exception readError) {
                            throw new SignetException(readError.getMessage());
                        } finally {
                            try {
                                if (fin != null) {
                                    fin.close();
                                }
                            } catch (Exception closeError) {
                                throw closeError;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }

            // `getInstance()` is called before the static store is written, the same order every
            // task here uses.
            SessionCache.getInstance();
            SessionCache.store.put("USER_MSSPID", msspId);
            SessionCache.store.put("USER_MOBILE", UserInfoStore.getInstance(this.context).getField(msspId, "_USER_PHONE"));
            SessionCache.store.put("USER_NAME", UserInfoStore.getInstance(this.context).getField(msspId, "_USER_NAME"));
            // 2110 is sent only after certificates are stored and all cached signatures are
            // uploaded.
            JsBridge.sendMessage(2110, null, this.handler);
        } catch (SignetException e) {
            // Only `SignetException` is handled. Other runtime exceptions thrown outside the inner
            // catch blocks propagate out of `run()` with no message to the handler.
            JsBridge.reportErrorAndNotify(e, this.handler);
        }

    }
}
