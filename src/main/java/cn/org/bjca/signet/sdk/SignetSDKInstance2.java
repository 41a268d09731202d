/*
 * Exposes the signing SDK as one process-wide object whose methods either queue a task with
 * SignetCoreApi.useCoreFunc or call SignetToolApi directly and report the outcome. Every public
 * method except the two analyzeCert overloads and signDataAndReturnPin first calls checkAppId,
 * which fills an empty stored APP_ID from the appid given to the first getInstance call. The
 * direct tool calls that take a Context share one pipeline: revertResult rewrites the tool's hex
 * code, a second step folds the remaining codes into E0003 or E0001, and the outcome is wrapped in
 * a ResultEntity and broadcast to the caller's own package. Several methods refuse user IDs
 * beginning with ENA_ by showing a short toast and returning without queuing or broadcasting
 * anything.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the static instance and the static appId, so every caller in the process
 * shares one APP_ID value.
 */
public class SignetSDKInstance2 {
    /**
     * Created lazily by getInstance and never reset, so the appid from the first call is kept for
     * the life of the process.
     */
    private static SignetSDKInstance2 appInterface = null;

    @SuppressWarnings("unused")
    private SignetSDKInstance2(String appid) {
        // getInstance only constructs when no instance exists, so through it this assignment
        // happens once per process.
        SignetSDKInstance2.appId = appid;
    }

    /**
     * @param appid 应用APP_ID
     * @return 返回SignetSDKInstance2
     */
    public synchronized static SignetSDKInstance2 getInstance(String appid) {
        // Synchronized so two threads racing on the first call cannot build two instances; later
        // calls ignore their appid, e.g. getInstance("A") then getInstance("B") both return the
        // instance built with A.
        if (appInterface == null) {
            appInterface = new SignetSDKInstance2(appid);
        }
        return appInterface;
    }

    /**
     * Although declared after appInterface, this is initialised during class loading, before
     * getInstance can run the constructor, so the constructor's value is not overwritten by the
     * empty string.
     */
    private static String appId = "";

    // 未配置APP_ID时写入当前实例的appId
    private void checkAppId(Context ctx) {
        // Only fills a missing or empty APP_ID; a value already stored for this context is kept
        // even if it differs from appId.
        String app_id = ConfigStore.getConfig(ctx, "APP_ID");
        if (StringUtils.isEmpty(app_id)) {
            ConfigStore.putConfig(ctx, "APP_ID", appId);
        }
    }

