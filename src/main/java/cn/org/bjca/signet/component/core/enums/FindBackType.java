package cn.org.bjca.signet.component.core.enums;

public enum FindBackType {
    FINDBACK_USER, FINDBACK_ENTERPRISE
}
