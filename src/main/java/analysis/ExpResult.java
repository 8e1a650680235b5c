/*
 * Holds one experiment run behind getters only: the task name, the attribute value of each
 * dimension, the parsed JSON result and the finish time.
 */
package analysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 一次模拟实验的结果，包含需要保存的实验结果及其参数
 *
 */
public class ExpResult{
	private String name;
	/**
	 * Attribute values in dimension order, as produced by getAttrsByIndex when the set is loaded.
	 */
	private Object[] params;
	private Date finishedTime;
	private Object result;
	public ExpResult(String name,Object[] params,Object result,Date finishedTime) {
		this.name = name;
		this.params = params;
		this.result = result;
		this.finishedTime = finishedTime;
	}
	public String getName() {
		return name;
	}
	public Object[] getParams() {
		return params;
	}
	public Object getResult() {
		return result;
	}
	public Date getFinishedTime() {
		return finishedTime;
	}
	@Override
	public String toString() {
		// Renders the parameters as one-line JSON, then the finish time, then the result as
		// indented JSON.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append("参数信息：" + JSON.toJSONString(params) + "\n");
		sb.append("实验完成时间：" + df.format(finishedTime) + "\n");
		sb.append("实验结果如下：\n");
		sb.append(JSON.toJSONString(result,SerializerFeature.PrettyFormat));
		return sb.toString();
	}
	
}
