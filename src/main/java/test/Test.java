/*
 * Starts or reuses a hidden MATLAB session through matlabcontrol, changes to a working folder,
 * calls the MATLAB function expTest once with a JSON string argument, and prints the result both
 * raw and parsed. A disconnection listener then exits the JVM when the session ends.
 */
package test;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

public class Test {
    public static void main(String[] args) throws MatlabConnectionException, MatlabInvocationException {
        String startFile = "X:\\cjpProj\\论文资料\\联邦学习\\code";

        // Waits up to 30000 ms for a proxy, hides the MATLAB window, and reconnects to a session
        // this library controlled earlier when one is available.
        MatlabProxyFactoryOptions options = new MatlabProxyFactoryOptions.Builder()
                .setProxyTimeout(30000)
                .setHidden(true)
                .setUsePreviouslyControlledSession(true)
                .build();
        MatlabProxyFactory factory = new MatlabProxyFactory(options);
        MatlabProxy proxy = null;
        Map<String, Object> mp = new HashMap<>();
        mp.put("param1", 4);
        try {
            proxy = factory.getProxy();
            proxy.eval("cd '" + startFile + "';");

            for (int i = 0; i < 1; i++) {
                // mp serializes to {"param1":4}, so the evaluated text is expTest('{"param1":4}'),
                // and the 1 requests one return value.
                Object[] objs = proxy.returningEval("expTest('" + JSON.toJSONString(mp) + "')", 1);
                System.out.println(objs[0]);
                System.out.println(JSON.parse("" + objs[0]));
            }

            proxy.addDisconnectionListener(new MatlabProxy.DisconnectionListener() {
                @Override
                public void proxyDisconnected(MatlabProxy proxy) {
                    System.out.println("实验完成，程序将关闭...");
                    System.exit(0);
                }
            });
        } catch (MatlabConnectionException e) {
            e.printStackTrace();
        }

        System.out.println("matlab连接成功");
    }
}
