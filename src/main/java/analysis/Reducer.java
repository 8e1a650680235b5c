package analysis;

/**
 * 数据集归约函数接口，初始设计用于对一个数据集所有元素依次作用，得到一个总的结果<br>
 * 默认规定输入两个元素结果相同
 *
 */
public interface Reducer<T> {
	/**
	 * 初值生成函数，返回null表示使用数据集合中第一个元素作为初值，否则返回的结果将作为归约起始值与剩余元素开始作用归约
	 * @return 初值
	 */
	public T init();
	/**
	 * 归约函数，如性质不清可实现 f(a,b)=f(b,a) 和 f(f(a,b),c) = f(a,f(b,c))  
	 * @param res 历史结果值，初始化为init()的返回值或数据集第一个元素
	 * @param val 当前参与归约的元素
	 * @return 新的历史结果值
	 */
	public T reduce(T res,T val);
}
