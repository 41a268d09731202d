/*
 * Models a certificate query reply whose payload sits in a nested Data object holding a
 * CertInfoBean list and a newVerifyId string; data and both of its fields stay null until set.
 */
package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.params.CertInfoBean;
import cn.org.bjca.signet.component.core.bean.protocols.ClientResponseBase;

import java.util.List;

public class QueryUserCertResponse extends ClientResponseBase {

    private QueryUserCertResponse.Data data;

    public QueryUserCertResponse.Data getData() {
        return data;
    }

    public void setData(QueryUserCertResponse.Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so code building it directly needs an enclosing response,
     * as in response.new Data().
     */
    public class Data{

        private List<CertInfoBean> certList;

        private String newVerifyId;

        public String getNewVerifyId() {
            return newVerifyId;
        }

        public void setNewVerifyId(String newVerifyId) {
            this.newVerifyId = newVerifyId;
        }

        public List<CertInfoBean> getCertList() {
            return certList;
        }

        public void setCertList(List<CertInfoBean> certList) {
            this.certList = certList;
        }
    }
}
