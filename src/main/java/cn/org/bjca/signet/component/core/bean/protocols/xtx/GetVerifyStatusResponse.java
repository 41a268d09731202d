package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.protocols.ClientResponseBase;

public class GetVerifyStatusResponse extends ClientResponseBase {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String msspId;
        private String verifyId;

        public String getMsspId() {
            return msspId;
        }

        public void setMsspId(String msspId) {
            this.msspId = msspId;
        }

        public String getVerifyId() {
            return verifyId;
        }

        public void setVerifyId(String verifyId) {
            this.verifyId = verifyId;
        }
    }
}
