/*
 * Tests ExpHelper's range expansion and database tools, and ExpFramework task runs through
 * GridExp, each on a fresh database in a temporary folder.
 */
package experiment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExpFrameworkTest {
	/**
	 * Expands to a=[1,2] and b=[1,2,3], giving six experiments per task.
	 */
	public static final String GRID = "{\"a\":[%1:2%],\"b\":[%1:3%]}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String db() {
		return new File(tmp.getRoot(), "exp.db").getPath();
	}

	@Test
	public void parseInputJsonExpandsRanges() {
		// [%s:e%] steps by 1, and [%s:step:e%] stops at the last value not past e, as in 1:2:6
		// giving 1,3,5. [%n%] takes the map's value and %% becomes %.
		assertEquals("[1,2,3] [1,3,5] [0.5,1.5] [0.65,0.85,1.05] [7] 5%",
				ExpHelper.parseInputJson("[%1:3%] [%1:2:6%] [%0.5:2%] [%0.65:0.2:1.05%] [%n%] 5%%",
						Collections.singletonMap("n", "7")));
	}

	@Test
	public void showTaskInfoDelTaskAndClearDataBase() throws Exception {
		assertTrue(new GridExp("g1", db(), false, 0).runTask(ExpHelper.parseInputJson(GRID)));
		new GridExp("g2", db(), false, 0).runTask(ExpHelper.parseInputJson(GRID));
		String info = ExpHelper.showTaskInfo(db());
		assertTrue(info.contains("第1个实验名称是：g1") && info.contains("第2个实验名称是：g2"));
		assertTrue(info.contains("该任务一个包含6个实验，目前已完成6个实验。"));
		assertTrue(new GridExp("g1", db(), false, 0).delTask());
		assertFalse(ExpHelper.showTaskInfo(db()).contains("g1"));
		ExpHelper.clearDataBase(db());
		assertEquals("", ExpHelper.showTaskInfo(db()));
	}

	@Test
	public void failedRunIsNotStoredAndRerunSkipsStoredRuns() throws Exception {
		GridExp exp = new GridExp("t", db(), false, 0);
		// Runs with a=2 throw; since a varies fastest, the states alternate between success 0 and
		// failure -1.
		exp.failA = 2;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures the failure summary; finally restores stdout even if the run fails.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			assertTrue(exp.runTask(ExpHelper.parseInputJson(GRID)));
		} finally {
			System.setOut(out);
		}
		assertArrayEquals(new int[] { 0, -1, 0, -1, 0, -1 }, exp.states());
		assertTrue(buf.toString("UTF-8").contains("完成失败的有3个"));
		assertTrue(ExpHelper.showTaskInfo(db()).contains("目前已完成3个实验"));
		GridExp rerun = new GridExp("t", db(), false, 0);
		assertTrue(rerun.runTask(ExpHelper.parseInputJson(GRID)));
		// The rerun skips the three stored runs (1) and reruns only the failed ones, which now
		// succeed (0).
		assertArrayEquals(new int[] { 1, 0, 1, 0, 1, 0 }, rerun.states());
	}

	@Test
	public void addTaskErrorsAndListenerStop() throws Exception {
		GridExp stopped = new GridExp("t", db(), false, 2);
		// The listener returns false after the second run, which stops the task, yet runTask still
		// returns true.
		assertTrue(stopped.runTask(ExpHelper.parseInputJson(GRID)));
		assertTrue(ExpHelper.showTaskInfo(db()).contains("目前已完成2个实验"));
		GridExp other = new GridExp("t", db(), false, 0);
		// Task t already exists with other parameters; a scalar a below is a JSON format error.
		assertFalse(other.runTask("{\"a\":[1],\"b\":[1]}"));
		GridExp bad = new GridExp("u", db(), false, 0);
		assertFalse(bad.runTask("{\"a\":1,\"b\":[1]}"));
		// The first state recorded by afterTaskAdded carries each error code.
		assertEquals(ExpReportListener.PARAM_UNMATCH_ERROR, (int) other.added.get(0));
		assertEquals(ExpReportListener.JSONFORMAT_ERROR, (int) bad.added.get(0));
	}
}
