/*
 * Runs the six-run grid experiment into a fresh database before each test. Each test then checks
 * how ExpResultSet reads it back: by parameter JSON or 1-based index, as sub-tensors, mapped to
 * TensorData, reduced and transposed, and with null or an exception on bad input.
 */
package analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import experiment.ExpFrameworkTest;
import experiment.ExpHelper;
import experiment.GridExp;

public class ExpResultSetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ExpResultSet ers;

	@Before
	public void storeTask() throws Exception {
		String db = new File(tmp.getRoot(), "exp.db").getPath();
		// Stores six runs under task t: a over 1..2 times b over 1..3.
		new GridExp("t", db, false, 0).runTask(ExpHelper.parseInputJson(ExpFrameworkTest.GRID));
		ers = new ExpResultSet("t", db);
	}

	@Test
	public void getSliceMapReduceTranspose() {
		assertEquals(Arrays.asList(2, 3), ((Map<?, ?>) ers.get("{\"a\":2,\"b\":3}").getResult()).get("v"));
		ExpResultSet sub = ers.getSubTensor("{\"a\":2}");
		assertArrayEquals(new String[] { "b" }, sub.getIndexNames());
		// Indices are 1-based, so position 3 along b in the slice a=2 picks b=3, and the params
		// are {2,3}.
		assertArrayEquals(new Object[] { 2, 3 }, sub.get(new int[] { 3 }).getParams());
		TensorData<Integer> s = ers.mapByRefString("s", Integer.class);
		// a varies fastest and s = a*b: (1,1)=1, (2,1)=2, (1,2)=2, (2,2)=4, (1,3)=3, (2,3)=6.
		assertArrayEquals(new Object[] { 1, 2, 2, 4, 3, 6 }, s.toArray());
		// 1+2+2+4+3+6 = 18.
		assertEquals(Integer.valueOf(18), s.reduce(new Reducer<Integer>() {
			public Integer init() {
				return null;
			}

			public Integer reduce(Integer res, Integer val) {
				return res + val;
			}
		}));
		// Swapping the dimensions makes b vary fastest: 1,2,3 for a=1, then 2,4,6 for a=2.
		assertArrayEquals(new Object[] { 1, 2, 3, 2, 4, 6 }, s.transpose(new int[] { 2, 1 }).toArray());
	}

	@Test
	public void outOfRangeIndexGivesNull() {
		// a has only two values, so index 3 is out of range.
		assertNull(ers.get(new int[] { 3, 1 }));
		// b has three values, so 4 is out of range.
		assertNull(ers.getSubTensor(new int[] { 0, 4 }));
		// Repeating dimension 1 is not a permutation.
		assertNull(ers.transpose(new int[] { 1, 1 }));
	}

	@Test
	public void loadFromFileWithoutTasksThrows() throws Exception {
		String empty = tmp.newFile("empty.db").getPath();
		// An empty file holds no task t, and the constructor throws.
		assertThrows(RuntimeException.class, () -> new ExpResultSet("t", empty));
	}

	@Test
	public void refMapperIndexAndBadRef() {
		// v holds [a,b] and ref indices are 1-based, so v[2] yields b for each run.
		assertArrayEquals(new Object[] { 1, 1, 2, 2, 3, 3 }, ers.mapByRefString("v[2]").toArray());
		assertArrayEquals(new Object[] { 1, 1, 2, 2, 3, 3 }, ers.mapByRefString(".v[2]").toArray());
		// The unclosed bracket fails check(), and mapByRefString given it throws a
		// NullPointerException.
		assertFalse(new RefMapper<Object>("v[x", Object.class).check());
		assertThrows(NullPointerException.class, () -> ers.mapByRefString("v[x"));
		// v has two elements, so v[3] is out of bounds.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ers.mapByRefString("v[3]"));
	}
}
