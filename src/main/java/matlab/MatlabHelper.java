/*
 * Helper methods for loading stored results, converting tensors to double arrays, running a task,
 * and listing or clearing tasks in a database. runExp follows the command-line runner in MatlabExp
 * but uses a MatlabExpReporter. It disconnects rather than exiting MATLAB and returns the task's
 * last status map. Errors are printed rather than thrown, so callers get null or no output on
 * failure.
 */
package matlab;

import analysis.ExpResultSet;
import analysis.TensorData;

import com.alibaba.fastjson.JSON;

import experiment.ExpFramework;
import experiment.ExpHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

public class MatlabHelper {

	/**
	 * Returns null when the database file is missing, after printing that file's absolute path.
	 */
	public ExpResultSet loadExpResult(String name, String dbPath) {
		ExpResultSet res = null;
		try {
			res = new ExpResultSet(name, dbPath);
		} catch (FileNotFoundException e) {
			File fin = new File(dbPath);
			System.out.println("文件" + fin.getAbsolutePath() + "不存在！");
		}
		return res;
	}

	/**
	 * Each element must be a Number or one of the markers _NaN_, _Inf_ or -_Inf_, which map to the
	 * matching double values. Anything else throws NumberFormatException with its 1-based
	 * position.
	 */
	public double[] transToVec(TensorData data) {
		Object[] objs = data.toArray();
		// The length comes from data.size(), so toArray has to supply at least that many elements.
		int n = data.size();
		double[] res = new double[n];
		for (int i = 0; i < n; i++) {
			if (objs[i] instanceof Number) {
				Number num = (Number) objs[i];
				res[i] = num.doubleValue();
			} else if (objs[i] instanceof String) {
				String snum = (String) objs[i];
				if ("_NaN_".equals(snum))
					res[i] = Double.NaN;
				else if ("_Inf_".equals(snum))
					res[i] = Double.POSITIVE_INFINITY;
				else if ("-_Inf_".equals(snum))
					res[i] = Double.NEGATIVE_INFINITY;
				else
					throw new NumberFormatException("第" + (i + 1) + "个数字格式出错");
			} else
				throw new NumberFormatException("第" + (i + 1) + "个非数字类型，无法解析。错误类型为"
						+ objs[i].getClass() + ".");
		}
		return res;
	}

	public String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * Run exp
	 *
	 * @param name
	 *            the task name
	 * @param startPath
	 *            the working directory of matlab
	 * @param scriptFile
	 *            the run script
	 * @param json
	 *            the params
	 * @param renew
	 *            the renew flag
	 * @param dbPath
	 *            the database name relative to startPath
	 */
	public Map<String, Object> runExp(String name, String startPath,
			String scriptFile, String json, int renew, String dbPath) {

		MatlabProxyFactoryOptions options = new MatlabProxyFactoryOptions.Builder()
				.setProxyTimeout(30000).setHidden(true).build();
		MatlabProxyFactory factory = new MatlabProxyFactory(options);
		MatlabProxy proxy = null;
		MatlabEF exp = new MatlabEF(name, startPath + "/" + dbPath,
				renew == 1, scriptFile, json);

		// display spend time after experiment complete
		MatlabExpReporter reporter = new MatlabExpReporter();
		exp.setReportListener(reporter);
		Map<String, Object> res = null;

		try {
			// The proxy reaches the task only after the cd command, so experiments run with
			// startPath as MATLAB's working directory.
			proxy = factory.getProxy();
			// change the workspace path
			proxy.eval("cd '" + startPath.replace("'", "''") + "';");

			exp.setProxy(proxy);

			if (exp.runTask(ExpHelper.parseInputJson(json)))
				System.out.println("实验任务顺利完成。");
			else
				System.out.println("实验任务执行失败！");

			// The link is dropped before the status is read, and the MATLAB session itself is left
			// open.
			proxy.disconnect();
			// Stays null when connecting or evaluating fails.
			res = exp.getLastExpStatus();

		} catch (MatlabConnectionException | MatlabInvocationException e) {
			e.printStackTrace();
			if (proxy != null)
				proxy.disconnect();
		}

		return res;

	}

	/**
	 * Show all tasks' information in databases
	 */
	public void showTasks(String dbPath) {
		try {
			System.out.println(ExpHelper.showTaskInfo(dbPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the path of create table sql file.
	 */
	public void setCreateTableSqlPath(String dbPath) {
		// The argument is stored as the SQL file path in a static field shared by all ExpFramework
		// instances.
		ExpFramework.CREATE_TABLE_SQL_PATH = dbPath;
	}

	/**
	 * Clear all tasks and datatables in databases.
	 */
	public void clearTasks(String dbPath) {
		try {
			ExpHelper.clearDataBase(dbPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

}
