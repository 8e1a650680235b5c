/*
 * Single-method function that reduces an array of objects to one value of type T.
 */
package analysis;

public interface Aggregator<T> {
	T func(Object[] objs);
}
