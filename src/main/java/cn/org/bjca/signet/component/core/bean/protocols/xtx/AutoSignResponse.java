package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.protocols.ClientResponseBase;

public class AutoSignResponse extends ClientResponseBase {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String signature;
        private String newVerifyId;
        private String cert;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getNewVerifyId() {
            return newVerifyId;
        }

        public void setNewVerifyId(String newVerifyId) {
            this.newVerifyId = newVerifyId;
        }

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }
}
