package cn.org.bjca.signet.component.core.enums;

public enum DataType {
    CLEAR_DATA, HASH_DATA
}
