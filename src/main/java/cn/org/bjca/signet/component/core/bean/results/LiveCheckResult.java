/*
 * Extends the base result with one string, bestFace, read and written through a plain getter and
 * setter.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class LiveCheckResult extends SignetBaseResult {

    private String bestFace;

    public String getBestFace() {

        return bestFace;
    }

    public void setBestFace(String bestFace) {

        this.bestFace = bestFace;
    }
}
