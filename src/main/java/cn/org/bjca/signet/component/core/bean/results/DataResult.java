package cn.org.bjca.signet.component.core.bean.results;

public class DataResult extends SignetBaseResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
