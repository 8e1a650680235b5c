/*
 * Keeps a fixed sequence of items with a hash index from item to position, so lookups in both
 * directions avoid scanning. The array is copied on entry and again by toArray. With duplicate
 * items, checkPos reports the last position.
 */
package analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappingList<T> {
	private T[] items;
	private Map<T,Integer> posOfItems = new HashMap<T,Integer>();
	private int size;
	public MappingList(T[] items) {
		size = items.length;
		this.items = items.clone();
		posOfItems = new HashMap<T,Integer>();
		for(int i=0;i<size;i++) {
			posOfItems.put(this.items[i], i);
		}
	}
	public int size() {
		return size;
	}
	public T get(int i) {
		return items[i];
	}
	public int checkPos(T item) {
		if(!posOfItems.containsKey(item)) return -1;
		return posOfItems.get(item);
	}
	public T[] toArray() {
		return items.clone();
	}
	public List<T> toList(){
		List<T> res = new ArrayList<T>();
		for(T t:items) {
			res.add(t);
		}
		return res;
	}
}
