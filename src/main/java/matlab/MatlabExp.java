/*
 * Command-line entry that runs an experiment task in a hidden MATLAB session. main parses the
 * positional arguments and hands them to runExp. runExp builds a MatlabEF over the database at
 * startPath/dbPath with a SimpleExpReporter and connects a proxy. It changes MATLAB's working
 * directory to startPath, and only then gives the proxy to the task and runs it on the parsed JSON
 * parameters. With a non-zero autoExit the MATLAB session is closed afterwards.
 */
package matlab;

import experiment.ExpHelper;
import experiment.SimpleExpReporter;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

public class MatlabExp {

	/**
	 * Run exp
	 *
	 * @param args
	 *            1-name, 2-order path, 3-run script, 4-params, 5-renew flag,
	 *            6-autoExit flag, 7-database name policy
	 */
	public static void runExp(String name, String startPath, String scriptFile,
			String json, int renew, int autoExit, String dbPath) {

		// A hidden session, with a 30000 ms proxy timeout.
		MatlabProxyFactoryOptions options = new MatlabProxyFactoryOptions.Builder()
				.setProxyTimeout(30000).setHidden(true).build();
		MatlabProxyFactory factory = new MatlabProxyFactory(options);
		MatlabProxy proxy = null;
		MatlabEF exp = new MatlabEF(name, startPath + "/" + dbPath,
				renew == 1, scriptFile, json);

		// display spend time after experiment complete
		exp.setReportListener(new SimpleExpReporter());

		try {
			// After connecting, the cd command doubles single quotes in the path so the MATLAB
			// string literal stays intact.
			proxy = factory.getProxy();
			// change the workspace path
			proxy.eval("cd '" + startPath.replace("'", "''") + "';");

			exp.setProxy(proxy);
			// Closing the MATLAB window ends the whole JVM through System.exit(0), which also
			// stops any running task.
			proxy.addDisconnectionListener(new MatlabProxy.DisconnectionListener() {

				@Override
				public void proxyDisconnected(MatlabProxy proxy) {
					System.out.println("实验运行窗口关闭，程序将退出...");
					System.exit(0);
				}
			});

			if (exp.runTask(ExpHelper.parseInputJson(json)))
				System.out.println("实验任务顺利完成。");
			else
				System.out.println("实验任务执行失败！");

			if (autoExit != 0) {
				// exit closes MATLAB itself before the proxy link is dropped.
				proxy.exit();
				proxy.disconnect();
			} else {
				System.out.println("您可以浏览实验运行窗口。");
			}

		} catch (MatlabConnectionException | MatlabInvocationException e) {
			e.printStackTrace();
			// A session already started is closed on failure too, unless autoExit keeps it open.
			if (proxy != null && autoExit != 0) {
				try {
					proxy.exit();
				} catch (MatlabInvocationException e1) {
					e1.printStackTrace();
				}
				proxy.disconnect();
			}
		}

	}

	public static void main(String[] args) {
		// Check args
		if (args.length < 5) {
			System.out.println("参数不够，调用失败！！！");
			return;
		}
		int argIndex = 0;
		String name = null;
		String startPath = null;
		String scriptFile = null;
		String json = null;
		int renew = -1;
		int autoExit = 1;
		String dbPath = null;

		try {
			name = args[argIndex++];
			startPath = args[argIndex++];
			scriptFile = args[argIndex++];
			json = args[argIndex++];
			// A non-numeric renew or autoExit throws NumberFormatException, which is caught below
			// so that main returns without running.
			renew = Integer.parseInt(args[argIndex++]);
			if (argIndex < args.length)
				autoExit = Integer.parseInt(args[argIndex++]);
			if (argIndex < args.length)
				dbPath = args[argIndex++];
			else
				dbPath = "exp.db";
		} catch (Exception e) {
			System.out.println("参数格式错误，请重新输入。错误如下：");
			e.printStackTrace();
			return;
		}

		runExp(name, startPath, scriptFile, json, renew, autoExit, dbPath);
	}

}
