/*
 * Runs Python scripts through PythonHelper into a temporary exp.db and reads each reporter's
 * messages to the end. It checks stored values and per-run status, a stopped run resumed later,
 * and a script with heavy error output.
 */
package python;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PythonHelperTest {
	private static final String SCRIPT = new File("examples/python/alg1.py").getAbsolutePath();
	private static final String GRID = "{\"x\":[%1:3%],\"y\":[%1:2%]}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final PythonHelper helper = new PythonHelper();

	private static List<String> messages(PythonExpReporter reporter) {
		List<String> res = new ArrayList<String>();
		// Blocks on get() until the run sends #end, which is kept in the list; the empty start
		// value only lets the loop begin.
		for (String m = ""; !m.equals("#end");)
			res.add(m = reporter.get());
		return res;
	}

	private double[] stored() {
		return helper.transToVec(helper.loadExpResult("demo", tmp.getRoot() + "/exp.db").mapByRefString("value"));
	}

	@Test
	public void runExpStoresScriptResults() {
		List<String> msgs = messages(helper.runExp("demo", tmp.getRoot().getPath(), SCRIPT, GRID, 1, "exp.db"));
		assertTrue(msgs.toString(), msgs.contains("实验任务\"demo\"已完成！"));
		assertArrayEquals(new double[] { 1, 2, 3, 2, 4, 6 }, stored(), 0);
	}

	/**
	 * The timeout makes a run that never finishes fail instead of hanging the build.
	 */
	@Test(timeout = 60000)
	public void scriptWritingMuchToStandardErrorFinishes() throws Exception {
		File script = tmp.newFile("noisy.py");
		// Writes 80,000 characters to standard error, then prints its result JSON between the two
		// marker lines.
		Files.write(script.toPath(), ("import sys\nsys.stderr.write('warning ' * 10000)\n"
				+ "print('==>**ResultJson**<==')\nprint('{\"value\": 1}')\nprint('==>**End**<==')\n")
				.getBytes(StandardCharsets.UTF_8));
		PythonExpReporter reporter = helper.runExp("noisy", tmp.getRoot().getPath(), script.getPath(), "{\"x\":[1]}", 1, "exp.db");
		messages(reporter);
		assertArrayEquals(new int[1], reporter.getStatus());
	}

	@Test
	public void stopHaltsRunAndRerunSkipsStoredRuns() {
		PythonExpReporter reporter = helper.runExp("demo", tmp.getRoot().getPath(), SCRIPT, GRID, 1, "exp.db");
		reporter.stop();
		// Stopped right after starting, the task keeps only its first finished run.
		messages(reporter);
		assertTrue(helper.showTasks(tmp.getRoot() + "/exp.db").contains("目前已完成1个实验"));
		reporter = helper.runExp("demo", tmp.getRoot().getPath(), SCRIPT, GRID, 0, "exp.db");
		messages(reporter);
		// The first combination is already stored (1) and skipped; the other five run now (0).
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, reporter.getStatus());
		assertArrayEquals(new double[] { 1, 2, 3, 2, 4, 6 }, stored(), 0);
	}
}
