package cn.org.bjca.signet.component.core.enums;

public enum SignResultType {
    P7
}
