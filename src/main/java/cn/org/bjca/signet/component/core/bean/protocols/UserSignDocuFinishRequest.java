/*
 * Authenticated request that finishes a document signing task by sending the task ID together with
 * the signature bytes.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuFinishRequest extends MsspRequestAuthBase {

    private String taskID;

    /**
     * The array is stored and returned as the same reference, so any later change the caller makes
     * to it shows through.
     */
    private byte[] signData;

    public UserSignDocuFinishRequest() {
        super();
    }

    public UserSignDocuFinishRequest(String userId) {
        super(userId);
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }
}
