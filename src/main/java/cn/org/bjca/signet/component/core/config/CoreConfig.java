package cn.org.bjca.signet.component.core.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CoreConfig implements SignetConstants.ResponseCodes, SignetConstants.ResultFlags, SignetConstants.OperationCodes {

	public static HashMap<Integer, String> permissionNames = new HashMap<Integer, String>();

	public static HashMap<Integer, String> permissionTips = new HashMap<Integer, String>();

	public static HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();

	public static HashMap<String, String> errorCodeMap = new HashMap<String, String>();

	public static Set<Integer> localOnlyCodes = new HashSet<Integer>();

	public static Set<Integer> cameraPermissionCodes = new HashSet<Integer>();

	public static Set<Integer> storagePermissionCodes = new HashSet<Integer>();

	public static Set<Integer> loginFirstCodes = new HashSet<Integer>();

	public static Set<Integer> phoneStatePermissionCodes = new HashSet<Integer>();

	public static Set<Integer> fingerprintPinCodes = new HashSet<Integer>();

	// 页面背景透明的请求码 (WebViewContainer)
	public static Set<Integer> transparentCodes = new HashSet<Integer>();

	public static boolean initialized = false;
	
	public static String configFileName = "signet_config.json";

	public static String sdkVersion = "V2.3.9"+"_"+"TY"+"_"+"XTX";
	
	static {

		errorCodeMap.put("0", "0");

		errorCodeMap.put("0x14300001", "0x14300001");

		errorCodeMap.put("0x8000100D", "0x8120000A");

		errorCodeMap.put("0x8000100C", "0x81200003");

		errorCodeMap.put("0x8000100E", "0x81200006");

		errorCodeMap.put("0x80001008", "0x8120000B");

		errorCodeMap.put("0x8000300A", "0x81800009");

		errorCodeMap.put("0x80004004", "0x8180000A");

		errorCodeMap.put("0x8000402C", "0x8180000A");

		errorCodeMap.put("0x80001009", "0x81200001");

		errorMessages.put(2001, "网络异常");
		
		errorMessages.put(-1, "未知异常");
		
		errorMessages.put(2002, "assets目录下未设置可信证书");

		{
			permissionTips.put(256, "为正确使用功能，请开启相机权限");

			permissionTips.put(257, "为正确使用功能，请开启指纹权限");

			permissionTips.put(16777474, "为正确使用功能，请开启设备信息或电话权限");

			permissionTips.put(16777475, "为正确使用功能，请开启存储权限");

		}

		{
			permissionNames.put(16777474, android.Manifest.permission.READ_PHONE_STATE);

			permissionNames.put(256, android.Manifest.permission.CAMERA);

			permissionNames.put(257, android.Manifest.permission.USE_FINGERPRINT);

			permissionNames.put(16777475, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		}

		{
			localOnlyCodes.add(1015);
			localOnlyCodes.add(1051);
			localOnlyCodes.add(1064);
			localOnlyCodes.add(1016);
			localOnlyCodes.add(1087);
			localOnlyCodes.add(1086);

		}

		{
			loginFirstCodes.add(1031);
			loginFirstCodes.add(1032);
			loginFirstCodes.add(1036);

			loginFirstCodes.add(1002);
			loginFirstCodes.add(1001);
			loginFirstCodes.add(1009);
			loginFirstCodes.add(1008);
			loginFirstCodes.add(1051);
			loginFirstCodes.add(1052);
			loginFirstCodes.add(1050);
			loginFirstCodes.add(1042);
			loginFirstCodes.add(1079);
			loginFirstCodes.add(1078);
			loginFirstCodes.add(1063);
			loginFirstCodes.add(1065);
			loginFirstCodes.add(1060);
			loginFirstCodes.add(1061);
			loginFirstCodes.add(1062);
			loginFirstCodes.add(1080);
			
			loginFirstCodes.add(2201);
			loginFirstCodes.add(2202);
			loginFirstCodes.add(1081);
			loginFirstCodes.add(1082);
			loginFirstCodes.add(1083);
			loginFirstCodes.add(1084);
			loginFirstCodes.add(1085);

		}

		{
			cameraPermissionCodes.add(1003);
			cameraPermissionCodes.add(1009);
			cameraPermissionCodes.add(1008);
			cameraPermissionCodes.add(1016);
			cameraPermissionCodes.add(1012);

			cameraPermissionCodes.add(1015);

			cameraPermissionCodes.add(1013);
			cameraPermissionCodes.add(1064);
			cameraPermissionCodes.add(1081);

		}

		{
			storagePermissionCodes.add(1050);
			storagePermissionCodes.add(1051);
		}

		{
			phoneStatePermissionCodes.add(1003);
			phoneStatePermissionCodes.add(1005);
			phoneStatePermissionCodes.add(1012);
			phoneStatePermissionCodes.add(1007);

			phoneStatePermissionCodes.add(1011);
			
			phoneStatePermissionCodes.add(2201);
			phoneStatePermissionCodes.add(2202);
			phoneStatePermissionCodes.add(1081);

		}

		{
			fingerprintPinCodes.add(1002);
			fingerprintPinCodes.add(1001);
			fingerprintPinCodes.add(1009);
			fingerprintPinCodes.add(1008);
			fingerprintPinCodes.add(1042);
			fingerprintPinCodes.add(1078);

			fingerprintPinCodes.add(1010);
			fingerprintPinCodes.add(1013);
			fingerprintPinCodes.add(1081);

		}
	}

	public static void loadConfig(Context ctx) throws SignetException {
		
		StringBuilder builder = new StringBuilder();
		String line = null;
		
		try {
			
			AssetManager am = ctx.getAssets();
			BufferedReader in  = new BufferedReader(new InputStreamReader(am.open(configFileName)));
			while((line = in.readLine()) != null)
			{
				builder.append(line);
			}
			
			in.close();
		}catch (IOException e) {
			
			throw new SignetException("assets目录下配置文件缺失");
		}
		
	
		String configJson = builder.toString();

		Log.e("configJson", configJson);
		
		CoreApiConfigBean configBean = JsonUtils.fromJson(configJson, CoreApiConfigBean.class);
		
		ConfigStore.putConfig(ctx, "APP_ID", configBean.getAppId().trim());
	
		
		ConfigStore.putConfig(ctx, "QR_CODE_SERV_URL", configBean.getQrCodeServUrl().trim());
		
		if (!configBean.getSignetServUrl().contains("/MSSPServer/")) {
			
			ConfigStore.putConfig(ctx, "SERV_URL", 
					configBean.getSignetServUrl().trim() + "/MSSPServer/");
		}else{
			
			ConfigStore.putConfig(ctx, "SERV_URL", configBean.getSignetServUrl().trim());
		}

		
	
		ConfigStore.putConfig(ctx, "USE_SELF_SIGN_CERT", configBean.getUseSelfSignCert().trim());
		
		
		if (!StringUtils.isEmpty(configBean.getUseSelfSignCert()) && configBean.getUseSelfSignCert().equalsIgnoreCase("true")) {
			
			try {
				
				NetworkClient.setCertificates(JsBridge.loadCertificates(ctx));
			} catch (Exception e) {
				
				throw new SignetException(e.getMessage());
			}
		}
		
		
		if (StringUtils.isEmpty(ConfigStore.getConfig(ctx, "SEED_RANDOM"))) {
			
			ConfigStore.putConfig(ctx, "SEED_RANDOM", SignetCrypto.randomHex(32));
		}
		
		
		if(StringUtils.isEmpty(ConfigStore.getConfig(ctx, "SHOW_PRIVACY_MODE")))
		{
			
			ConfigStore.putConfig(ctx, "SHOW_PRIVACY_MODE", String.valueOf(0));
		}
		
	}
}
