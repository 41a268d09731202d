package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.protocols.ClientResponseBase;

public class ReqVerifyResponse extends ClientResponseBase {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String verifyId;

        public String getVerifyId() {
            return verifyId;
        }

        public void setVerifyId(String verifyId) {
            this.verifyId = verifyId;
        }
    }
}
