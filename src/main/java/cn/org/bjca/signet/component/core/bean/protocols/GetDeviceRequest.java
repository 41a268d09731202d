/*
 * Authenticated request that adds no fields; both constructors pass straight to
 * MsspRequestAuthBase, with or without a user ID.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class GetDeviceRequest extends MsspRequestAuthBase {
	
	public GetDeviceRequest() {
		super();
	}
	
	public GetDeviceRequest(String userId) {
		super(userId);
	}
}
