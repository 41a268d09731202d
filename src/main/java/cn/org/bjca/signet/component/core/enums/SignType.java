package cn.org.bjca.signet.component.core.enums;

public enum SignType {
    SIGN, AUTH
}