    /**
     * Wraps the entity as a serializable extra under the key resultEntity and broadcasts it with
     * the fixed action cn.org.bjca.signet, the same action every result from this class uses.
     */
    void sendResultBroadcast(Context context, ResultEntity resultEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultEntity", resultEntity);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        intent.setAction("cn.org.bjca.signet");
        // setPackage makes the broadcast reach only receivers inside the calling app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same key, action and package restriction as the ResultEntity overload; only the serialized
     * type differs.
     */
    void sendResultBroadcast(Context context, OfflineSignResultEntity resultEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultEntity", resultEntity);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        intent.setAction("cn.org.bjca.signet");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Rewrites the two known hex codes in place and returns the same object, which is why callers
     * can cast the result back to their own subtype: 0x00000000 becomes 0000 and 0x11000001
     * becomes E0006, matched case-insensitively, while any other code is left for the caller's
     * next step.
     */
    SignetBaseResult revertResult(SignetBaseResult result) {
        if (result.getErrCode().equalsIgnoreCase("0x00000000"))
            result.setErrCode("0" + "000");
        else if (result.getErrCode().equalsIgnoreCase("0x11000001"))
            result.setErrCode("E" + "0006");
        return result;
    }

    /**
     * Map form of the same rewrite on the ERR_CODE entry; the map must contain ERR_CODE, because
     * the looked-up value is dereferenced directly.
     */
    Map<String, String> revertResult(Map<String, String> result) {
        if (result.get("ERR_CODE").equalsIgnoreCase("0x00000000"))
            result.put("ERR_CODE", "0" + "000");
        else if (result.get("ERR_CODE").equalsIgnoreCase("0x11000001"))
            result.put("ERR_CODE", "E" + "0006");
        return result;
    }


    /**
     * Expects a code already passed through revertResult: 0x12345678 gives true, while 0000 and
     * E0006 give false.
     */
    boolean otherError(SignetBaseResult result) {
        return !result.getErrCode().equalsIgnoreCase("0" + "000") && !result.getErrCode().equalsIgnoreCase("E" + "0006");
    }

    /**
     * Unlike the result overload, this compares against the raw hex codes, so it separates success
     * and the E0006 case only for a map that revertResult has not yet rewritten.
     */
    boolean otherError(Map<String, String> result) {
        return !result.get("ERR_CODE").equalsIgnoreCase("0x00000000") && !result.get("ERR_CODE").equalsIgnoreCase("0x11000001");
    }

    /**
     * 开启指纹签名
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void enableFingerSign(final Context context, final String userId) {
        // Runs before the task is handed over, so APP_ID is in the config by the time useCoreFunc
        // is called.
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new EnableFingerTask(this, context, userId, SetFingerOperType.ENABLE_FINGER, context));
    }

    /**
     * 关闭指纹签名
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void disableFingerSign(final Context context, final String userId) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new DisableFingerTask(this, context, userId, SetFingerOperType.DISABLE_FINGER, context));
    }

    /**
     * 签署文档
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @param docPath 文件路径
     */
    @JavascriptInterface
    @Deprecated
    public void signDocu(final Context context, final String userId, final String docPath) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SignDocuTask(this, context, userId, docPath, docPath, userId, context));
    }

