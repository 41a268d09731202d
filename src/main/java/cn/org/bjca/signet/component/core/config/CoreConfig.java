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

	public static Set<Integer> codeSetD = new HashSet<Integer>();

	public static Set<Integer> codeSetE = new HashSet<Integer>();

	public static Set<Integer> codeSetF = new HashSet<Integer>();

	public static Set<Integer> codeSetG = new HashSet<Integer>();

	public static Set<Integer> codeSetH = new HashSet<Integer>();

	public static Set<Integer> codeSetI = new HashSet<Integer>();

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
			codeSetD.add(1015);
			codeSetD.add(1051);
			codeSetD.add(1064);
			codeSetD.add(1016);
			codeSetD.add(1087);
			codeSetD.add(1086);

		}

		{
			codeSetG.add(1031);
			codeSetG.add(1032);
			codeSetG.add(1036);

			codeSetG.add(1002);
			codeSetG.add(1001);
			codeSetG.add(1009);
			codeSetG.add(1008);
			codeSetG.add(1051);
			codeSetG.add(1052);
			codeSetG.add(1050);
			codeSetG.add(1042);
			codeSetG.add(1079);
			codeSetG.add(1078);
			codeSetG.add(1063);
			codeSetG.add(1065);
			codeSetG.add(1060);
			codeSetG.add(1061);
			codeSetG.add(1062);
			codeSetG.add(1080);
			
			codeSetG.add(2201);
			codeSetG.add(2202);
			codeSetG.add(1081);
			codeSetG.add(1082);
			codeSetG.add(1083);
			codeSetG.add(1084);
			codeSetG.add(1085);

		}

		{
			codeSetE.add(1003);
			codeSetE.add(1009);
			codeSetE.add(1008);
			codeSetE.add(1016);
			codeSetE.add(1012);

			codeSetE.add(1015);

			codeSetE.add(1013);
			codeSetE.add(1064);
			codeSetE.add(1081);

		}

		{
			codeSetF.add(1050);
			codeSetF.add(1051);
		}

		{
			codeSetH.add(1003);
			codeSetH.add(1005);
			codeSetH.add(1012);
			codeSetH.add(1007);

			codeSetH.add(1011);
			
			codeSetH.add(2201);
			codeSetH.add(2202);
			codeSetH.add(1081);

		}

		{
			codeSetI.add(1002);
			codeSetI.add(1001);
			codeSetI.add(1009);
			codeSetI.add(1008);
			codeSetI.add(1042);
			codeSetI.add(1078);

			codeSetI.add(1010);
			codeSetI.add(1013);
			codeSetI.add(1081);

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
		
		CoreApiConfigBean configBean = JsonUtils.fromJson2(configJson, CoreApiConfigBean.class);
		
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
