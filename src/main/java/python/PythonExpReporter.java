/*
 * Turns experiment callbacks into progress messages that a reader takes with get, which blocks
 * until one is queued. startExps resets the counters and allocates one status slot per experiment,
 * so it must run before afterExpRunned. Each finished experiment updates the counts and its slot,
 * and the boolean returned tells the framework whether to go on. finishAllExps queues a summary
 * and then the "#end" line as the last message.
 */
package python;

import experiment.ExpReportListener;
import experiment.ExpStatInfo;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PythonExpReporter implements ExpReportListener{

	private int finishedNum = 0;
	private int skipNum = 0;
	private long ct = 0;
	private long ct0 = 0;
	private int[] status;
	private int runned = 0;
	/**
	 * Volatile because stop is called from a different thread than the experiment thread that
	 * reads it in afterExpRunned.
	 */
	private volatile boolean cont = true;
	private BlockingQueue<String> freeQue = null;
	private PythonEF exp;

	public PythonExpReporter(PythonEF exp) {
		freeQue = new LinkedBlockingQueue<>();
		this.exp = exp;
	}
	
	private void print(Object str) {
		try {
			freeQue.put(str.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public String get() {
		String res = null;
		try {
			res = freeQue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
    public void afterTaskAdded(ExpStatInfo info) {
    	String name = info.getName();
        switch(info.getRunningState()) {
            case PARAM_UNMATCH_ERROR: print("实验任务" + name + "已存在且与当前任务不匹配！！！");break;
            case JSONFORMAT_ERROR: print("添加实验任务" + name + "所使用的JSON数据格式有误，请核对！");break;
            case STORAGE_ERROR: print("实验任务" + name +"向数据库添加任务的过程失败！");skipNum++;break;
            case SUCCESS: print("实验任务" + name + "已成功添加至数据库！");break;
            default: break;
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
    	runned++;
        boolean isShow = false;
        long ct1 = System.currentTimeMillis();
    	// Progress is shown for the last experiment, or when more than a second has passed since
    	// the previous report.
    	if (info.getIter() == info.getExpNum() || ct1 - ct > 1000) {
            ct = ct1;
            isShow = true;
        }
        switch(info.getRunningState()) {
            case STORAGE_ERROR: print("第"+info.getIter()+"个实验执行成功，但保存失败！");break;
            case RUNTIME_ERROR: print("第"+info.getIter()+"个实验执行失败！");break;
            case SUCCESS: finishedNum++; break;
            case SKIP: skipNum++;break;
            default: break;
        }
        // Iterations are numbered from 1, hence the offset into status.
        status[info.getIter() - 1] = info.getRunningState();
        if (isShow) {
            // integer division keeps two decimal places of the percentage
            double rate = runned * 10000 / info.getExpNum() / 100.0;
            // Failures are whatever ran but was neither a success nor a skip, so storage and
            // runtime errors both count here.
            print("实验已进行了" + rate + "% ("+ runned +"/"+info.getExpNum()+")"+"其中" + finishedNum + "个已完成，" + skipNum + "个被跳过，" + (runned - skipNum - finishedNum) + "个实验失败。目前实验执行了" + (double)(ct1 - ct0)/1000 + "秒。");
        }
        return cont;
    }

    @Override
    public void finishAllExps(ExpStatInfo info) {
        String name = info.getName();
        int expNum = info.getExpNum();
        print("实验任务\"" + name + "\"已完成！");
        // Failures here are counted against the total rather than against runned, so experiments
        // never reached after a stop count as failed.
        print("实验一共有" + expNum + "个。此次实验任务完成了"+ finishedNum + "个，跳过了" + skipNum + "个，完成失败的有" + (expNum- skipNum - finishedNum)  + "个。");
        long ct1 = System.currentTimeMillis();
        print("实验任务进行了" + (double) (ct1 - ct0)/1000 + "s.");
        print("#end");
    }
    public int[] getStatus() {
		return status;
    }
    
	public void stop() {
		this.cont = false;
	}
	
	public Map<String, Object> getLastExpStatus() {
		return exp.getLastExpStatus();
	}
}
