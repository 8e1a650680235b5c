/*
 * Loads the results of one named task from an SQLite database into a tensor of ExpResult, with one
 * cell per parameter combination, and records which dimensions were fixed each time it is sliced.
 * The task row supplies the dimension names and their attribute lists. Each experiment row
 * supplies 1-based attribute indexes, a JSON result and a finish time. Mapping by a reference path
 * turns each cell's result into the value found at that path.
 */
package analysis;

import com.alibaba.fastjson.JSON;

import experiment.ExpHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实验数据集
 *
 */
public class ExpResultSet extends TensorData<ExpResult>{
	private String name;
	private String dbPath;
	/**
	 * Maps each dimension pinned while slicing to its fixed attribute value; it is empty for a
	 * freshly loaded set.
	 */
	private Map<String,Object> header;
	
	public ExpResultSet(String name) throws FileNotFoundException {
		this(name,"exp.db");
	}
	
	/**
	 * Used only for slicing: the fields are filled afterwards from the shared tensor.
	 */
	private ExpResultSet() {
		header = new HashMap<String,Object>();
	}
	
	@SuppressWarnings("unchecked")
	public ExpResultSet(String name,String dbPath) throws FileNotFoundException {
		super();
		header = new HashMap<String,Object>();
		// The file must already exist; otherwise no connection is opened.
		File fin = new File(dbPath);
		if(!fin.exists()) {
			throw new FileNotFoundException();
		}
		String sqlSel = "SELECT * from \"main\".\"task\" where name=?";
		String sqlSelExps = "SELECT * from \"main\".\"exp\" where taskName=?";
		
		this.name = name;
		this.dbPath = dbPath;
		Connection conn = null;
		try {
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
			PreparedStatement ps1 = conn.prepareStatement(sqlSel);
			ps1.setString(1, name);
			ResultSet rs = ps1.executeQuery();
			if(rs.next()) {
				// items is a JSON list of dimension names, and paramJson maps each name to its
				// attribute list. Together they fix the tensor shape before any result is stored.
				List<String> ls1 = (List<String>) JSON.parse(rs.getString("items"), ExpHelper.MYJSON_FEATURE);
				Map<String,List<Object>> paramsMp = (Map<String,List<Object>>) JSON.parse(rs.getString("paramJson"), ExpHelper.MYJSON_FEATURE);
				rs.close();
				ps1.close();
				String[] s1Arr = new String[ls1.size()];
				for(int i=0;i<s1Arr.length;i++) {
					s1Arr[i] = ls1.get(i);
				}
				initTensor(s1Arr, paramsMp);
				ps1 = conn.prepareStatement(sqlSelExps);
				ps1.setString(1, name);
				rs = ps1.executeQuery();
				while(rs.next()) {
					String params = rs.getString("params");
					String resultJson = rs.getString("resultJson");
					long finishedTime = rs.getLong("finishedTime");

					int itemNum = getItemNum();
					// params holds one 1-based attribute index per dimension, in the order of
					// items; the indexes are turned back into attribute values for the ExpResult.
					List<Integer> ls = (List<Integer>) JSON.parse(params);
					int[] paramArr = new int[itemNum];
					// Copies only as many positions as there are names, so a params list shorter
					// than that throws and the load fails.
					for(int i=0;i<s1Arr.length;i++) {
						paramArr[i] = ls.get(i);
					}
					Object[] paramObjArr = getAttrsByIndex(paramArr);
					Object result = JSON.parse(resultJson, ExpHelper.MYJSON_FEATURE);
					// finishedTime is read as epoch milliseconds.
					Date fTime = new Date(finishedTime);
					ExpResult er = new ExpResult(name,paramObjArr,result,fTime);
					// A later row with the same indexes replaces an earlier one in the same cell.
					put(paramArr,er);
				}
				rs.close();
				ps1.close();
			}else {
				// With no task row the tensor stays uninitialized and holds no cells.
				System.out.println("表格未找到");
			}
		} catch (Exception e) {
			// Any failure, bad JSON included, is rethrown unchecked; the finally block still
			// closes the connection.
			throw new RuntimeException("读取实验数据失败", e);
		} finally {
			try {
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("任务名称是：" + name + "\n");
		if(header.size()>0) {
			sb.append("这是一个子任务，子任务参数为：" + JSON.toJSONString(header) + "\n");
		}
		System.out.println("该实验的数据如下：");
		sb.append(super.toString());
		return sb.toString();
	}
	
	@Override
	public ExpResultSet getSubTensor(String json) {
		// The parent resolves the text or map to indexes and calls getSubTensor(int[]), which
		// dispatches to the override below, so the cast holds.
		return (ExpResultSet) super.getSubTensor(json);
	}
	@Override
	public ExpResultSet getSubTensor(Map<String,Object> info) {
		return (ExpResultSet) super.getSubTensor(info);
	}
	@Override
	public ExpResultSet getSubTensor(int[] inds) {
		// Shares the slice's arrays instead of copying them, then adds the naming and header state
		// that the base slice lacks.
		ExpResultSet res = new ExpResultSet();
		TensorData<ExpResult> tmp = super.getSubTensor(inds);
		if(tmp == null) return null;
		res.shallowRef(tmp);
		res.name = name;
		res.dbPath = dbPath;
		String[] names = getIndexNames();
		res.header.putAll(header);
		// Each dimension fixed here is recorded by name with its attribute value, on top of any
		// header inherited from the parent. For example, names [r1,r2,pos] with inds [1,0,2] add
		// r1 with its first value and pos with its second.
		for(int i=0;i<inds.length;i++) {
			if(inds[i] > 0) {
				String name = names[i];
				res.header.put(name, getAttrListByIndexNames(name)[inds[i]-1]);
			}
		}
		return res;
	}
	
	/**
	 * Builds a tensor of the same shape holding, for each cell, the value at ref inside its
	 * result; a ref that does not parse only prints a message before mapping proceeds.
	 */
	public TensorData<Object> mapByRefString(String ref){
		RefMapper<Object> mapper = new RefMapper<Object>(ref,Object.class);
		if(!mapper.check()) {
			System.out.println("索引字符串出错");
		}
		return super.map(mapper);
	}
	
	/**
	 * Each value found must be an instance of cls, or mapping throws ClassCastException.
	 */
	public <T> TensorData<T> mapByRefString(String ref,Class<T> cls){
		RefMapper<T> mapper = new RefMapper<T>(ref,cls);
		if(!mapper.check()) {
			System.out.println("索引字符串出错");
		}
		return super.map(mapper);
	}
	
	
	/**
	 * Small demonstration that loads task circle from exp.db and slices it by a JSON map.
	 */
	public static void main(String[] args)throws FileNotFoundException {
		ExpResultSet ers = new ExpResultSet("circle");
		String json2 = "{\"r1\": 1,\"r2\": 1.5,\"pos\": 1.5}";
		String json3 = "{\"pos\":0.5,\"r1\":1,\"r2\":0.4}";
		ers.getSubTensor(json3);
		ers.get("ss");
	 
	}

}
