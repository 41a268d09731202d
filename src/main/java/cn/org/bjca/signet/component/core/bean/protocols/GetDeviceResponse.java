/*
 * Response carrying a list of DeviceInfo entries alongside the base response fields; the accessors
 * are named getDevices and setDevices although the field is deviceInfo.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

import java.util.ArrayList;

public class GetDeviceResponse extends MsspResponseBase {
	private ArrayList<DeviceInfo> deviceInfo;

	public ArrayList<DeviceInfo> getDevices() {
		return deviceInfo;
	}

	public void setDevices(ArrayList<DeviceInfo> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
