package matlab;

import com.alibaba.fastjson.JSON;

import experiment.ExpFramework;
import experiment.ExpHelper;

import java.util.Map;

import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;

/**
 * The exp framework for matlab
 *
 */
public class MatlabEF extends ExpFramework {

	private String script;

	/**
	 * Must be set with setProxy before excuteExp is called.
	 */
	private MatlabProxy proxy;

	/**
	 * Constructor
	 *
	 * @param name
	 *            the task name
	 * @param dbPath
	 *            the database path
	 * @param renew
	 *            whether renew
	 * @param script
	 *            the run script
	 */
	public MatlabEF(String name, String dbPath, boolean renew, String script,
			String json) {
		super(name, dbPath, renew);
		this.script = script;
		proxy = null;
	}

	@Override
	public String requestInputJson() {
		return null;
	}

	@Override
	public Map<String, Object> excuteExp(String params)
			throws MatlabInvocationException {
		// Calls script('params') and takes one return value; single quotes are doubled because
		// MATLAB escapes a quote inside a char literal that way.
		Object[] objs = proxy.returningEval(this.script + "('"
				+ params.replace("'", "''") + "')", 1);
		// The script must return a JSON string; the result is parsed into a map.
		String s = (String) objs[0];
		Map<String, Object> res = (Map<String, Object>) JSON.parse(s,
				ExpHelper.MYJSON_FEATURE);
		return res;
	}

	/**
	 * Set the matlab connection proxy
	 */
	public void setProxy(MatlabProxy proxy) {
		this.proxy = proxy;
	}

}
