package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuInitRequest extends MsspRequestAuthBase {

    private String id;
    private String image;

    public UserSignDocuInitRequest() {
        super();
    }

    public UserSignDocuInitRequest(String accessToken) {
        super(accessToken);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
