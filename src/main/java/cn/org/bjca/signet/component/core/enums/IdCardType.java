package cn.org.bjca.signet.component.core.enums;

public enum IdCardType {
    SF, XJ, HK, HZ, JL, GA, QT, SB, SG, JG, WZ, JI
}
