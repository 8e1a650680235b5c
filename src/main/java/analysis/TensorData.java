/*
 * Stores a dense grid of values where each dimension is a named index with its own ordered
 * attribute list, and every combination of attributes owns one cell. Cells live in a flat array.
 * Callers address them by 1-based per-dimension indexes, by a map from index name to attribute
 * value, or by the JSON text of such a map, and each form is converted down to the flat position.
 * Slicing, transposing and mapping each build a fresh tensor through initTensor and copy cell
 * references into it, while reduce folds the flat array in position order.
 */
package analysis;

import com.alibaba.fastjson.JSON;

import experiment.ExpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 张量数据类，实现了基本的数据集访问、映射、归约与转置功能。<br>
 * 数据展示与数据分析应放在子类中完成。
 */
@SuppressWarnings("unchecked")
public class TensorData<T> {
	/**
	 * Dimension names in order; a name's position is the dimension number used by every index
	 * array.
	 */
	private MappingList<String> indexNames;
	/**
	 * Attribute values of each dimension, parallel to indexNames.
	 */
	private MappingList<Object>[] items;
	private int itemNum;
	/**
	 * Total cell count, the product of all dimension sizes.
	 */
	private int dtNum;
	/**
	 * Flat cell storage; a cell never put stays null.
	 */
	private Object[] data;
	
	protected TensorData() {
	}
	
	/**
	 * 构造函数，按names的顺序排列各指标，itemLists给出各指标的属性值列表。
	 * @param names 指标名称数组
	 * @param itemLists 指标数据Map
	 */
	public TensorData(String[] names,Map<String,List<Object>> itemLists) {
		initTensor(names,itemLists);
	}
	
	/**
	 * Every name must be a key of itemLists, and the loop below looks each key back up in names,
	 * so the key set must equal the names. With no names, or a missing key, it only prints a
	 * message and leaves every field unset. An empty value list makes dtNum 0.
	 */
	protected void initTensor(String[] names,Map<String,List<Object>> itemLists) {
		boolean matched = names.length>0;

		for(String name:names) {
			if(!itemLists.containsKey(name)) {
				matched = false;
				break;
			}
		}
		if(matched) {
			indexNames = new MappingList<String>(names);
			itemNum = indexNames.size();
			items = (MappingList<Object>[]) new MappingList [itemNum];
			dtNum = 1;
			for(Map.Entry<String, List<Object>> ent:itemLists.entrySet()) {
				int pos = indexNames.checkPos(ent.getKey());
				items[pos] = new MappingList(ent.getValue().toArray());
				dtNum *= items[pos].size();
			}
			data = new Object[dtNum];
		}else {
			System.out.println("索引信息不匹配，无法构建张量数据！！");
		}
	}
	
	/**
	 * Shares the arrays of ref rather than copying them, so a later put on either tensor is seen
	 * by both.
	 */
	protected void shallowRef(TensorData<T> ref) {
		indexNames = ref.indexNames;
		items = ref.items;
		data = ref.data;
		itemNum = ref.itemNum;
		dtNum = ref.dtNum;
	}
	
	/**
	 * Mixed-radix conversion with the first dimension varying fastest. For sizes [2,3] and indexes
	 * [2,3], res = 1*1 + 2*2 = 5, the last of six cells. Any index outside 1..size, 0 included,
	 * gives -1 after every offending dimension is listed.
	 */
	protected int getIdbyIndexs(int[] indexs) {
		if (indexs.length!=itemNum) {
			System.out.println("索引维度不正确，索引失败，返回-1！！");
			return -1;
		}else {
			int res = 0;
			int p = 1;
			for(int i=0;i<itemNum;i++) {
				int t = indexs[i]-1;
				int sz = items[i].size();
				if(t<0||t>=sz) {
					List<Integer> ls = new ArrayList<Integer>();
					for(int j=0;j<itemNum;j++) {
						t = indexs[j]-1;
						if(t<0||t>=items[j].size()) {
							ls.add(j);
						}
					}
					System.out.println("第" + ls + "维索引超出范围，索引失败，返回-1！！");
					return -1;
				}
				res += t * p;
				p*=sz;
			}
			return res;
		}
	}
	
	/**
	 * Inverse of getIdbyIndexs: with sizes [2,3], id 5 gives 5%2=1 → 2, then 2%3=2 → 3, so [2,3].
	 */
	protected int[] getIndexsbyId(int k) {
		if (k<0||k>=dtNum) {
			System.out.println("数据范围不正确，返回null！！");
			return null;
		}else {
			int[] res = new int[itemNum];
			for(int i=0;i<itemNum;i++) {
				int dim = items[i].size();
				res[i] = k%dim+1;
				k/=dim;
			}
			return res;
		}
	}
	
