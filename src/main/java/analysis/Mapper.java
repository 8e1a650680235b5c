/*
 * Single-method function turning one value into another, applied per cell by TensorData.map.
 */
package analysis;

/**
 * 数据集映射函数接口，用于将一个数据集的对象映射为同一个数据集的其他对象。可以灵活设计映射函数实现各种数据的组合分析。<br>
 *
 * @see  TensorData
 */
@FunctionalInterface
public interface Mapper<T1,T2>{
	public abstract T2 map(T1 t1);
}
