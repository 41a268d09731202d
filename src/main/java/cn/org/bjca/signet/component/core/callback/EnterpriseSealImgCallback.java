package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;

public interface EnterpriseSealImgCallback {
    EnterpriseSealImg fetchSealImg();
}
