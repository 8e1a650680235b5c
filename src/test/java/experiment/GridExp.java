/*
 * Test experiment driven by runTask: each params JSON yields a result map or an exception. The
 * listener records each added task's state and can stop the run early.
 */
package experiment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test experiment over the params a and b: stores {"v":[a,b],"s":a*b}, throws where a equals failA.
 */
public class GridExp extends ExpFramework {
	/**
	 * The grids in the tests start at 1, so the default 0 fails nothing.
	 */
	public int failA = 0;
	public final List<Integer> added = new ArrayList<Integer>();

	public GridExp(String name, String path, boolean renew, int stopAfter) {
		super(name, path, renew);
		setReportListener(new SimpleExpReporter() {
			@Override
			public void afterTaskAdded(ExpStatInfo info) {
				added.add(info.getRunningState());
				super.afterTaskAdded(info);
			}

			@Override
			public boolean afterExpRunned(ExpStatInfo info) {
				super.afterExpRunned(info);
				// Returning false stops the task, so stopAfter 2 ends it after the second
				// experiment.
				return info.getIter() != stopAfter;
			}
		});
	}

	@Override
	public String requestInputJson() {
		return null;
	}

	@Override
	public Map<String, Object> excuteExp(String params) throws Exception {
		Map<String, Object> mp = JSON.parseObject(params);
		// fastjson gives small integers as Integer; any other number type would fail this cast.
		int a = (Integer) mp.get("a");
		int b = (Integer) mp.get("b");
		if (a == failA)
			throw new Exception("失败");
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("v", Arrays.asList(a, b));
		res.put("s", a * b);
		return res;
	}

	public int[] states() {
		return (int[]) getLastExpStatus().get("expStatus");
	}
}
