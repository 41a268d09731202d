package cn.org.bjca.signet.component.core.enums;

public enum AlgoPolicy {
    SHA1withRSA, SHA256withRSA, SM3withSM2
}