    /**
     * 带图片签署文档
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @param docPath 文件路径
     * @param base64  图片的base64
     */
    @Deprecated
    public void signDocuInit(final Context context, final String userId, final String docPath, final String base64) {
        checkAppId(context);
        // userId must be non-null, since startsWith is called on it; an ENA_ ID only gets a short
        // toast, no task is queued and no result is broadcast for it.
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持带图片签署文档", Toast.LENGTH_SHORT).show();
            return;
        }
        SignetCoreApi.useCoreFunc(new SignDocuInitTask(this, context, userId, docPath, base64, docPath, userId, context));
    }

    /**
     * 设置手写签名
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @JavascriptInterface
    @Deprecated
    public void setHandWriting(final Context context, final String userId) {
        checkAppId(context);
        // Same ENA_ guard with a different message; it runs after checkAppId, so APP_ID is still
        // recorded for refused calls.
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
            return;
        }
        SignetCoreApi.useCoreFunc(new SetHandWritingTask(this, context, userId, SetSignImgType.SET_HANDWRITING, context));
    }

    /**
     * 设置手写图片签名
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void pictureHandWriting(final Context context, final String userId) {
        checkAppId(context);
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
            return;
        }
        SignetCoreApi.useCoreFunc(new PictureHandWritingTask(this, context, userId, SetSignImgType.PICTURE_HANDWRITING, context));
    }

    /**
     * 签名数据
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @param message 拼接信息
     */
    @Deprecated
    public void signData(final Context context, final String userId, final String message) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SignDataTask(this, context, userId, message, message, userId, context));
    }


    /**
     * 新增签名任务接口
     *
     * @param context  上下文
     * @param userId   用户唯一标识
     * @param algoType 签名算法
     * @param dataType 数据类型
     * @param signType 签名类型
     * @param jobName  作业名
     * @param signList 待签列表
     */
    @Deprecated
    public void addsigndatajob(final Context context, final String userId, final String algoType, final String dataType, final String signType, final String jobName, List<SignDataInfos> signList) {
        checkAppId(context);
        // Picks the algorithm by case-sensitive substring, testing SM2 first: SM2 or SM3withSM2
        // gives SM3withSM2, SHA1withRSA gives SHA1withRSA, and anything else, including RSA or
        // sm2, falls back to SHA256withRSA.
        AlgoPolicy algoPolicy = algoType.contains("SM2") ? AlgoPolicy.SM3withSM2 : algoType.contains("SHA1") ? AlgoPolicy.SHA1withRSA : AlgoPolicy.SHA256withRSA;
        // Only strings containing CLEAR_DATA count as clear data; everything else, including an
        // empty string, becomes HASH_DATA.
        DataType dataTypeA = dataType.contains("CLEAR_DATA") ? DataType.CLEAR_DATA : DataType.HASH_DATA;
        // Any string containing SIGN selects SIGN, e.g. SIGN or SIGN_DATA, while AUTH or an empty
        // string selects AUTH.
        SignType signTypeA = signType.contains("SIGN") ? SignType.SIGN : SignType.AUTH;
        SignetCoreApi.useCoreFunc(new AddSignDataJobTask(this, context, userId, algoPolicy, dataTypeA, signTypeA, jobName, signList, userId, context));
    }

    /**
     * 离线签名接口
     *
     * @param context  上下文
     * @param userId   用户唯一标识
     * @param algoType 签名算法
     * @param dataType 数据类型
     * @param signData 签名数据
     */
    @Deprecated
    public void offlineSign(final Context context, final String userId, final String algoType, final String dataType, final String signData) {
        checkAppId(context);
        // Enterprise-prefixed IDs get a toast and nothing else; the whole request sits in the else
        // branch, so no task is queued for them.
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
        } else {
            // Same algorithm and data-type mapping as addsigndatajob, but the sign type is always
            // SIGN rather than taken from the caller.
            AlgoPolicy algoPolicy = algoType.contains("SM2") ? AlgoPolicy.SM3withSM2 : algoType.contains("SHA1") ? AlgoPolicy.SHA1withRSA : AlgoPolicy.SHA256withRSA;
            DataType dataTypeA = dataType.contains("CLEAR_DATA") ? DataType.CLEAR_DATA : DataType.HASH_DATA;
            SignetCoreApi.useCoreFunc(new OfflineSignTask(this, context, userId, algoPolicy, dataTypeA, SignType.SIGN, signData, signData, context));
        }
    }


    /**
     * 二维码签名接口
     *
     * @param context  上下文
     * @param qrImgSrc 二维码标识
     */
    @JavascriptInterface
    @Deprecated
    public void qrSignData(final Context context, final String qrImgSrc) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new QrSignDataTask(this, context, qrImgSrc, qrImgSrc, context));
    }

    /**
     * 登录接口
     *
     * @param context    上下文
     * @param userId     用户唯一标识
     * @param loginJobId 登录报文
     */
    @JavascriptInterface
    @Deprecated
    public void login(final Context context, final String userId, final String loginJobId) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new LoginTask(this, context, userId, loginJobId, userId, context));
    }

    /**
     * 扫码登录接口
     *
     * @param context 上下文
     * @param qrNo    扫码登录的二维码号
     */
    @Deprecated
    public void qrLogin(Context context, final String qrNo) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new QrLoginTask(this, context, qrNo, qrNo, context));
    }

    /**
     * 企业盖章接口
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void enterpriseSeal(final Context context, final String userId) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new EnterpriseSealTask(this, context, userId, context));
    }

    /**
     * 获取企业印章接口
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void getEnterpriseSeal(final Context context, final String userId) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new GetEnterpriseSealTask(this, context, userId, context));
    }

    /**
     * 获取企业印章图片
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @param id      印章ID
     */
    @Deprecated
    public void getEnterpriseSealImage(final Context context, final String userId, final String id) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new GetEnterpriseSealImageTask(this, context, userId, id, context));
    }

    /**
     * 获取文档信息
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @param docPath 文件路径
     */
    @Deprecated
    public void getDocuInfo(final Context context, final String userId, final String docPath) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new GetDocuInfoTask(this, context, userId, docPath, context));
    }

    /**
     * 申请证书接口
     *
     * @param context    上下文
     * @param activeCode 激活码
     */
    @JavascriptInterface
    @Deprecated
    public void register(final Context context, final String activeCode) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new RegisterTask(this, context, activeCode, context));
    }

    /**
     * 申请离线证书接口
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void reqOfflineCert(final Context context, final String userId) {
        checkAppId(context);
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
        } else {
            SignetCoreApi.useCoreFunc(new ReqOfflineCertTask(this, userId, context, userId, context));
        }
    }

    /**
     * 用户匿名注册
     *
     * @param context            上下文
     * @param anonymousUserType  匿名用户类型
     * @param anonymousIdAccount 匿名用户Id
     * @param verifyPin          验证码
     */
    @Deprecated
    public void anonymousRegister(final Context context, final AnonymousUserType anonymousUserType, final String anonymousIdAccount, final String verifyPin) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new AnonymousRegisterTask(this, context, anonymousIdAccount, verifyPin, context));
    }

    /**
     * 扫码注册
     *
     * @param context 上下文
     */
    @Deprecated
    public void qrRegister(final Context context) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new QrRegisterTask(this, context, context));
    }

    /**
     * 注册(请求OCR)
     *
     * @param context 上下文
     */
    @Deprecated
    public void selfRegister(final Context context) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SelfRegisterTask(this, context, OcrOperType.REGISTER, context));
    }

    /**
     * 注册并备份用户信息
     *
     * @param context 上下文
     */
    @Deprecated
    public void selfRegisterandBackUserInfo(final Context context) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SelfRegisterAndBackUserInfoTask(this, context, OcrOperType.REGISTER, context));
    }


    /**
     * 获取OCR信息
     *
     * @param context 上下文
     */
    @Deprecated
    public void selfRegGetOCR(final Context context) {
        checkAppId(context);
        // The three OCR-related methods differ only in task class and OcrOperType: REGISTER for
        // the two register calls, GET_INFO here.
        SignetCoreApi.useCoreFunc(new SelfRegGetOcrTask(this, context, OcrOperType.GET_INFO, context));
    }

    /**
     * 找回用户
     *
     * @param context 上下文
     * @param name    姓名
     * @param cardNo  证件号码
     */
    @Deprecated
    public void findBackUser(final Context context, final String name, final String cardNo) {
        checkAppId(context);
        // Always uses IdCardType.SF; findbackUserWithCredential is the variant that lets the
        // caller choose the document type.
        SignetCoreApi.useCoreFunc(new FindBackUserTask(this, context, name, cardNo, IdCardType.SF, context));
    }

    /**
     * 带证件类型的找回用户
     *
     * @param context  上下文
     * @param idNo     证件号码
     * @param realName 姓名
     * @param credType 证件类型
     */
    @Deprecated
    public void findbackUserWithCredential(final Context context, final String realName, final String credType, final String idNo) {
        checkAppId(context);
        IdCardType idCardType;
        // Switching on a String means credType must be non-null; matching is exact and
        // case-sensitive, so an unlisted code such as xj or an empty string falls through to SF.
        switch (credType) {
            case "XJ":
                idCardType = IdCardType.XJ;
                break;
            case "HK":
                idCardType = IdCardType.HK;
                break;
            case "HZ":
                idCardType = IdCardType.HZ;
                break;
            case "JL":
                idCardType = IdCardType.JL;
                break;
            case "GA":
                idCardType = IdCardType.GA;
                break;
            case "QT":
                idCardType = IdCardType.QT;
                break;
            case "SB":
                idCardType = IdCardType.SB;
                break;
            case "SG":
                idCardType = IdCardType.SG;
                break;
            case "JG":
                idCardType = IdCardType.JG;
                break;
            case "WZ":
                idCardType = IdCardType.WZ;
                break;
            case "JI":
                idCardType = IdCardType.JI;
                break;
            // SF shares the default branch, so an explicit SF and an unknown code produce the same
            // type.
            case "SF":
            default:
                idCardType = IdCardType.SF;
        }
        // The task receives idNo before realName, the reverse of this method's own parameter
        // order.
        SignetCoreApi.useCoreFunc(new FindbackUserWithCredentialTask(this, context, idNo, realName, idCardType, context));
    }

    /**
     * 找回用户
     *
     * @param context 上下文
     */
    @Deprecated
    public void findbackUserBySignet(final Context context) {
        checkAppId(context);
        // Differs from findbackEnterpriseBySignet only in the task class and the FindBackType it
        // passes.
        SignetCoreApi.useCoreFunc(new FindbackUserBySignetTask(this, context, FindBackType.FINDBACK_USER, context));
    }

    /**
     * 找回企业用户
     *
     * @param context 上下文
     */
    @Deprecated
    public void findbackEnterpriseBySignet(final Context context) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new FindbackEnterpriseBySignetTask(this, context, FindBackType.FINDBACK_ENTERPRISE, context));
    }

    /**
     * 找回企业用户
     *
     * @param context         上下文
     * @param customerName    企业名称
     * @param businessNumber  企业社会信用代码
     * @param legalPersonName 法人名称
     */
    @Deprecated
    public void findbackEnterprise(final Context context, final String customerName, final String businessNumber, final String legalPersonName) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new FindbackEnterpriseTask(this, context, customerName, businessNumber, legalPersonName, context));
    }

    /**
     * 清除证书
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @JavascriptInterface
    @Deprecated
    public void clearCert(final Context context, final String userId) {
        checkAppId(context);
        // IDs that StringUtils.isEmpty reports as empty get a toast and return before any
        // clearing, so no clearCertCallBack broadcast is sent for them.
        if (StringUtils.isEmpty(userId)) {
            Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes every certificate type for the user through the direct tool API, so the result
        // is available here rather than through a queued task.
        SignetBaseResult result = SignetToolApi.clearCert(context, userId, CertType.ALL_CERT);
        // Code mapping runs in three steps whose order matters: revertResult turns 0x00000000 into
        // 0000 and 0x11000001 into E0006, then 0x14300001 becomes E0003, then any other code
        // becomes E0001, e.g. 0x14300002 ends as E0001.
        result = revertResult(result);
        // Checked before otherError, because otherError would otherwise turn 0x14300001 into E0001
        // as well.
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }

        // The broadcast carries the mapped code as status and the tool's message unchanged.
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        // Names the call this broadcast answers; clearOfflineCert reuses the same name, so the two
        // cannot be told apart by it.
        resultEntity.setCallBackType("clearCertCallBack");
        sendResultBroadcast(context, resultEntity);
    }

    /**
     * 根据用户ID清除离线证书
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     */
    @Deprecated
    public void clearOfflineCert(final Context context, final String userId) {
        checkAppId(context);
        // Refused enterprise IDs return before any broadcast; unlike clearCert there is no empty
        // check first, so userId must be non-null.
        if (userId.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only offline certificates are cleared; the code mapping and broadcast then follow
        // clearCert step for step.
        SignetBaseResult result = SignetToolApi.clearCert(context, userId, CertType.ALL_OFFLINE_CERT);
        result = revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setCallBackType("clearCertCallBack");
        sendResultBroadcast(context, resultEntity);
    }

    /**
     * 根据证书解析证书内容
     *
     * @param cert 证书（BASE64格式）
     * @return HashMap
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(String cert) {
        // Lightest variant: no APP_ID check, no code mapping and no broadcast, just the tool's
        // info map whatever its error code.
        AnalyzeCertResult result = SignetToolApi.analyzeCert(cert);
        return result.getInfoMap();
    }

    /**
     * 解析证书内容并广播结果
     *
     * @param context 上下文
     * @param cert    证书（BASE64格式）
     * @return HashMap
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(final Context context, String cert) {
        // Also skips checkAppId, but maps the code and broadcasts like the other direct tool
        // calls.
        AnalyzeCertResult result = SignetToolApi.analyzeCert(cert);
        // The cast holds because revertResult returns the same object it was given.
        result = (AnalyzeCertResult) revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setInfoMap(result.getInfoMap());
        resultEntity.setCallBackType("analyzeCertCallBack");
        sendResultBroadcast(context, resultEntity);
        // Returns the same map that went into the broadcast, so the caller gets the data both ways
        // while the error code reaches broadcast receivers only.
        return result.getInfoMap();
    }

    /**
     * 获取多用户列表接口
     *
     * @param context 上下文
     * @return HashMap
     */
    @Deprecated
    public HashMap<String, String> getUserList(final Context context) {
        checkAppId(context);
        GetUserListResult result = SignetToolApi.getUserList(context);
        // Same cast reasoning and the same three-step code mapping as analyzeCert.
        result = (GetUserListResult) revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserListMap(result.getUserListMap());
        resultEntity.setCallBackType("getUserListCallBack");
        sendResultBroadcast(context, resultEntity);
        // The returned map is the one placed in the broadcast, returned whether or not the code
        // mapped to an error.
        return result.getUserListMap();
    }

    /**
     * 根据用户ID获取base64格式的证书
     *
     * @param context  上下文
     * @param userId   用户唯一标识
     * @param certType 证书类型
     * @return HashMap
     */
    @Deprecated
    public HashMap<CertType, String> getUserCert(final Context context, final String userId, final CertType certType) {
        checkAppId(context);
        // certType is passed through unchanged; the mapped code is reported only in the broadcast,
        // while the return value is the certificate map alone.
        GetCertResult result = SignetToolApi.getUserCert(context, userId, certType);
        result = (GetCertResult) revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserCertMap(result.getUserCertMap());
        resultEntity.setCallBackType("getUserCertCallBack");
        sendResultBroadcast(context, resultEntity);
        return result.getUserCertMap();
    }

    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     * @return String
     */
    public String getDeviceId(final Context context) {
        checkAppId(context);
        // Not deprecated, but follows the same map-and-broadcast path; the caller gets only the
        // device ID, and the error code reaches broadcast receivers only.
        GetDeviceIdResult result = SignetToolApi.getDeviceId(context);
        result = (GetDeviceIdResult) revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setDeviceId(result.getDeviceId());
        resultEntity.setCallBackType("getDeviceIdCallBack");
        sendResultBroadcast(context, resultEntity);
        return result.getDeviceId();
    }

    /**
     * 获取签章图片接口
     *
     * @param context 上下文
     * @param userId  用户唯一标识
     * @return String
     */
    @Deprecated
    public String getSignImage(final Context context, final String userId) {
        checkAppId(context);
        // isEmpty is tested first, so startsWith only runs on a non-empty ID; both refusals return
        // an empty string with no broadcast.
        if (StringUtils.isEmpty(userId) || userId.startsWith("ENA_")) {
            Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
            return "";
        }
        // Then maps the code and broadcasts as in clearCert, returning the image source taken from
        // the same result.
        SignImageResult result = SignetToolApi.getSignImage(context, userId);
        result = (SignImageResult) revertResult(result);
        if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
            result.setErrCode("E" + "0003");
        } else if (otherError(result)) {
            result.setErrCode("E" + "0001");
        }
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setSignImageSrc(result.getSignImageSrc());
        resultEntity.setCallBackType("getSignImageCallBack");
        sendResultBroadcast(context, resultEntity);
        return result.getSignImageSrc();
    }

    /**
     * 签名并返回pin码
     *
     * @param context    上下文
     * @param accountId  用户唯一标识
     * @param signedData 被签名的数据.
     */
    public void signDataAndReturnPin(Context context, String accountId, String signedData) {
        // Unlike the other task methods this one does not call checkAppId, so APP_ID is in the
        // config only if an earlier call stored it.
        SignetCoreApi.useCoreFunc(new SignDataAndReturnPinTask(this, context, accountId, signedData, signedData, accountId, context));
    }
}
