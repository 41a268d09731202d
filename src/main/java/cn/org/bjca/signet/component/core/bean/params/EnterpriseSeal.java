package cn.org.bjca.signet.component.core.bean.params;

public class EnterpriseSeal {

    private String imageID;
    private String name;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
