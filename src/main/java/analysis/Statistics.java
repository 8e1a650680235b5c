/*
 * Keeps a reference to the experiment result set passed in at construction.
 */
package analysis;

public class Statistics {
	private ExpResultSet ers;
	public Statistics(ExpResultSet ers) {
		this.ers = ers;
	}
}
