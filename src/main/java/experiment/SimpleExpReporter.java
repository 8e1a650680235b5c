/*
 * Prints a task's progress to the console as ExpReportListener callbacks arrive. startExps must
 * come first, because it resets the success and skip counters and both clocks. afterExpRunned then
 * updates these per experiment, and finishAllExps reads them to print the summary and total
 * elapsed time. Progress lines are throttled by the ct clock, while RUNTIME_ERROR and
 * STORAGE_ERROR lines print on every call.
 */
package experiment;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * EN Report the exp's runtime info and show in the console. CN 在控制台的实验运行的步骤信息
 *
 */
public class SimpleExpReporter implements ExpReportListener {

	private int finishedNum = 0;

	private int skipNum = 0;

	/**
	 * Time of the last shown progress line in milliseconds; ct0 holds the start of the run, used
	 * for the total duration.
	 */
	private long ct = 0;

	private long ct0 = 0;

	/**
	 * EN The format of paramInfo. CN 展示参数信息的格式
	 */
	private String getParamInfo(List<String> items, Map<String, Object> params,
			int[] paramInd) {
		// Builds one tab-led segment per item, with the value rendered as JSON, e.g. item lr at
		// index 2 with value 0.1 gives "\tlr(2):0.1".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); ++i) {
			String itemStr = items.get(i);
			Object obj = params.get(itemStr);
			sb.append("\t" + itemStr + "(" + paramInd[i] + "):"
					+ JSON.toJSONString(obj));
		}
		return sb.toString();
	}

	@Override
	public void afterTaskAdded(ExpStatInfo info) {
		String name = info.getName();
		switch (info.getRunningState()) {
		case SUCCESS:
			System.out.println("实验任务" + name + "已成功添加至数据库！");
			break;
		case RUNTIME_ERROR:
			// never happen
			break;
		case STORAGE_ERROR:
			System.out.println("实验任务" + name + "向数据库添加任务的过程失败！");
			++skipNum;
			break;
		case JSONFORMAT_ERROR:
			System.out
					.println("添加实验任务" + name + "所使用的JSON数据格式有误，请核对！");
			break;
		case PARAM_UNMATCH_ERROR:
			System.out.println("实验任务" + name + "已存在且与当前任务不匹配！！！");
			break;
		default:
			break;
		}
	}

	@Override
	public void startExps(ExpStatInfo info) {
		finishedNum = 0;
		skipNum = 0;
		ct = ct0 = System.currentTimeMillis();
	}

	@Override
	public boolean afterExpRunned(ExpStatInfo info) {
		boolean isShow = false;
		long ct1 = System.currentTimeMillis();
		// ct only moves when a line is shown, so the 1000 ms gap is measured from the last shown
		// line, not from the previous experiment.
		if (info.getIter() == info.getExpNum() || ct1 - ct > 1000) {
			// show in the last time or every 1 sec time
			ct = ct1;
			isShow = true;
		}

		// The parameter text is built on every call, even when nothing will be printed.
		String paramInfoStr = getParamInfo(info.getItems(),
				info.getParamInfo(), info.getParamInd());
		switch (info.getRunningState()) {
		case SUCCESS:
			if (isShow)
				System.out.print("第" + info.getIter() + "个实验执行成功并保存。");
			++finishedNum;
			break;
		case SKIP:
			if (isShow)
				System.out.println("第" + info.getIter() + "个实验已存在！跳过该实验。");
			++skipNum;
			break;
		case RUNTIME_ERROR:
			System.out.println("第" + info.getIter() + "个实验执行失败！");
			break;
		case STORAGE_ERROR:
			System.out.println("第" + info.getIter() + "个实验执行成功，但保存失败！");
			break;
		case JSONFORMAT_ERROR: // will not happen
		case PARAM_UNMATCH_ERROR: // will not happen
		default:
			break;
		}
		// print exp status and params
		double rate = info.getIter() * 10000 / info.getExpNum() / 100d;
		if (isShow)
			System.out.println("实验已完成" + rate + "% (" + info.getIter() + "/"
					+ info.getExpNum() + ")。" + "实验的参数信息是：" + paramInfoStr);
		return true;
	}

	@Override
	public void finishAllExps(ExpStatInfo info) {
		String name = info.getName();
		int expNum = info.getExpNum();
		// 显示任务完成情况
		if (skipNum + finishedNum == expNum) {
			System.out.println("实验任务\"" + name + "\"顺利完成。");
			System.out.println("实验一共有" + expNum + "个。此次实验任务完成了" + finishedNum + "个，跳过了"
					+ skipNum + "个。");
		} else {
			System.out.println("实验任务\"" + name + "\"失败！");
			System.out.println("实验一共有" + expNum + "个。此次实验任务完成了" + finishedNum + "个，跳过了"
					+ skipNum + "个，完成失败的有" + (expNum - skipNum - finishedNum) + "个。");
		}
		long ct1 = System.currentTimeMillis();
		// 展示时间
		System.out.println("实验任务进行了" + (ct1 - ct0) / 1e3 + "s.");
	}

}