	/**
	 * Dimensions not named in info, and names or values not found, keep index 0. Values are
	 * matched with equals, so a parsed number must have the same type as the stored attribute.
	 */
	private int[] getIndexsbyMap(Map<String,Object> info) {
		int[] index = new int[itemNum];
		for(Map.Entry<String,Object> ent:info.entrySet()) {
			int k = indexNames.checkPos(ent.getKey());
			if(k != -1) {
				int vk = items[k].checkPos(ent.getValue());
				if(vk != -1) {
					index[k] = vk+1;
				}else {
					System.out.println("属性\"" + ent.getKey() + "\":" + ent.getValue() + "不存在");
				}
			}else{
				System.out.println("项目\"" + ent.getKey() + "\"不存在");
			}
		}
		return index;
	}
	
	/**
	 * 根据json字符串获取数据
	 */
	public T get(String json) {
		Map<String,Object> info = (Map<String, Object>) JSON.parse(json,ExpHelper.MYJSON_FEATURE);
		return get(info);
	}
	
	/**
	 * 根据Map信息获取数据
	 */
	public T get(Map<String,Object> info) {
		return get(getIndexsbyMap(info));
	}
	
	/**
	 * 根据索引数组获取数据
	 */
	public T get(int[] inds) {
		// A map that leaves any dimension unset yields index 0 there, so the lookup fails and null
		// is returned.
		int p = getIdbyIndexs(inds);
		if(p==-1) {
			System.out.println("数据索引错误！！！");
			return null;
		}
		return (T)data[p];
	}
	
	/**
	 * 根据json字符串定位添加数据
	 */
	public boolean put(String json,T val) {
		Map<String,Object> info = (Map<String, Object>) JSON.parse(json,ExpHelper.MYJSON_FEATURE);
		return put(info,val);
	}
	
	/**
	 * 根据Map信息定位添加数据
	 */
	public boolean put(Map<String,Object> info,T val) {
		return put(getIndexsbyMap(info),val);
	}
	
	/**
	 * 根据索引数组定位添加数据
	 */
	public boolean put(int[] inds,T val) {
		int p = getIdbyIndexs(inds);
		if(p==-1) {
			System.out.println("数据索引错误！！！");
			return false;
		}
		// Overwrites whatever the cell held.
		data[p] = val;
		return true;
	}
	
	/**
	 * 根据json字符串获取子张量
	 */
	public TensorData<T> getSubTensor(String json) {
		Map<String,Object> info = (Map<String, Object>) JSON.parse(json,ExpHelper.MYJSON_FEATURE);
		return getSubTensor(info);
	}

	/**
	 * 根据Map获取子张量
	 */
	public TensorData<T> getSubTensor(Map<String,Object> info) {
		return getSubTensor(getIndexsbyMap(info));
	}
	
	/**
	 * 根据索引数组获取子张量，索引为0的维度保留在子张量中
	 */
	public TensorData<T> getSubTensor(int[] inds) {
		int[] inds2 = inds.clone();
		int n = 0;
		// Dimensions marked 0 stay free and keep their original order; all others are fixed at the
		// given index.
		for(int i=0;i<inds.length;i++) {
			if(inds[i]==0) n++;
		}
		int[] posLs = new int[n];
		for(int i=0,j=0;i<inds.length;i++) {
			if(inds[i]==0) posLs[j++]=i;
		}
		String[] names = new String[n];
		Map<String,List<Object>> itemLists = new HashMap<String,List<Object>>();
		for(int i=0;i<n;i++) {
			String name = indexNames.get(posLs[i]);
			names[i] = name;
			itemLists.put(name, items[posLs[i]].toList());
		}
		// With no 0 in inds the name list is empty, so initTensor refuses it, dtNum stays 0 and
		// the result holds no cells.
		TensorData<T> res = new TensorData<T>(names,itemLists);
		// Each cell of the smaller tensor is filled by writing its indexes into the free positions
		// of inds2 and reading the matching parent cell. For example, inds [0,2] on sizes [2,3]
		// copies parent cells [1,2] and [2,2]. A fixed index out of range makes the whole call
		// return null.
		for(int i=0;i<res.dtNum;i++) {
			int[] tmp = res.getIndexsbyId(i);
			for(int j=0;j<n;j++) {
				inds2[posLs[j]] = tmp[j];
			}	
			int tmp2 = getIdbyIndexs(inds2);
			if(tmp2 == -1) return null;
			res.data[i] = data[tmp2];
		}
		return res;
	}
	
	
	/**
	 * 映射函数
	 */
	public <Tout> TensorData<Tout> map(Mapper<T,Tout> mapper){
		// The result keeps the same dimensions and order, and mapper is called on each cell in
		// flat order, null cells included.
		Map<String,List<Object>> itemLists = new HashMap<String,List<Object>>();
		for(int i=0;i<itemNum;i++) {
			String name = indexNames.get(i);
			itemLists.put(name, items[i].toList());
		}
		TensorData<Tout> res = new TensorData<Tout>(indexNames.toArray(),itemLists);
		for(int i=0;i<dtNum;i++) {
			res.data[i] = mapper.map((T)data[i]);
		}
		return res;
	}
	
