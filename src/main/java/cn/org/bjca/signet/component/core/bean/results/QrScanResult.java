/*
 * Extends the base result with one string, scanCode, read and written through a plain accessor
 * pair.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class QrScanResult extends SignetBaseResult {

    private String scanCode;

    public String getScanCode() {

        return scanCode;
    }

    public void setScanCode(String scanCode) {

        this.scanCode = scanCode;
    }

}
