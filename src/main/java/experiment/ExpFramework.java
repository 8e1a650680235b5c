/*
 * Runs a grid of experiments and records each result in a SQLite database so an interrupted task
 * can resume. runTask obtains the parameter JSON, where each key maps to a list of values, and
 * addTask stores it as a task row keyed by name. startTask then reads that row back, and
 * runAllExps walks every combination, calling the subclass's excuteExp, inserting one exp row per
 * result and notifying the optional listener. The connection, name and renew flag are fixed at
 * construction; lastExpStatus is rebuilt on each runTask and filled by addTask and runAllExps.
 */
package experiment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ibatis.common.jdbc.ScriptRunner;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpFramework {
	public static String CREATE_TABLE_SQL_PATH="db/createTable.sql";
	public static final String  DEFAULT_DB_PATH="exp.db";
	/**
	 * Single connection shared by every method; runAllExps toggles its auto-commit.
	 */
	private Connection conn = null;
	private String name = null;
	private String dbPath = null;
	/**
	 * When true, addTask replaces the stored task and its results, and runAllExps reruns every
	 * combination instead of skipping stored ones.
	 */
	private boolean renew = false;
	private ExpReportListener reportListener =null;
	/**
	 * Milliseconds between commits inside runAllExps.
	 */
	private long storageInterval=5000;
	/**
	 * Null until runTask; then holds indexNames, params and expStatus for the latest run.
	 */
	private Map<String, Object> lastExpStatus=null;
	public ExpFramework(String name) {
		this(name,DEFAULT_DB_PATH);
	}
	public ExpFramework(String name,boolean renew) {
		this(name,DEFAULT_DB_PATH,renew);
	}
	public ExpFramework(String name, String path) {
		this(name, path, false);
	}

	/**
	 * The schema script runs only when the database file did not exist before connecting. If the
	 * connection or the script fails, the constructor throws.
	 */
	public ExpFramework(String name, String path, boolean renew) {
		this.renew = renew;
		this.name = name;
		this.dbPath = path;
		File file = new File(path);
		boolean exists = file.exists();
		try {
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + path);
			if (!exists) {
				ScriptRunner runner = new ScriptRunner(conn, false, false);
				runner.setErrorLogWriter(null);
				runner.setLogWriter(null);
				FileReader reader = new FileReader(CREATE_TABLE_SQL_PATH);
				runner.runScript(reader);
				reader.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("连接数据库" + path + "失败", e);
		}

	}
	public String getName() {
		return name;
	}
	public boolean isRenew() {
		return renew;
	}
	/**
	 * -2:add task to database error;
	 * -3:json parse error or params error
	 * -4:last task has different params
	 * @param json
	 * @return
	 * true:task added, or already added with the same params ;false:otherwise
	 */
	
	private boolean addTask(String json) {
		String sqlSel = "SELECT * from \"main\".\"task\" where name=?";
		String sqlIns = "INSERT INTO \"main\".\"task\" VALUES (?, ?, ?,?,?)";
		JSONObject jsonObj=null;
		List<String> keys=null;
		// expNum is the product of the list lengths, e.g. {"a":[1,2],"b":[3,4,5]} gives itemNum 2
		// and expNum 6. A value that is not a JSON array fails the cast and sets JSONFORMAT_ERROR.
		int itemNum = 0;
		int expNum = 0;
		int runningState = ExpReportListener.SUCCESS;
		try {
			 jsonObj = JSONObject.parseObject(json);
		     keys = new ArrayList<String>();
		    for (String key:jsonObj.keySet()) { 
		      keys.add(key);
		    }
		    itemNum = jsonObj.size();
		    expNum=1;
		    for(Map.Entry<String,Object> ent:jsonObj.entrySet()){
		    	List<Object> values=(List<Object>) ent.getValue();
		    	expNum*=values.size();
		    }
		}catch(Exception e){
			runningState=ExpReportListener.JSONFORMAT_ERROR;
			e.printStackTrace();
		}
		//若加入任务时参数解析无错误。
		if(runningState==ExpReportListener.SUCCESS){
			// Sorted keys fix the order in which getParamInfoById decodes combination ids, and
			// they are stored so later reads use the same order.
			keys.sort(new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});
			if(lastExpStatus!=null){
				lastExpStatus.put("indexNames", keys);
				lastExpStatus.put("params", jsonObj);
			}
			if (renew) {
					try{
			    		// Removes the old task row and its exp rows before inserting the new one.
			    		delTask(); //删除任务
					PreparedStatement ps = conn.prepareStatement(sqlIns);
					   ps.setString(1, name);
					ps.setString(2, JSON.toJSONString(keys));
					ps.setString(3, json);
					ps.setInt(4, itemNum);
					ps.setInt(5, expNum);
					if(ps.executeUpdate()==0){
						runningState=ExpReportListener.STORAGE_ERROR;
					};	
					ps.close();
			    	}catch(SQLException e){
						e.printStackTrace();
						runningState=ExpReportListener.STORAGE_ERROR;
			    	}
			} else {
		    	try{
		    		PreparedStatement ps1=conn.prepareStatement(sqlSel);
			    	ps1.setString(1, name);
					ResultSet rs = ps1.executeQuery();
					int state = 0; //0:不存在。1：已存在，参数不同。2：已存在，参数相同。
					if (rs.next()) {
						state=1;
						String savedJson=rs.getString("paramJson");
						JSONObject savedObj=JSONObject.parseObject(savedJson);
						// Comparison is on parsed objects, so key order and whitespace in the JSON
						// text do not matter; with equal params nothing is inserted and stored
						// results are reused.
						if(jsonObj.equals(savedObj))
							state=2;
					}
					rs.close();
					ps1.close();
					if(state==0){
						PreparedStatement ps=conn.prepareStatement(sqlIns);
						ps.setString(1, name);
						ps.setString(2, JSON.toJSONString(keys));
						ps.setString(3, json);
						ps.setInt(4, itemNum);
						ps.setInt(5, expNum);
						if(ps.executeUpdate()==0){
							runningState=ExpReportListener.STORAGE_ERROR;
						};
						ps.close();
					}else if(state==1){
						//已添加任务的参数与当前参数不符合。
						runningState=ExpReportListener.PARAM_UNMATCH_ERROR;
					}
		    	}catch(SQLException e){
		    		runningState=ExpReportListener.STORAGE_ERROR;
		    		e.printStackTrace();
		    	}
			} 
			
			
		}
		// The listener hears of every outcome, including failures, before the result is returned.
		if(reportListener!=null){
			ExpStatInfo stat=new ExpStatInfo();
			stat.setName(name);
			stat.setRunningState(runningState);
			reportListener.afterTaskAdded(stat);
		}
		if(runningState==ExpReportListener.SUCCESS){
			return true;
		}
		return false;
	}
	/**
	 * Deletes exp rows before the task row; returns false if either statement throws, possibly
	 * after the first delete already ran.
	 */
	public boolean delTask(){
		String sqlDel1="DELETE from \"main\".\"exp\" where taskName=?";
		String sqlDel2="DELETE from \"main\".\"task\" where name=?";
		PreparedStatement ps1=null;
		try {
			ps1 = conn.prepareStatement(sqlDel1);
		     ps1.setString(1,name);
			ps1.execute();
			ps1.close();
			ps1 = conn.prepareStatement(sqlDel2);
		    ps1.setString(1,name);
		    ps1.execute();
		    ps1.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	    return true;
	}
	/**
	 * paramStr is the JSON of the 1-based index array, matching what runAllExps stores in the
	 * params column; any SQL error counts as not finished, so the combination runs again.
	 */
	private boolean ckeckExpFinished(String paramStr) {
		String sql="SELECT count(*) from \"main\".\"exp\" where taskName=? and params=?";
		try {
			PreparedStatement ps=conn.prepareStatement(sql);
				ps.setString(1,name);
				ps.setString(2,paramStr);
			ResultSet rs=ps.executeQuery();
			int count=0;
			if(rs.next())
				count=rs.getInt(1);
			rs.close();
			ps.close();
			if(count<=0){
				return false;
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	@SuppressWarnings("unchecked")
	private Map<String, Object> getParamInfoById(int id, List<String> items, Map<String, Object> mp) {
		Map<String, Object> params = new HashMap<String, Object>();
		int itemNum = items.size();
		int[] paramInd = new int[itemNum];
		Map<String, Object> res = new HashMap<String, Object>(); //第一个键值对是个int数组，是每个参数的索引，第二个键值对是个Map，表示每个项目及其参数对应的名字
		for (int i = 0; i < itemNum; i++) {
			String item = items.get(i);
			List<Object> ls = (List<Object>) mp.get(item);
			int dim = ls.size();
			int index = id % dim;
			paramInd[i] = index+1;
			params.put(item, ls.get(index));
			id /= dim;
		}
		res.put("ind", paramInd);
		res.put("params", params); 
		return res;
	}

	/**
	 * Reads the task back from the database instead of using the JSON passed to runTask, so it
	 * runs the stored items and parameters; returns false if no row has this name.
	 */
	private boolean startTask() {
		String sqlSel = "SELECT * from \"main\".\"task\" where name=?";
		try {
			PreparedStatement ps1 = conn.prepareStatement(sqlSel);
			ps1.setString(1, name);
			ResultSet rs = ps1.executeQuery();
			List<String> items=null;
			Map<String,Object> mp=null;
			int itemNum=0;
			int expNum=0;
			boolean found=false;
			if (rs.next()) {
				// Items use MYJSON_FEATURE while paramJson uses fastjson defaults, so decimal
				// parameter values arrive as BigDecimal.
				items=(List<String>) JSON.parse(rs.getString("items"),ExpHelper.MYJSON_FEATURE);
				mp = (Map<String, Object>) JSON.parse(rs.getString("paramJson"));
				itemNum=rs.getInt("itemNum");
				expNum=rs.getInt("expNum");
				found=true;
			}
			rs.close();
			ps1.close();
			if(!found){
				return false;
			}
			return runAllExps(items,mp,itemNum,expNum);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
	}

	private boolean runAllExps(List<String> items,Map<String,Object> mp,int itemNum,int expNum){
		String sqlIns = "INSERT INTO \"main\".\"exp\" VALUES (?, ?, ?,?)";
		Map<String,Object> expResult=null;
		String resJson=null;
		PreparedStatement ps=null;
		try {
			// Auto-commit is switched off so inserts accumulate and are committed in batches; the
			// prepared insert keeps the task name in slot 1 for every row.
			conn.setAutoCommit(false);
			ps=conn.prepareStatement(sqlIns);
			ps.setString(1, name);
		}  catch (SQLException e1) {
			e1.printStackTrace();
		}
		ExpStatInfo stat=new ExpStatInfo();
		stat.setName(name);
		stat.setExpNum(expNum);
		stat.setItems(items);
		if(reportListener!=null)
			reportListener.startExps(stat);
		long ct=System.currentTimeMillis();
		int[] status=null;
		try{
			if(lastExpStatus!=null)
				status=new int[expNum];
			for (int i = 0; i < expNum; i++) {
				Map<String, Object> info = getParamInfoById(i, items, mp);
				int[] paramInd = (int[]) info.get("ind");
				Map<String, Object> params = (Map<String, Object>) info.get("params");
				String paramIndStr=JSON.toJSONString(paramInd);
				String paramStr=JSON.toJSONString(params);
				stat.setIter(i+1);
				stat.setParamInfo(params);
				stat.setParamInd(paramInd);
				int expStatus = ExpReportListener.SUCCESS; //1:已跑过，跳过；-1:运行报错；-2:插入数据库未成功；0:插入数据库成功,正常运行结束。
				// Without renew, a combination already stored is skipped; with renew every
				// combination runs, since addTask already deleted the old rows.
				if(!renew && ckeckExpFinished(paramIndStr)){
					expStatus=ExpReportListener.SKIP;
					
				}else{
					try {
						expResult = excuteExp(paramStr);
						resJson = JSON.toJSONString(expResult);
					} catch (Exception e) {
						expStatus=ExpReportListener.RUNTIME_ERROR;
						e.printStackTrace();
					}
					// A run that threw is not stored and keeps RUNTIME_ERROR, so a rerun runs it again.
					if(expStatus==ExpReportListener.SUCCESS) try {
						ps.setString(2, paramIndStr);
						ps.setString(3, resJson);
						ps.setLong(4, System.currentTimeMillis());
						// Rows inserted here become durable only at the next commit.
						int rows=ps.executeUpdate();
						if(rows>0){
							expStatus=ExpReportListener.SUCCESS;
						}else{
							expStatus=ExpReportListener.STORAGE_ERROR;
						}
					} catch (SQLException e) {
						expStatus=ExpReportListener.STORAGE_ERROR;
						e.printStackTrace();
					}
				}
				stat.setRunningState(expStatus);
				if(reportListener!=null){
					boolean isContinue=reportListener.afterExpRunned(stat);
					// Stopping breaks the loop; the finally block still commits what was inserted.
					if(!isContinue){
						break;
					}
				}
				if(lastExpStatus!=null)
					status[i]=expStatus;
				try{
					// Commit timing is checked only between experiments, so one long experiment
					// can exceed the interval.
					if ((System.currentTimeMillis() - ct) >= storageInterval) {
						ct = System.currentTimeMillis();
						conn.commit();
					}
				}catch(SQLException e){
					e.printStackTrace();
				}
				
			}
			
		}finally{
			try {
				// The final commit and the restoring of auto-commit run even when the loop ends
				// early.
				conn.commit();
				conn.setAutoCommit(true);
				if(ps!=null)
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if(lastExpStatus!=null)
			lastExpStatus.put("expStatus", status);
		
		
		if(reportListener!=null)
			reportListener.finishAllExps(stat);
		return true;
	}

	/**
	 * Resets lastExpStatus, then runs only if addTask succeeded; the result reflects adding and
	 * loading the task, not individual experiment outcomes.
	 */
	public boolean runTask(String json){
		lastExpStatus=new HashMap<String, Object>();
		boolean added=addTask(json);
		if(added){
			
			return startTask();
		}
		return false;
	}
	public boolean runTask(){
		String json=requestInputJson();
		return runTask(json);
	}
	/**
	 * 获取输入json字符串，例如可以从控制台读取。
	 * @return
	 */
	public abstract String requestInputJson();
	/**
	 * 执行单个实验。可以抛出异常告知框架实验执行中出现错误。
	 * 正常返回的Object则会被自动转化为json字符串保存到数据库中。
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public abstract Map<String,Object> excuteExp(String params) throws Exception;

	public ExpReportListener getReportListener() {
		return reportListener;
	}
	public void setReportListener(ExpReportListener reportListener) {
		this.reportListener = reportListener;
	}
	public String getDbPath() {
		return dbPath;
	}
	public long getStorageInterval() {
		return storageInterval;
	}

	/**
	 * 每个实验结果都会暂时保存在连接数据库的结果中，但为提高执行的实验数，不立马commit。
	 * 该函数设置commit的时间间隔。默认值是5秒。
	 * @param storageInterval
	 */
	public void setStorageInterval(long storageInterval) {
		this.storageInterval = storageInterval;
	}
	public Map<String, Object> getLastExpStatus() {
		return lastExpStatus;
	}
	
}
