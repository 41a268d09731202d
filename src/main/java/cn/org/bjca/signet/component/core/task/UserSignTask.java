/*
 * Signs a batch of data items locally and submits them. run() chooses the pending job from
 * SessionCache by REQ_CODE: the add-sign-job result for 1036 and 1050, the signinit result
 * otherwise. It signs every item through SignetCrypto.signBatch with the PIN and posts the list to
 * m2/signdatafinish. For 1050 it then starts an OfflineCertTask with the returned group id and the
 * PIN. For other codes it caches the matching certificate, the group id and the merged signed
 * list, then sends 2034 for codes 1082 to 1085 and 2020 for the rest.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.List;

/**
 * 用户签名任务
 *
 */
public class UserSignTask implements SignetConstants.CertConstants, SignetConstants.OperationCodes, SignetConstants.ApiPaths, Runnable {
    private Context context;
    private Handler handler;
    private String pin;

    private UserSignTask() {
    }

    public UserSignTask(Context appContext, String pin, Handler handler) {
        this.context = appContext;
        this.pin = pin;
        this.handler = handler;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            // 【1】 取当前 accountid
            String accountid = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");

            // 【1】取用户Token
            UserInfoStore store = UserInfoStore.getInstance(context);
            // Account and token are read in run(), so they reflect the account current at run
            // time, not at construction.
            String token = store.getField(accountid, "_TOKEN");
            // REQ_CODE may be stored in any type, hence the round trip through a string. A missing
            // entry becomes "null", and parseInt then throws NumberFormatException.
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get(
                    "REQ_CODE")));

            // 【2】签名原文数据。

            //单文档签章和二维码签章的返回结果类型不一致

            List<SignDataInfos> signDataInfos;
            String algoPolicy;
            String signType;
            String dataType;
            String signDataGroupId;

            // Both response types expose the same five fields, so the code after this branch works
            // the same regardless of which cached result was used.
            if (reqCode == 1036 || reqCode == 1050) {
                //返回的是AddSignDataJobResponse响应
                AddSignDataJobResponse addSignDataJobResponse = JsonUtils.fromJson(SessionCache.tempMap.get("TEMP_ADD_SIGN_RESULT"),
                        AddSignDataJobResponse.class);
                signDataInfos = addSignDataJobResponse.getSignDataInfos();
                algoPolicy = addSignDataJobResponse.getAlgoPolicy();
                signType = addSignDataJobResponse.getSignType();
                dataType = addSignDataJobResponse.getDataType();
                signDataGroupId = addSignDataJobResponse.getSignDataGroupId();

            } else {
                //返回的是UserSignInitResponse响应
                UserSignInitResponse signInitResponse = JsonUtils.fromJson(SessionCache.tempMap.get("TEMP_SIGNINIT_RESULT"),
                        UserSignInitResponse.class);
                signDataInfos = signInitResponse.getSignDataInfos();
                algoPolicy = signInitResponse.getAlgoPolicy();
                signType = signInitResponse.getSignType();
                dataType = signInitResponse.getDataType();
                signDataGroupId = signInitResponse.getSignDataGroupId();
            }

            // The returned list is the one submitted below. For codes other than 1050 its entries
            // are later updated in place with the server's per-item results.
            List<SignDataInfos> signedList = SignetCrypto.signBatch(context, signDataInfos
                    , algoPolicy, signType, dataType, accountid, pin);

            // <><><><><><><><><><><><>
            // 【3】调用 m2/signdatafinish
            // <><><><><><><><><><><><>

            UserSignInitDataFinishRequest request = new UserSignInitDataFinishRequest();
            request.setVersion("2.0");
            request.setAccessToken(token);
            request.setSignDataGroupId(signDataGroupId);
            request.setSignDataInfos(signedList);

            UserSignInitDataFinishResponse response = NetworkClient.postWithRetryAs(context,
                    "m2/signdatafinish", request, UserSignInitDataFinishResponse.class);
            // A non-zero code stops here, before any certificate or list is cached and before
            // OfflineCertTask starts.
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrCode(), response.getErrMsg());
            }

            // at this point, sign completes

            // 1050 交给后续任务处理
            if(reqCode == 1050) {
                // On this path no certificate, job id or signed list is cached here, and no
                // completion message is sent from this task.
                SignetCoreApiActivity.taskThread = new Thread(new OfflineCertTask(context,
                        handler,response.getSignDataGroupId(),this.pin));
                SignetCoreApiActivity.taskThread.start();
            } else {
                //
                //<><><><><><><><><><><><><><><>
                // retrieve the signature certificate
                //<><><><><><><><><><><><><><><>
                String selectedCert = "";
                // RSA is tested first, so a policy naming both RSA and SM2 picks RSA. If the
                // policy names neither, selectedCert stays the empty string.
                if (algoPolicy.contains("RSA")) {
                    // Example: a policy containing "RSA" with signType "auth" selects
                    // _RSA_AUTH_CERT, and any other signType selects _RSA_SIGN_CERT; signType is
                    // compared case-insensitively.
                    selectedCert = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                } else if (algoPolicy.contains("SM2")) {
                    selectedCert = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                }

                String certB64 = UserInfoStore.getInstance(context).getField(accountid, selectedCert);
                SessionCache.store.put("USER_CERT", certB64);

                // The group id returned by the server is cached here as the job id, unlike
                // QR_GENERAL_SIGNCODE, which SignInitTask writes.
                SessionCache.store.put("SIGN_DATA_JOB_ID", response.getSignDataGroupId());

                // assemble signed data
                for (int idx = 0; idx < signedList.size(); ++idx) {
                    // For each local entry, every server entry is scanned and matched on job id
                    // case-insensitively, so the work grows with local size times server size. If
                    // the server repeats an id, the last match wins, and unmatched local entries
                    // keep their local values.
                    for (int index = 0; index < response.getSignDataInfos().size(); ++index) {
                        if (signedList.get(idx).getSignDataJobID().equalsIgnoreCase(response.getSignDataInfos().get(index).getSignDataJobID())) {
                            // The server's signature replaces the locally computed one in the
                            // cached list.
                            signedList.get(idx).setSignature(response.getSignDataInfos().get(index).getSignature());
                            signedList.get(idx).setErrCode(response.getSignDataInfos().get(index).getErrCode());
                            signedList.get(idx).setBusinessId(response.getSignDataInfos().get(index).getBusinessId());
                            // signParame is taken from the server only when the local value is
                            // empty, so a locally set parameter is kept.
                            if(StringUtils.isEmpty(signedList.get(idx).getSignParame())){
                                signedList.get(idx).setSignParame(response.getSignDataInfos().get(index).getSignParame());
                            }
                        }
                    }
                }
                // SignDocuFinishTask writes the same key, so readers see whichever signing flow
                // finished last.
                SessionCache.store.put("SIGN_DATA_LIST", signedList);


                //<><><><><><><><><><><><><><><><>
                // 通知签名完成
                //<><><><><><><><><><><><><><><><>
                if (reqCode == 1082
                        || reqCode == 1083
                        || reqCode == 1084
                        || reqCode == 1085) {
                    // Codes 1082 to 1085 get completion message 2034, and every other code except
                    // 1050 gets 2020.
                    JsBridge.sendMessage(2034, null, handler);
                } else {
                    JsBridge.sendMessage(2020, null, handler);
                }
            }
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {
        }
    }
}
