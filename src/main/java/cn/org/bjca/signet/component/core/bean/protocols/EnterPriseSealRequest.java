package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealRequest extends MsspRequestAuthBase {

}
