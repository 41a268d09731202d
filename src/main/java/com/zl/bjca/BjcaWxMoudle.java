/*
 * Exposes a certificate SDK to uni-app JavaScript as callback-style methods for installing,
 * listing and looking up certificates, and for signing, encrypting and decrypting data. init must
 * run first: it stores the Context that every other working method checks and passes to the SDK.
 * Each method parses its JSON argument into a DataParmBean and validates the fields it needs. It
 * then hands a callback object to SignetCoreApi.useCoreFunc and answers through UniJSCallback with
 * a JSON string that carries code 0 or -1. The two private helpers run a nested init-then-query
 * sequence and turn CertInfoBean entries into Cert objects.
 */
package com.zl.bjca;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.CertInfoBean;
import cn.org.bjca.signet.component.core.bean.params.SignInfo;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.DataResult;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.QueryUserCertResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DecDataCallBack;
import cn.org.bjca.signet.component.core.callback.EncDataCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.InitCallBack;
import cn.org.bjca.signet.component.core.callback.QueryUserCertCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.SignResultType;

import com.zl.bjca.requestBean.DataParmBean;
import com.zl.bjca.responseBean.Cert;
import com.zl.bjca.responseBean.UniCertArrResponse;
import com.zl.bjca.responseBean.UniCertResponse;
import com.zl.bjca.responseBean.UniDataResponse;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class BjcaWxMoudle extends UniModule {
    /**
     * 成功码
     */
    private String SUCCSS_CODE = "0x00000000";

    /**
     * Null until init runs. While it is null, every method except getP10 and modifyCertPIN answers
     * "尚未初始化" without calling the SDK.
     */
    private Context mContext;


    /**
     * 初始化
     */
    @UniJSMethod(uiThread = false)
    public void init(String jsonArg, UniJSCallback callback) {
        // jsonArg is ignored here. The Context comes from the uni-app instance, and calling init
        // again simply replaces it.
        mContext = mUniSDKInstance.getContext();
        callback.invoke(new UniCertResponse(0, "初始化成功").toString());
    }

    /**
     * 获取P10，北京CA无需调用
     */
    @UniJSMethod
    public void getP10(String jsonArg, UniJSCallback callback) {
        // Always answers code -1, because this CA needs no P10 step.
        callback.invoke(new UniCertResponse(-1, "北京CA无需调用").toString());
    }


    @UniJSMethod
    public void getCertInfo(String jsonArg, UniJSCallback callback) {
        // The checks run in a fixed order: context present, then a non-empty argument, then
        // parseable JSON, then the required fields. Only the first failure is reported. The same
        // ladder repeats in every working method below.
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            // Any exception thrown while parsing is turned into a "参数解析异常" response rather than
            // being thrown to the JS side.
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String msspid = bean.getKeyInfo().getMsspid();
        String signCertSn = bean.getKeyInfo().getSignCertSn();
        if (TextUtils.isEmpty(msspid) || TextUtils.isEmpty(signCertSn)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        // A fresh response object is passed in, and getCertByMsspId fills in its data, code and
        // message before it is sent.
        getCertByMsspId(callback, msspid, signCertSn, new UniCertResponse());
    }

    /**
     *  安装证书-北京CA
     */
    @UniJSMethod
    public void installCert(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String userName = bean.getData().getUserName();
        String cardNum = bean.getData().getCardNum();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(cardNum)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        UniCertArrResponse response = new UniCertArrResponse();
        // Recovers the user on the device from their name and ID-card number, using IdCardType.SF.
        // On success, it then lists the user's certificates under the returned msspID.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(mContext, userName, cardNum, IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult findBackUserResult) {
                if (findBackUserResult.getErrCode().equals(SUCCSS_CODE)) {
                    // The code and message set here are overwritten with 0 and "成功" when the
                    // listing succeeds. If the listing fails, a separate error response is sent
                    // and this object is never sent.
                    response.setCode(0);
                    response.setMessage("安装成功");
                    String msspID = findBackUserResult.getMsspID();
                    getCertListByMsspId(callback, msspID, response);

                } else {
                    callback.invoke(new UniCertResponse(-1, findBackUserResult.getErrMsg()).toString());
                }
            }
        });
    }

    /**
     * 数字签名  签名成功后以json串返回。
     */
    @UniJSMethod
    public void certSign(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String msspid = bean.getKeyInfo().getMsspid();
        String signCert = bean.getKeyInfo().getSignCert();
        String srcData = bean.getSrcData();
        String signCertSn = bean.getKeyInfo().getSignCertSn();
        if (TextUtils.isEmpty(signCert) || TextUtils.isEmpty(srcData)
                || TextUtils.isEmpty(msspid) || TextUtils.isEmpty(signCertSn)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        // The signature request carries the certificate, its serial number and the data, with
        // attach set to true and a P7 result type.
        SignInfo info = new SignInfo();
        info.setCert(signCert);
        info.setCertSn(signCertSn);
        info.setData(srcData);
        info.setAttach(true);
        info.setSignResultType(SignResultType.P7);
        SignetCoreApi.useCoreFunc(new SignDataCallBack(mContext, msspid, info) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                // Success needs a code ending in the success code and at least one signature
                // entry. Only the first entry's signature is returned as the data.
                if (result.getErrCode().endsWith(SUCCSS_CODE) && result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    callback.invoke(new UniDataResponse(0, "签名成功", result.getSignDataInfos().get(0).getSignature()).toString());
                } else {
                    callback.invoke(new UniCertResponse(-1, result.getErrMsg()).toString());
                }
            }
        });
    }

    /**
     * 数据加密  加密成功后以json串返回。
     */
    @UniJSMethod
    public void certEncrypt(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String encCert = bean.getKeyInfo().getEncCert();
        String srcData = bean.getSrcData();
        if (TextUtils.isEmpty(encCert) || TextUtils.isEmpty(srcData)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        // Encryption only needs the data and the encryption certificate; no msspid is passed. The
        // SDK's output data is returned unchanged.
        SignetCoreApi.useCoreFunc(new EncDataCallBack(mContext, srcData, encCert) {
            @Override
            public void onEncDataResult(DataResult dataResult) {
                if (dataResult.getErrCode().endsWith(SUCCSS_CODE)) {
                    callback.invoke(new UniDataResponse(0, "加密成功", dataResult.getData()).toString());
                } else {
                    callback.invoke(new UniCertResponse(-1, dataResult.getErrMsg()).toString());
                }
            }
        });

    }

    /**
     * 数据解密 解密成功后以json串返回。
     */
    @UniJSMethod
    public void certDecrypt(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String msspid = bean.getKeyInfo().getMsspid();
        String encCert = bean.getKeyInfo().getEncCert();
        String srcData = bean.getSrcData();
        String encCertSn = bean.getKeyInfo().getEncCertSn();
        if (TextUtils.isEmpty(encCert) || TextUtils.isEmpty(srcData)
                || TextUtils.isEmpty(msspid) || TextUtils.isEmpty(encCertSn)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }

        if (TextUtils.isEmpty(msspid) || TextUtils.isEmpty(srcData)
                || TextUtils.isEmpty(encCert) || TextUtils.isEmpty(encCertSn)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        // Decryption needs the user id, the encryption certificate and its serial number, plus the
        // ciphertext.
        SignetCoreApi.useCoreFunc(new DecDataCallBack(mContext, msspid, encCert, encCertSn, srcData) {
            @Override
            public void onDecDataResult(DataResult result) {
                if (result.getErrCode().endsWith(SUCCSS_CODE)) {
                    // The SDK's result is Base64 decoded with NO_WRAP and then read as UTF-8. For
                    // example, "aGk=" decodes to the bytes 0x68 0x69, which is "hi".
                    byte[] plainBytes = Base64.decode(result.getData(), Base64.NO_WRAP);
                    try {
                        String plainText = new String(plainBytes, "utf-8");
                        callback.invoke(new UniDataResponse(0, "解密成功", plainText).toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        callback.invoke(new UniCertResponse(-1, e.getLocalizedMessage()).toString());
                    }
                } else {
                    callback.invoke(new UniCertResponse(-1, result.getErrMsg()).toString());
                }
            }
        });
    }

    /**
     * 客户端签名  签名成功后以json串返回。
     */
    @UniJSMethod
    public void certSignature(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        String msspid = bean.getKeyInfo().getMsspid();
        String srcData = bean.getSrcData();
        if (TextUtils.isEmpty(srcData) || TextUtils.isEmpty(msspid)) {
            callback.invoke(new UniCertResponse(-1, "参数异常").toString());
            return;
        }
        // This uses the SignDataCallBack constructor that takes the raw data instead of a
        // SignInfo. The callback answers only with a code and message, with no signature data.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(mContext, msspid, srcData) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                if (result.getErrCode().endsWith(SUCCSS_CODE)) {
                    callback.invoke(new UniCertResponse(0, "成功").toString());
                } else {
                    callback.invoke(new UniCertResponse(-1, result.getErrMsg()).toString());
                }
            }
        });

    }

    /**
     * 修改证书密码
     */
    @UniJSMethod
    public void modifyCertPIN(String jsonArg, UniJSCallback callback) {
        // Always answers code -1, because PIN changes are not supported.
        callback.invoke(new UniCertResponse(-1, "暂不支持此操作").toString());
    }

    /**
     * 获取本地证书列表
     */
    @UniJSMethod
    public void getLocalList(String jsonArg, UniJSCallback callback) {
        if (mContext == null) {
            callback.invoke(new UniCertResponse(-1, "尚未初始化").toString());
            return;
        }
        if (TextUtils.isEmpty(jsonArg)) {
            callback.invoke(new UniCertResponse(-1, "参数为空").toString());
            return;
        }
        DataParmBean bean;
        try {
            bean = GsonUtils.GsonToBean(jsonArg, DataParmBean.class);
        } catch (Exception e) {
            callback.invoke(new UniCertResponse(-1, "参数解析异常").toString());
            return;
        }
        // Unlike installCert, the user name is read from keyInfo rather than from data.
        String userName = bean.getKeyInfo().getUserName();
        if (TextUtils.isEmpty(userName)) {
            callback.invoke(new UniCertResponse(-1, "userName不能为空").toString());
            return;
        }

        // The map's keys are msspIds and its values are user names. The loops keep the last id
        // whose name equals userName. If several ids share one name, which id wins depends on
        // HashMap iteration order.
        HashMap<String, String> userListMap = SignetToolApi.getUserList(mContext).getUserListMap();
        String msspId = "";
        for (String value : userListMap.values()) {
            if (value.equals(userName)) {
                for (String id : userListMap.keySet()) {
                    if (userListMap.get(id).equals(value)) {
                        msspId = id;
                    }
                }
            }
        }
        // An empty msspId means no local user has this name.
        if (TextUtils.isEmpty(msspId)) {
            callback.invoke(new UniCertResponse(-1, "本地无证书").toString());
            return;
        }

        // A fresh array response is passed in to be filled with the user's full certificate list.
        getCertListByMsspId(callback, msspId, new UniCertArrResponse());
    }

    /**
     * 获取所有证书
     */
    private void getCertListByMsspId(UniJSCallback callback, final String msspId, final UniCertArrResponse response) {
        // Initializes the SDK for the user with SHA1withRSA, and only queries the certificates
        // from inside the init callback. A failed init answers with the SDK's message and never
        // queries.
        SignetCoreApi.useCoreFunc(new InitCallBack(mContext, msspId, AlgoPolicy.SHA1withRSA) {
            @Override
            public void onInitResult(SignetBaseResult signetBaseResult) {
                if (!SUCCSS_CODE.equals(signetBaseResult.getErrCode())) {
                    callback.invoke(new UniCertResponse(-1, signetBaseResult.getErrMsg()).toString());
                } else {
                    SignetCoreApi.useCoreFunc(new QueryUserCertCallBack(mContext, msspId) {
                        @Override
                        public void onQueryCertResult(QueryUserCertResult queryUserCertResult) {
                            if (SUCCSS_CODE.equals(queryUserCertResult.getErrCode())) {
                                List<CertInfoBean> userCertList = queryUserCertResult.getUserCertList();
                                Cert[] certs;
                                // A null or empty list answers "本地无证书" and returns before any
                                // array is built.
                                if (userCertList != null && userCertList.size() > 0) {
                                    certs = new Cert[userCertList.size()];
                                } else {
                                    callback.invoke(new UniCertResponse(-1, "本地无证书").toString());
                                    return;
                                }
                                for (CertInfoBean bean : userCertList) {
                                    Cert cert = new Cert();
                                    cert.setMsspId(msspId);
                                    cert.setSignCert(bean.getSignCert());
                                    cert.setSignCertSn(bean.getSignCertSn());
                                    cert.setEncCert(bean.getEncCert());
                                    cert.setEncCertSn(bean.getEncCertSn());
                                    String signCert = cert.getSignCert();
                                    if (signCert != null) {
                                        // analyzeCert's info map supplies the subject, issuer,
                                        // validity bounds and user. These display fields stay
                                        // unset when the signing certificate is null.
                                        AnalyzeCertResult analyzeResult = SignetToolApi.analyzeCert(signCert);
                                        cert.setSubjectDn(analyzeResult.getInfoMap().get("subject"));
                                        cert.setIssuerDn(analyzeResult.getInfoMap().get("issuer"));
                                        cert.setStartDate(analyzeResult.getInfoMap().get("notBefore"));
                                        cert.setEndDate(analyzeResult.getInfoMap().get("notAfter"));
                                        cert.setUser(analyzeResult.getInfoMap().get("user"));
                                    }
                                    // indexOf puts each Cert at the position of its bean, so the
                                    // array keeps the SDK's list order.
                                    certs[userCertList.indexOf(bean)] = cert;
                                }
                                response.setCode(0);
                                response.setMessage("成功");
                                response.setData(certs);
                                callback.invoke(response.toString());
                            } else {
                                callback.invoke(new UniCertResponse(-1, queryUserCertResult.getErrMsg()).toString());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 单独获取指定证书
     */
    private void getCertByMsspId(UniJSCallback callback, final String msspId, final String signCertSn, final UniCertResponse response) {
        // Follows the same init-then-query sequence as getCertListByMsspId, but keeps only the
        // certificate whose signing serial number equals signCertSn.
        SignetCoreApi.useCoreFunc(new InitCallBack(mContext, msspId, AlgoPolicy.SHA1withRSA) {
            @Override
            public void onInitResult(SignetBaseResult signetBaseResult) {
                if (!SUCCSS_CODE.equals(signetBaseResult.getErrCode())) {
                    callback.invoke(new UniCertResponse(-1, signetBaseResult.getErrMsg()).toString());
                } else {
                    SignetCoreApi.useCoreFunc(new QueryUserCertCallBack(mContext, msspId) {
                        @Override
                        public void onQueryCertResult(QueryUserCertResult queryUserCertResult) {
                            if (SUCCSS_CODE.equals(queryUserCertResult.getErrCode())) {
                                List<CertInfoBean> userCertList = queryUserCertResult.getUserCertList();
                                Cert cert;
                                if (userCertList != null && userCertList.size() > 0) {
                                    for (CertInfoBean bean : userCertList) {
                                        // Each matching bean replaces the response's data, so if
                                        // the serial number appears more than once, the last match
                                        // is the one kept.
                                        if (bean.getSignCertSn().equals(signCertSn)) {
                                            cert = new Cert();
                                            cert.setMsspId(msspId);
                                            cert.setSignCert(bean.getSignCert());
                                            cert.setSignCertSn(bean.getSignCertSn());
                                            cert.setEncCert(bean.getEncCert());
                                            cert.setEncCertSn(bean.getEncCertSn());
                                            String signCert = cert.getSignCert();
                                            if (signCert != null) {
                                                AnalyzeCertResult analyzeResult = SignetToolApi.analyzeCert(signCert);
                                                cert.setSubjectDn(analyzeResult.getInfoMap().get("subject"));
                                                cert.setIssuerDn(analyzeResult.getInfoMap().get("issuer"));
                                                cert.setStartDate(analyzeResult.getInfoMap().get("notBefore"));
                                                cert.setEndDate(analyzeResult.getInfoMap().get("notAfter"));
                                                cert.setUser(analyzeResult.getInfoMap().get("user"));
                                            }
                                            response.setData(cert);
                                        }
                                    }
                                } else {
                                    // A null or empty list answers "本地无证书" directly instead of
                                    // using the passed response.
                                    callback.invoke(new UniCertResponse(-1, "本地无证书").toString());
                                    return;
                                }
                                // The code and message are chosen by whether data was set: 0 and
                                // "成功" if it was, otherwise -1 and "未查到此证书". The same response
                                // object is sent in both cases.
                                if (response.getData() != null) {
                                    response.setCode(0);
                                    response.setMessage("成功");
                                } else {
                                    response.setCode(-1);
                                    response.setMessage("未查到此证书");
                                }
                                callback.invoke(response.toString());
                            } else {
                                callback.invoke(new UniCertResponse(-1, queryUserCertResult.getErrMsg()).toString());
                            }
                        }
                    });
                }
            }
        });
    }

}
