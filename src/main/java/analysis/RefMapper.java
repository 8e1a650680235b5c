/*
 * Turns a path such as stats.values[2] into a list of map keys and list positions, then follows
 * that path through each experiment result to pick out one value of the requested type.
 */
package analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
class RefMapper<T> implements Mapper<ExpResult,T>{
	private List<Object> ls;
	private Class<T> cls;
	public RefMapper(String ref,Class<T> cls) {
		this.cls = cls;
		// A leading key without a dot gets one, so a and .a parse alike.
		if (ref.length()>0 && ref.charAt(0)!='[' && ref.charAt(0)!='.') ref = "." + ref;
		String pat = "(\\.([a-zA-Z_$][a-zA-Z0-9_$]*)|(\\[\\d+\\]))*";
		if(ref.matches(pat)) {
	        ls = new ArrayList<Object>();
	        int m = ref.length();
	        // Splits at each dot or bracket, so stats.values[2] gives [stats, values, 2]. An empty
	        // ref yields an empty path, and map then returns the whole result.
	        for(int p=0;p<m;) {
	        	int i=p+1;
	        	while(i<m && !(ref.charAt(i)=='.'||ref.charAt(i)=='[')) i++;
	        	if(ref.charAt(p)=='.') {
	        		ls.add(ref.substring(p+1, i));
	        	}else if(ref.charAt(p)=='[') {
	        		ls.add(new Integer(ref.substring(p+1, i-1)));
	        	}
	        	p = i;
	        }
		}else {
			// A ref that does not match leaves ls null, which check reports as false.
			return;
		}
	}
	
	@Override
	public T map(ExpResult er) {
		Object res = er.getResult();
		for(Object obj:this.ls) {
			if(obj instanceof Integer) {
				List ls = (List)res;
				int p = (int)obj;
				// Bracket numbers are 1-based, so [2] reads the element at position 1.
				p--;
				if(p<0||p>=ls.size()) {
					throw new ArrayIndexOutOfBoundsException(p);
				}
				res = ls.get(p);
			}else {
				Map mp = (Map) res;
				String s = (String)obj;
				if(!mp.containsKey(s)) {
					// A missing key throws rather than yielding null.
					throw new NullPointerException();
				}
				res = mp.get(s);
			}
		}
		if(cls.isAssignableFrom(res.getClass())) {
			return (T)res;
		}
		throw new ClassCastException("In RefMapper, " + res.getClass() + " cannot be cast to " + cls);
	}
	
	public boolean check() {
		if(ls!=null) return true;
		return false;
	}
}
