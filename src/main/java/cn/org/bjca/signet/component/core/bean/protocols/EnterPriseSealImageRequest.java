package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealImageRequest extends MsspRequestAuthBase {

    private String imageID;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }
}