	/**
	 * 规约，所有元素按reducer定义的归约方式合并在一起
	 */
	public T reduce(Reducer<T> reducer) {
		// A null init makes the first cell the seed, and folding starts at the second; otherwise
		// every cell is folded into the init value.
		T res = reducer.init();
		int p=0;
		if(res==null) {
			res = (T)data[0];
			p++;
		}
		for(int i=p;i<dtNum;i++) {
			res = reducer.reduce(res, (T)data[i]);
		}
		return res;
	}
	
	/**
	 * inds is a 1-based permutation in which new dimension i is old dimension inds[i]-1, so [2,1]
	 * swaps two dimensions. The flag pass rejects repeats, since a repeat leaves some old
	 * dimension unmarked.
	 */
	public TensorData<T> transpose(int[] inds){
		String[] names = new String[itemNum];
		int[] flag = new int[itemNum];
		boolean valid = true;
		for(int i=0;i<itemNum;i++) {
			int t = inds[i]-1;
			if(t<0||t>=itemNum) {
				valid = false;
				break;
			}
			names[i] = indexNames.get(t);
			flag[t] = 1;
		}
		if(valid) {
			for(int i=0;i<flag.length;i++) {
				if(flag[i]==0) {
					valid = false; break;
				}
			}
		}
		if(!valid) {
			System.out.println("索引错误，无法转置。返回null");
			return null;
		}
		Map<String,List<Object>> itemLists = new HashMap<String,List<Object>>();
		for(int i=0;i<itemNum;i++) {
			String name = names[i];
			itemLists.put(name, items[inds[i]-1].toList());
		}
		
		TensorData<T> res = new TensorData<T>(names,itemLists);
		int[] inds1;
		int[] inds2 = new int[itemNum];
		for(int i=0;i<dtNum;i++) {
			inds1 = getIndexsbyId(i);
			// Reorders each old cell's indexes into the new dimension order to find its new
			// position.
			for(int j=0;j<itemNum;j++) inds2[j] = inds1[inds[j]-1];
			int k = res.getIdbyIndexs(inds2);
			res.data[k] = this.data[i];
		}
		return res;
	}
	
	/**
	 * 获取指标数
	 */
	public int getItemNum() {
		return itemNum;
	}
	
	/**
	 * 获取所有指标名称数组
	 */
	public String[] getIndexNames() {
		return indexNames.toArray();
	}
	
	/**
	 * 获取某一指标的所有属性值列表
	 * @param name 输入的指标名称
	 */
	public Object[] getAttrListByIndexNames(String name) {
		int t = indexNames.checkPos(name);
		if(t==-1) {
			System.out.println("输入的索引名称非法。返回null");
			return null;
		}
		return items[t].toArray();
	}
	
	/**
	 * 获取某一指标的所有属性数
	 * @param name 指标名称
	 */
	public int getAttrNumByIndexNames(String name) {
		int t = indexNames.checkPos(name);
		if(t==-1) {
			return 0;
		}
		return items[t].size();
	}
	
	/**
	 * 数据集大小，同元素个数
	 */
	public int size() {
		return dtNum;
	}
	
	/**
	 * 根据各指标的属性序号获取对应的属性值
	 * @param inds 指标属性序号列表
	 */
	public Object[] getAttrsByIndex(int[] inds) {
		if(inds.length!=itemNum) {
			System.out.println("索引序号的长度不匹配，返回null。");
			return null;
		}
		Object[] res = new Object[itemNum];
		for(int i=0;i<itemNum;i++) {
			// inds are 1-based, so the attribute position is inds[i]-1.
			res[i] = items[i].get(inds[i]-1);
		}
		return res;
	}

	/**
	 * 获取各指标的属性数列表
	 */
	public int[] getAttrNums() {
		int[] res = new int[itemNum];
		for(int i=0;i<itemNum;i++) res[i] = items[i].size();
		return res;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only the dimension names are listed, not the cells.
		sb.append("张量索引如下：" + JSON.toJSONString(getIndexNames()) + "\n");
		return sb.toString();
	}
	
	public Object[] toArray() {
		// Copy of the cell array in flat order; the cell objects themselves are shared.
		return data.clone();
	}
}
