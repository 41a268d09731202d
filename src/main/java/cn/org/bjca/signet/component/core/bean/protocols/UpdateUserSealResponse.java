package cn.org.bjca.signet.component.core.bean.protocols;

public class UpdateUserSealResponse extends MsspResponseBase {

}
