/*
 * Checks MatlabHelper running a MATLAB function over a grid into exp.db, and its conversion of
 * stored values, including NaN and infinity markers, to a double vector.
 */
package matlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import analysis.TensorData;

public class MatlabHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final MatlabHelper helper = new MatlabHelper();

	@Test
	public void runExpStoresFunctionResults() throws Exception {
		File dir = tmp.getRoot();
		Files.copy(new File("examples/matlab/expTest.m").toPath(), new File(dir, "expTest.m").toPath());
		// x takes 1..3 and y takes 1..2, six runs; an all-zero status means each ran now and
		// succeeded.
		Map<String, Object> status = helper.runExp("demo", dir.getPath(), "expTest", "{\"x\":[%1:3%],\"y\":[%1:2%]}", 1, "exp.db");
		assertArrayEquals(new int[6], (int[]) status.get("expStatus"));
		TensorData<Object> values = helper.loadExpResult("demo", dir + "/exp.db").mapByRefString("value");
		// x varies fastest: 1,2,3 for y=1, then 2,4,6 for y=2; delta 0 requires exact values.
		assertArrayEquals(new double[] { 1, 2, 3, 2, 4, 6 }, helper.transToVec(values), 0);
	}

	@Test
	public void transToVecReadsMarkersAndRejectsOtherValues() {
		List<Object> cells = Arrays.<Object>asList(1, 2, 3, 4);
		TensorData<Object> data = new TensorData<Object>(new String[] { "i" }, Collections.singletonMap("i", cells));
		Object[] values = { 1.5, "_NaN_", "_Inf_", "-_Inf_" };
		for (int i = 0; i < 4; i++)
			data.put(new int[] { i + 1 }, values[i]);
		// The text markers become NaN and the two infinities; JUnit treats NaN as equal to NaN
		// here.
		assertArrayEquals(new double[] { 1.5, Double.NaN, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY },
				helper.transToVec(data), 0);
		data.put(new int[] { 2 }, "x");
		// The message numbers the bad cell from 1, matching the 1-based index given to put.
		assertEquals("第2个数字格式出错", assertThrows(NumberFormatException.class, () -> helper.transToVec(data)).getMessage());
	}
}
