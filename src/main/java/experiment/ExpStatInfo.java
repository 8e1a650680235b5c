/*
 * Mutable holder of one task's progress that is passed to each ExpReportListener callback. The
 * reporters read its name, counts, state and parameters, which are set through plain setters with
 * no checks.
 */
package experiment;

import java.util.List;
import java.util.Map;

public class ExpStatInfo {

	private String name;

	/**
	 * Parameter names: the reporters look each one up in paramInfo and pair entry i with
	 * paramInd[i], so paramInd needs at least as many entries as items.
	 */
	private List<String> items;

	private int expNum;

	/**
	 * The 1-based index of the current experiment: the reporters treat iter == expNum as the last
	 * one, and MatlabExpReporter stores its state at status[iter - 1].
	 */
	private int iter;

	/**
	 * Holds one of the ExpReportListener codes, such as SUCCESS or SKIP.
	 */
	private int runningState;

	private Map<String, Object> paramInfo;

	private int[] paramInd;

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public int getExpNum() {
		return expNum;
	}

	public void setExpNum(int expNum) {
		this.expNum = expNum;
	}

	public int getIter() {
		return iter;
	}

	public void setIter(int iter) {
		this.iter = iter;
	}

	public int getRunningState() {
		return runningState;
	}

	public void setRunningState(int runningState) {
		this.runningState = runningState;
	}

	public Map<String, Object> getParamInfo() {
		return paramInfo;
	}

	public void setParamInfo(Map<String, Object> paramInfo) {
		this.paramInfo = paramInfo;
	}

	public int[] getParamInd() {
		return paramInd;
	}

	public void setParamInd(int[] paramInd) {
		this.paramInd = paramInd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
