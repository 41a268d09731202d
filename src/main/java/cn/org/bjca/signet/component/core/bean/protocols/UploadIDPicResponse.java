package cn.org.bjca.signet.component.core.bean.protocols;

public class UploadIDPicResponse extends MsspResponseBase {

    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
