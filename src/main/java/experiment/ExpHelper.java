/*
 * Utilities around the experiment database and its input. parseInputJson expands %...% shorthand
 * into plain JSON text, and the readInputJsonFromFile overloads read a file line by line and pass
 * it through that expansion. showTaskInfo summarises every stored task with a count of its stored
 * results, and clearDataBase runs the schema script on an existing database file. The database
 * methods open and close their own connections, independent of any ExpFramework.
 */
package experiment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.ibatis.common.jdbc.ScriptRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpHelper {
	/**
	 * Default fastjson parser features with UseBigDecimal cleared, so decimals parse as Double
	 * instead of BigDecimal; used wherever parsed values are read back as ordinary numbers.
	 */
	public static final int MYJSON_FEATURE=JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask();

	/**
	 * 将%xx%格式的字符串展开（只进行转化而不做合法性检验）：
	 * %a:b%被翻译成从a到b、步长为1的数列，例如%1:3%被翻译成1,2,3
	 * %a:step:b%被翻译成从a到b、步长为step的数列
	 * %name%被替换成mp中name对应的值
	 * %%被翻译成%
	 * @param content
	 * @return
	 */
	public static String parseInputJson(String content){
        return  parseInputJson(content,new HashMap<String, String>());
	}
	public static String parseInputJson(String content,Map<String,String> mp){
        //匹配%xx%类型的字符串
        Pattern pattern=Pattern.compile("%.*?%");
        Matcher matcher=pattern.matcher(content);
        // 1:4 这种格式
        String arrPat1="(-?\\d+)(\\.\\d+)?\\s*?:\\s*?(-?\\d+)(\\.\\d+)?";
        // 从1:0.5:3这种格式
        String arrPat2="(-?\\d+)(\\.\\d+)?\\s*?:\\s*?(-?\\d+)(\\.\\d+)?\\s*?:\\s*?(-?\\d+)(\\.\\d+)?";
        // 匹配变量名
        String varPat="[a-zA-Z_$][a-zA-Z0-9_$]*";
        // Output is built by copying the text between matches unchanged and appending each
        // expansion; last marks the end of the previous match.
        StringBuilder sb=new StringBuilder();
        int last=0;
        String ret;
        while(matcher.find()){
            //第0个group表示整个匹配到的字段
            int count=matcher.groupCount();
            // The pattern has no capture groups, so groupCount is 0 and this loop handles only the
            // whole match.
            for(int i=0;i<=count;i++){
                //add the rest item;
                sb.append(content.substring(last,matcher.start(i)));
                ret=matcher.group(i);
                //delete %
                ret=ret.substring(1,ret.length()-1).trim();
                StringBuilder str=new StringBuilder();
                // % ~ %
                if(ret.length()==0){
                    str.append("%");
                }
                // 2:4 would be (2,3,4) and type int
                // 2.0:4 would be typr double
                else if(ret.matches(arrPat1)){
                    String[] nums=ret.split(":");
                    boolean isInt=true;
                    for(int j=0;j<nums.length;j++){
                        if(nums[j].indexOf(".")!=-1){
                            isInt=false;
                            break;
                        }
                    }
                    if(isInt){
                        int st=Integer.parseInt(nums[0].trim());
                        int en=Integer.parseInt(nums[1].trim());
                        // The integer range is inclusive: %1:3% gives 1,2,3. If the start exceeds
                        // the end, the loop is skipped and only the end is written, so %3:1% gives
                        // 1.
                        for(int j=st;j<en;j++){
                            str.append(j+",");
                        }
                        str.append(en);
                    }
                    else{
                        BigDecimal st=new BigDecimal(nums[0].trim());
                        BigDecimal en=new BigDecimal(nums[1].trim());
                        // The decimal range steps by one up to and including the end: %0.5:2%
                        // gives 0.5,1.5. The comma test compares object identity, which holds only
                        // for the first element.
                        for(BigDecimal j=st;j.compareTo(en)<1;j=j.add(BigDecimal.ONE)){
                            if(j!=st)
                                str.append(",");
                            str.append(j.toString());
                        }
                    }
                }
                // 0.65:0.2:1.05
                else if(ret.matches(arrPat2)){
                    String[] nums=ret.split(":");
                    boolean isInt=true;
                    for(int j=0;j<nums.length;j++){
                        if(nums[j].indexOf(".")!=-1){
                            isInt=false;
                            break;
                        }
                    }
                    if(isInt){
                        int st=Integer.parseInt(nums[0].trim());
                        int step=Integer.parseInt(nums[1].trim());
                        int en=Integer.parseInt(nums[2].trim());
                        // Inclusive with the given step: %1:2:6% gives 1,3,5, and the first value
                        // gets no comma.
                        for(int j=st;j<=en;j+=step){
                            if(j>st)
                                str.append(",");
                            str.append(j);
                        }
                    }
                    else{
                        BigDecimal st=new BigDecimal(nums[0].trim());
                        BigDecimal step=new BigDecimal(nums[1].trim());
                        BigDecimal en=new BigDecimal(nums[2].trim());
                        // BigDecimal keeps decimal steps exact: %0.65:0.2:1.05% gives
                        // 0.65,0.85,1.05, reaching the end exactly.
                        for(BigDecimal j=st;j.compareTo(en)<1;j=j.add(step)){
                            if(j!=st)
                                str.append(",");
                            str.append(j.toString());
                        }
                    }
                }
                else if (ret.matches(varPat) && mp.containsKey(ret)){
                    str.append(mp.get(ret));
                }
                sb.append(str.toString());
                last=matcher.end(i);
            }
        }
        // Appends the text after the final match, or the whole input if nothing matched.
        sb.append(content.substring(last));
        return sb.toString();
	}
	/**
	 *为了方便输入json，可以便于输入的格式。转化成规范的json格式字符串。
	 * @param path
	 * @param mp
	 * @return
	 * @throws FileNotFoundException 
	 */
	public static String readInputJsonFromFile(String path,Map<String,String> mp) throws FileNotFoundException{
		// Each line is rejoined with a newline before expansion; mp supplies values for %name%
		// tokens.
		Scanner cin=new Scanner(new File(path));
		//you can deal json in this function
		StringBuilder sb=new StringBuilder();
		while(cin.hasNext()){
			sb.append(cin.nextLine());
			sb.append("\n");
		}
		cin.close();
		String res=parseInputJson(sb.toString(),mp);
		return res;
	}
	public static String readInputJsonFromFile(String path) throws FileNotFoundException{
		// Same reading as the overload above but with an empty variable map, so %name% tokens are
		// dropped.
		Scanner cin=new Scanner(new File(path));
		//you can deal json in this function
		StringBuilder sb=new StringBuilder();
		while(cin.hasNext()){
			sb.append(cin.nextLine());
			sb.append("\n");
		}
		cin.close();
		String res=parseInputJson(sb.toString());
		return res;
	}
	/**
	 * 返回数据库内的任务信息
	 * @throws FileNotFoundException 
	 */
	public static String showTaskInfo() throws FileNotFoundException{
		return showTaskInfo(ExpFramework.DEFAULT_DB_PATH);
	}
	public static String showTaskInfo(String path) throws FileNotFoundException{
		Connection conn = null;
		// finishedExp counts stored exp rows; failed runs are not stored.
		String sqlSel = "select *,(select count(*) from exp where taskName=task.name) finishedExp from task";
        File fin = new File(path);
        Statement stat=null;
        ResultSet rs=null;
        StringBuilder sb=new StringBuilder();
        // The existence check runs first because connecting to a missing path would create an
        // empty database file.
        if(!fin.exists()){
            throw new FileNotFoundException();
        }
        try {
            Class.forName("org.sqlite.JDBC");
            conn = DriverManager.getConnection("jdbc:sqlite:" + path);
            int i=1;
            stat=conn.createStatement();
            rs = stat.executeQuery(sqlSel);
            // Each task adds a numbered block: its name, its item list, each parameter list as
            // JSON, then total and stored experiment counts, ending with a separator line.
            while(rs.next()){
            	String name=rs.getString("name");
            	List<String> ls1=(List<String>) JSON.parse(rs.getString("items"),MYJSON_FEATURE);
            	Map<String,List<Object>> params=(Map)JSON.parse(rs.getString("paramJson"),MYJSON_FEATURE);
            	int itemNum=rs.getInt("itemNum");
            	int expNum=rs.getInt("expNum");
            	int finishedExp=rs.getInt("finishedExp");
            	sb.append("第"+(i++)+"个实验名称是："+name+"\n");
            	sb.append("参数项目一个有"+itemNum+"个，分别是：");
            	for(int j=0;j<ls1.size();j++){
            		sb.append(ls1.get(j)+"; ");
            	}
            	sb.append("\n参数内容如下：\n");
        		for(Map.Entry<String, List<Object>> ent:params.entrySet()){
        			sb.append(ent.getKey()+": "+JSON.toJSONString(ent.getValue())+"\n");
        		}
            	sb.append("该任务一个包含"+expNum+"个实验，目前已完成"+finishedExp+"个实验。\n");
            	sb.append("=====================================================");

            }

        } catch (Exception e) {
            // Any failure, including a missing driver or malformed stored JSON, is rethrown
            // unchecked; the finally block still closes what was opened.
            throw new RuntimeException("读取任务信息失败", e);
        }finally {
        		try {
        			if(rs!=null)
        				rs.close();
        			if(stat!=null)
					stat.close();
				if(conn!=null)
					conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
		return sb.toString();
	}
	public static void clearDataBase(String path) throws FileNotFoundException{
        Connection conn = null;
        File fin = new File(path);
        Statement stat=null;
        ResultSet rs=null;
        // Requires an existing file, then executes CREATE_TABLE_SQL_PATH against it with script
        // logging turned off.
        if(!fin.exists()){
            throw new FileNotFoundException();
        }
        try {
            Class.forName("org.sqlite.JDBC");
            conn = DriverManager.getConnection("jdbc:sqlite:" + path);
            ScriptRunner runner=new ScriptRunner(conn, false, false);
            runner.setErrorLogWriter(null);
            runner.setLogWriter(null);
            FileReader reader = new FileReader(ExpFramework.CREATE_TABLE_SQL_PATH);
            runner.runScript(reader);
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException("重建数据库失败", e);
        }finally {
            try {
                if(rs!=null)
                    rs.close();
                if(stat!=null)
                    stat.close();
                if(conn!=null)
                    conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Prints the summary for the default database path.
     */
    public static void main(String[] args) throws FileNotFoundException {
		System.out.println(showTaskInfo());
    }
}
