/*
 * Collects device and environment details: telephony identifiers, model and OS version, a last
 * known location, the Wi-Fi SSID, the Android ID and the current process name. The IMEI-style
 * identifier is computed once and cached in ConfigStore, and from Android Q on it is derived by
 * hashing the Android ID with the process name. Location and IMSI fall back to zeros and an empty
 * string when they cannot be read.
 */
package cn.org.bjca.signet.component.core.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.signet.component.core.bean.params.Location;

public class DeviceInfoHelper {

    /**
     * 获取Imei 方法要注意SDK版本问题
     *
     * @return imei
     */
    public static String getImei(Context context){


        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty cached value means no identifier was stored yet; once stored, later calls
        // return it unchanged.
        String imei = ConfigStore.getConfig(context, "IMEI_CONFIG");

        if ("".equals(imei)) {
            if (Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
                imei = telephonyManager.getDeviceId();
            }else {
                // From Android Q the device ID is not read; a SHA-1 of Android ID plus process
                // name is used instead, so it stays stable for the same ID and process.
                imei = StringUtils.encode(CipherUtil.hash("sha1",(getAndroidId(context) + DeviceInfoHelper.getProcessName(context)).getBytes()));
            }
            ConfigStore.putConfig(context, "IMEI_CONFIG", imei);
        }

        return imei;


    }


    /**
     * 获取Imsi
     *
     * @return imsi
     */
    public static String getImsi(Context context) {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android Q and later this returns an empty string.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
            imsi = telephonyManager.getSubscriberId();
        }
        return imsi;


    }

    /**
     * 获取设备Model
     *
     * @return Model
     */
    public static String getModel() {
        Build build = new Build();
        return build.MODEL;
    }

    /**
     * 获取设备系统版本
     *
     * @return OsVersion
     */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取设备经纬度
     *
     * @return location
     */
    public static Location getLocation(Context context) {
        // Starts from zeros so the caller still gets an object if the lookup fails.
        Location location = new Location();
        location.setAltitude(0);
        location.setLatitude(0);
        location.setLongitude(0);
        location.setTime(0);

        try {

            LocationHelper locationHelper = new LocationHelper(context);
            android.location.Location locationInfo = locationHelper.getLocation();
            // Updates are stopped once a location has been read; any exception, including a null
            // result, leaves the zero defaults.
            locationHelper.stopUpdates();

            location.setLongitude(locationInfo.getLongitude());
            location.setLatitude(locationInfo.getLatitude());
            location.setAltitude(locationInfo.getAltitude());
            location.setTime(locationInfo.getTime());
        } catch (Exception e) {

        }

        return location;

    }

    /**
     * 获取WiFi SSID
     *
     * @return wifi
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        return ssid;

    }

    public static String getAndroidId(Context context) {
        // The Secure ANDROID_ID key name is read through Settings.System.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the running process whose pid matches this one; an empty string is returned if
        // none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }

        }
        return "";
    }
}
