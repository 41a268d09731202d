package cn.org.bjca.signet.component.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.InitCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.IdCardType;

import example.DeviceUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
public class CoreFlowTest {
    private MsspServer server;
    private DeviceUser user;
    private final Object[] result = new Object[1];

    @Before
    public void start() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean answered() {
        return result[0] != null;
    }

    @Test
    public void findBackThenInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(app, "张三", "110101199001011237", IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult r) {
                result[0] = r;
            }
        });
        user.waitFor(this::answered);
        FindBackUserResult found = (FindBackUserResult) result[0];
        System.out.println("FINDBACK " + found.getErrCode() + " " + found.getErrMsg() + " " + found.getMsspID());
        result[0] = null;
        SignetCoreApi.useCoreFunc(new InitCallBack(app, found.getMsspID(), AlgoPolicy.SHA1withRSA) {
            @Override
            public void onInitResult(SignetBaseResult r) {
                result[0] = r;
            }
        });
        user.waitFor(this::answered);
        SignetBaseResult init = (SignetBaseResult) result[0];
        System.out.println("INIT " + init.getErrCode() + " " + init.getErrMsg());
        assertEquals("0x00000000", init.getErrCode());
    }
}
