package com.zl.bjca.requestBean;

public class DataParmBean {

    private KeyInfo keyInfo;
    private Data data;
    private String srcData;

    public KeyInfo getKeyInfo() {
        return keyInfo != null ? keyInfo : new KeyInfo();
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    public Data getData() {
        return data != null ? data : new Data();
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public static class KeyInfo {

        private String msspid;
        private String signCert;
        private String signCertSn;
        private String encCert;
        private String encCertSn;
        private String userName;

        public String getMsspid() {
            return msspid;
        }

        public void setMsspid(String msspid) {
            this.msspid = msspid;
        }

        public String getSignCert() {
            return signCert;
        }

        public void setSignCert(String signCert) {
            this.signCert = signCert;
        }

        public String getSignCertSn() {
            return signCertSn;
        }

        public void setSignCertSn(String signCertSn) {
            this.signCertSn = signCertSn;
        }

        public String getEncCert() {
            return encCert;
        }

        public void setEncCert(String encCert) {
            this.encCert = encCert;
        }

        public String getEncCertSn() {
            return encCertSn;
        }

        public void setEncCertSn(String encCertSn) {
            this.encCertSn = encCertSn;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public static class Data {

        private String userName;
        private String cardNum;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }
    }
}
