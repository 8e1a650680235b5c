/*
 * Runs example.CircleInter in a child JVM inside a temporary folder. It checks that the task
 * reports success and that exp.db holds 3200 experiment rows, matching the task's count.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CircleInterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Starts CircleInter.main as a user would, in a folder holding 1.json and db/createTable.sql.
	 */
	@Test
	public void mainStoresOneRowPerCombination() throws Exception {
		File dir = tmp.getRoot();
		// The sources resolve against the test's working directory, while the child program reads
		// its copies from dir.
		Files.copy(new File("1.json").toPath(), new File(dir, "1.json").toPath());
		new File(dir, "db").mkdir();
		Files.copy(new File("db/createTable.sql").toPath(), new File(dir, "db/createTable.sql").toPath());
		File log = new File(dir, "out.txt");
		// Uses the same JVM and classpath, with dir as working directory so exp.db is written
		// there; error output goes into out.txt as well.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "example.CircleInter").directory(dir)
				.redirectErrorStream(true).redirectOutput(log).start();
		assertEquals(0, p.waitFor());
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// Passing out as the message shows the program's output when the success line is missing.
		assertTrue(out, out.contains("实验任务\"circle\"顺利完成。"));
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "exp.db"));
				ResultSet rs = conn.createStatement().executeQuery(
						"select expNum, (select count(*) from exp) from task")) {
			assertTrue(rs.next());
			assertEquals(3200, rs.getInt(1));
			assertEquals(3200, rs.getInt(2));
		}
	}
}
