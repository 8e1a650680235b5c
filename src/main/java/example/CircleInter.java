/*
 * Runs a randomized experiment through the framework. Each run picks a point in the square from
 * -r1 to r1 on both axes and scores it positive only if the point lies inside two circles: the one
 * of radius r1 at the origin and the one of radius r2 centred at (pos, 0). main runs the task from
 * 1.json, then times direct calls.
 */
package example;

import com.alibaba.fastjson.JSON;

import experiment.ExpFramework;
import experiment.ExpHelper;
import experiment.SimpleExpReporter;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class CircleInter extends ExpFramework {

	
	public CircleInter(String name , boolean renew) {
		super(name,renew);
	}
	/**
	 * 参数：r1，r2，pos，iter
	 * @param paramJson 
	 * @return
	 */
	public static Map<String,Object> run(String paramJson){
		
  		Map<String, Object> param = (Map<String, Object>) JSON.parse(paramJson, ExpHelper.MYJSON_FEATURE);
		double r1 = ((Number) param.get("r1")).doubleValue(); 
		double r2 = ((Number) param.get("r2")).doubleValue(); 
		double pos = ((Number) param.get("pos")).doubleValue();
		double x= Math.random()*2*r1-r1;
		double y= Math.random()*2*r1-r1;
		double t1 = (x-pos);
		Map<String,Object> res= new HashMap<String, Object>();
		// Squared distances avoid a square root. With the timing JSON (r1 1, r2 0.2, pos -2) the
		// centres are 2 apart, more than 1.2, so gold is always negative.
		if((t1*t1+y*y) < r2*r2 && (x*x+y*y)< r1*r1)
			res.put("gold", Math.random());
		else res.put("gold", -Math.random());
		return res;
	}
	@Override
	public Map<String,Object> excuteExp(String params) {

  		Map<String,Object> res=run(params);
  		return res;
	}
	@Override
	public String requestInputJson() {
		String json =null;
		try {
			json=ExpHelper.readInputJsonFromFile("1.json");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static void main(String[] args) throws FileNotFoundException{
		//model can only one
		CircleInter ep = new CircleInter("circle",true);
		ep.setStorageInterval(5000);
		ep.setReportListener(new SimpleExpReporter());
		ep.runTask();
		//test time 
		String json="{\"r2\":0.2,\"pos\":-2.0,\"iter\":1,\"r1\":1}";
		long ct=System.currentTimeMillis(); 
  		for(int i=0;i<117*1000;i++){
  			run(json);
  		}
  		long ct1=System.currentTimeMillis(); 
  		System.out.println("对比实验任务进行了"+(ct1-ct)/1000.0+"s.");
	}

}
