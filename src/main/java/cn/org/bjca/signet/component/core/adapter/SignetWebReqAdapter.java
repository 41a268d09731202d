package cn.org.bjca.signet.component.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.component.core.bean.params.ParamEnterActiveDevice;
import cn.org.bjca.signet.component.core.bean.params.ParamUserActiveDevice;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.common.UiCallback;
import cn.org.bjca.signet.component.core.task.SelfRegTask;
import cn.org.bjca.signet.component.core.task.UploadIdCardTask;
import cn.org.bjca.signet.component.core.task.ActiveDeviceTask;
import cn.org.bjca.signet.component.core.task.ActiveUserTask;
import cn.org.bjca.signet.component.core.task.ReactiveTask;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.StringUtils;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public class SignetWebReqAdapter implements SignetConstants.BundleKeys, UiCallback{
	
	private Context context;
	
	private WebView webView;
	
	private Handler mHandler;
	
	private SignetBaseCallBack baseCallBack;

	private SignetWebReqAdapter(){
		
	}
	
	public SignetWebReqAdapter(Context context, WebView webView, SignetBaseCallBack baseCallBack, Handler mHandler){
		
		this.context = context;
		
		this.webView = webView;
		
		this.baseCallBack = baseCallBack;
		
		this.mHandler = mHandler;
		
		
	}
	
	/**
	 * 设置返回
	 * */
	@Override
	@JavascriptInterface
	public void signSettingBack(){
		
		if(((Activity) this.context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		       ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		JsBridge.sendMessage(2115, null, mHandler);
	}
	

	@Override
	public void messgeErrorBack() {
		
		JsBridge.sendMessage(2024, null, mHandler);
	}

	
	/**
	 * @param message 传递提示信息内容
	 * 
	 * */
	@Override
	@JavascriptInterface
	public void alertWarnig(String message){
		
		DialogHelper.showConfirmDialog(context, message,mHandler, DialogHelper.DialogType.TYPE_TIP);
	}
	
	/**
	 *激活用户
	 *@param jsonMsg 用户激活时传参数据
	 * 
	 * */

	@Override
	@JavascriptInterface
	public void activeUser(String jsonMsg) {
		
		SignetCoreApiActivity.taskThread = new Thread(new ActiveUserTask(context, mHandler, jsonMsg));
		
		SignetCoreApiActivity.taskThread.start();
	}
	
	@Override
	@JavascriptInterface
	public void userActiveDevice(String jsonMsg) {
		
		ParamUserActiveDevice param = JsonUtils.fromJson(jsonMsg, ParamUserActiveDevice.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_USER_NAME", param.getName());
		bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", param.getIdCardNumber());
		bundle.putString("BUNDLE_KEY_CARD_TYPE", param.getType());
		SignetCoreApiActivity.taskThread = new Thread(new ActiveDeviceTask(context, mHandler, bundle));
		
		SignetCoreApiActivity.taskThread.start();
	}
	
	@Override
	@JavascriptInterface
	public void enterpriseActiveDevice(String jsonMsg) {
		
		ParamEnterActiveDevice param = JsonUtils.fromJson(jsonMsg, ParamEnterActiveDevice.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_USER_NAME", param.getName());
		bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", param.getIdCard());
		bundle.putString("BUNDLE_KEY_CARD_TYPE",IdCardType.SF.toString());
		bundle.putString("BUNDLE_KEY_ENTER_ORG",param.getORG());
		SignetCoreApiActivity.taskThread = new Thread(new ActiveDeviceTask(context, mHandler, bundle));
		
		SignetCoreApiActivity.taskThread.start();
	}
	
	/**
	 * 设备重新激活
	 *
	 * */
	@Override
    @JavascriptInterface
	public void reactive(){
		
		SignetCoreApiActivity.taskThread = new Thread(new ReactiveTask(context));
		
		SignetCoreApiActivity.taskThread.start();
	}
	
	/**
	 * @param mobile  输入手机号码
	 * 
	 * */
	@Override
	@JavascriptInterface
	public void inputNumber(String mobile){
		
		Bundle bundle = new Bundle();
		
		bundle.putString("BUNDLE_KEY_USER_MOBILE", mobile);
		
		SessionCache.store.put("USER_MOBILE", mobile);
		
		SessionCache.store.put("USER_SELFREGISTER", "1");
		
		SignetCoreApiActivity.taskThread = new Thread(new SelfRegTask(context, mHandler, bundle));
		
		SignetCoreApiActivity.taskThread.start();
	}
	
	/**
	 * @param message  设置需要Toast的信息
	 * 
	 * */
	@Override
	@JavascriptInterface
	public void showToast(String message){
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	
	
	@Override
	@JavascriptInterface
	public void onSubmitIDInfo(String jsonMsg){
		
		if (!StringUtils.isEmpty(jsonMsg)) {

			ConfirmIdPageInfoBean bean = JsonUtils.fromJson(jsonMsg, ConfirmIdPageInfoBean.class);

			SessionCache.idCardInfo.put("USER_NAME", bean.getName());
			SessionCache.idCardInfo.put("USER_ID_CARD_NUMBER", bean.getCardNum());
			SessionCache.idCardInfo.put("USER_ID_CARD_PERIOD", bean.getPeriod());

		}
		
		SignetCoreApiActivity.taskThread = new Thread(new UploadIdCardTask(context,mHandler));
		
		SignetCoreApiActivity.taskThread.start();
	}

}
