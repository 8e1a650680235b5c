/*
 * Console reporter that counts successes and skips and also records each experiment's state code
 * in a status array sized in startExps, so startExps must run before afterExpRunned. Progress
 * lines are throttled to the last experiment or to gaps over 1000 ms. They report counts and
 * elapsed time without parameters. finishAllExps prints the summary, and getStatus exposes the
 * per-experiment codes.
 */
package matlab;

import experiment.ExpReportListener;
import experiment.ExpStatInfo;

/**
 * EN Report the exp's runtime info and show in the console. CN 在控制台展现实验运行的一些信息
 *
 */
public class MatlabExpReporter implements ExpReportListener {

	private int finishedNum = 0;

	private int skipNum = 0;

	private long ct = 0;

	private long ct0 = 0;

	private int[] status;

	/**
	 * Number of afterExpRunned calls since startExps; the progress percentage uses this rather
	 * than iter.
	 */
	private int runned = 0;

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
		status = new int[info.getExpNum()];
		runned = 0;
	}

	@Override
	public boolean afterExpRunned(ExpStatInfo info) {
		++runned;
		boolean isShow = false;
		long ct1 = System.currentTimeMillis();
		if (info.getIter() == info.getExpNum() || ct1 - ct > 1000) {
			// show in the last time or every 1 sec time
			ct = ct1;
			isShow = true;
		}

		switch (info.getRunningState()) {
		case SUCCESS:
			++finishedNum;
			break;
		case SKIP:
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
		// iter is 1-based, so experiment 1 lands at index 0 of an array of expNum entries.
		status[info.getIter() - 1] = info.getRunningState();
		// print exp status
		if (isShow) {
			// Failures are derived as runned minus skipped minus finished, so RUNTIME_ERROR and
			// STORAGE_ERROR both fall into that count.
			double rate = runned * 10000 / info.getExpNum() / 100d;
			System.out.println("实验已进行了" + rate + "% (" + runned + "/"
					+ info.getExpNum() + ")" + "其中" + finishedNum + "个已完成，"
					+ skipNum + "个被跳过，" + (runned - skipNum - finishedNum)
					+ "个实验失败。目前实验执行了" + (ct1 - ct0) / 1e3 + "秒。");
		}
		return true;
	}

	@Override
	public void finishAllExps(ExpStatInfo info) {
		String name = info.getName();
		int expNum = info.getExpNum();
		// 显示任务完成情况
		System.out.println("实验任务\"" + name + "\"已完成！");
		System.out.println("实验一共有" + expNum + "个。此次实验任务完成了" + finishedNum + "个，跳过了"
				+ skipNum + "个，完成失败的有" + (expNum - skipNum - finishedNum) + "个。");
		long ct1 = System.currentTimeMillis();
		// 展示时间
		System.out.println("实验任务进行了" + (ct1 - ct0) / 1e3 + "s.");
	}

	/**
	 * Returns the live array, which is null before startExps; entries not yet run stay 0, the same
	 * value as SUCCESS.
	 */
	public int[] getStatus() {
		return status;
	}

}
