package cn.org.bjca.signet.component.core.bean.params;

public class IdCardTypeInfo {

}
