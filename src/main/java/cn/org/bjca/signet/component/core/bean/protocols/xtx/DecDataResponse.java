package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.protocols.ClientResponseBase;

public class DecDataResponse extends ClientResponseBase {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String newVerifyId;
        private String data;

        public String getNewVerifyId() {
            return newVerifyId;
        }

        public void setNewVerifyId(String newVerifyId) {
            this.newVerifyId = newVerifyId;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
