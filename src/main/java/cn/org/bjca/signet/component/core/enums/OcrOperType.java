package cn.org.bjca.signet.component.core.enums;

public enum OcrOperType {
    REGISTER, GET_INFO
}
