// Stand-in for the face SDK's cn.valnetia.liveness.LivenessTypeEnum (the liveness actions; only those used).
package cn.valnetia.liveness;

public enum LivenessTypeEnum {
    Eye,
    HeadLeftOrRight
}
