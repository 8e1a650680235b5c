/*
 * Gives script-side callers one object for managing experiments: loading stored results,
 * converting tensor data to a double array, serializing to JSON, and listing or clearing stored
 * tasks. runExp starts an experiment on a background thread and returns its reporter at once, so
 * the caller follows progress through the reporter's queue.
 */
package python;

import analysis.ExpResultSet;
import analysis.TensorData;

import com.alibaba.fastjson.JSON;

import experiment.ExpFramework;
import experiment.ExpHelper;

import java.io.FileNotFoundException;

public class PythonHelper {
	
	public ExpResultSet loadExpResult(String name, String dbPath) {
		ExpResultSet res = null;
		try{
			res = new ExpResultSet(name, dbPath);
		} catch (FileNotFoundException e) {};
		return res;
	}
	public double[] transToVec(TensorData data) {
		Object[] objs = data.toArray();
		int n = data.size();
		double[] res = new double[n];
		for (int i = 0; i < n; i++) {
			if (objs[i] instanceof Number) {
				Number num = (Number)objs[i];
				res[i] = num.doubleValue();
			} else if (objs[i] instanceof String) {
				String snum = (String) objs[i];
				// Non-finite values arrive as marker strings, e.g. [1, "_Inf_", 2.5] becomes [1.0,
				// Infinity, 2.5].
				if ("_NaN_".equals(snum)) {
					res[i] = Double.NaN;
				} else if ("_Inf_".equals(snum)) {
					res[i] = Double.POSITIVE_INFINITY;
				} else if ("-_Inf_".equals(snum)) {
					res[i] = Double.NEGATIVE_INFINITY;
				} else {
					// Positions in the message are 1-based.
					throw new NumberFormatException("第" + (i+1)+ "个数字格式出错");
				}
			} else {
				throw new NumberFormatException("第" + (i+1)+ "个非数字类型，无法解析。错误类型为" + objs[i].getClass() + ".");
			}
		}
		return res;
	}
	
	public String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}
	
	public PythonHelper get() {
		return this;
	}
	
	
	public static void main(String[] args) throws Exception {
		PythonHelper helper = new PythonHelper();
		long ct = System.currentTimeMillis();
		helper.runExp("test", "X:\\demoProj\\论文资料\\科研资料\\实验室\\张三\\实验框架\\", "X:\\demoProj\\论文资料\\科研资料\\实验室\\张三\\实验框架\\alg1.py", "{\"param1\":[%1:13%],\"param2\":[%1:11%],\"param3\":[%1:7%]}", 1, "exp.db");
		// Measures only until runExp returns, which happens as soon as the worker thread has
		// started.
		System.out.println("" + (System.currentTimeMillis() - ct)/1000.0);
	}

	public PythonExpReporter runExp(String name, String startPath, String scriptFile, String json, int renew, String dbPath) {
		PythonEF exp = new PythonEF(name, startPath + "/" + dbPath,  renew == 1, scriptFile, json);
		PythonExpReporter reporter = new PythonExpReporter(exp);
		// The listener is attached before the thread starts so the run's first callbacks reach the
		// reporter.
		exp.setReportListener(reporter);
		Thread thd = new MyThread(exp, ExpHelper.parseInputJson(json));
		thd.start();
		return reporter;
	}
	
	public String showTasks(String dbPath) {
		String res = null;
		try {
			res = ExpHelper.showTaskInfo(dbPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}
	public void setCreateTableSqlPath(String dbPath) {
		// The field is static, so it applies to every framework created afterwards.
		ExpFramework.CREATE_TABLE_SQL_PATH = dbPath;
	}
	
	public void clearTasks(String dbPath) {
		try {
			ExpHelper.clearDataBase(dbPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
