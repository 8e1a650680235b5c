/*
 * Runs each experiment by launching a Python script: excuteExp passes the parameter string as the
 * script's only argument, then extractJson cuts the marked result block from the captured output
 * and fastjson turns it into a map.
 */
package python;

import com.alibaba.fastjson.JSON;

import experiment.ExpFramework;
import experiment.ExpHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PythonEF extends ExpFramework {

	private String script;
	private PythonServiceCall psc = null;
	
	public PythonEF(String name, String path, boolean renew, String script, String json) {
		super(name, path, renew);
		this.script = script;
		psc = new PythonServiceCall();
	}

	@Override
	public String requestInputJson() {
		return null;
	}

	@Override
	public Map<String, Object> excuteExp(String params) throws Exception {
		String str = psc.run(script, new String[] {params});
		Map<String, Object> res = (Map<String, Object>) JSON.parse(extractJson(str), ExpHelper.MYJSON_FEATURE);
		return res;
	}
	
	private String extractJson(String str) {
		// Newlines are removed first because the pattern's dot does not match them, so a result
		// printed over several lines still matches.
		str = str.replace("\n", "");
		String pat = "==>\\*\\*ResultJson\\*\\*<==.*?==>\\*\\*End\\*\\*<==";
		Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(str);
        String json = "";
        if (matcher.find()) {
        	json = matcher.group();
            // Strips both markers, e.g. ==>**ResultJson**<=={"a":1}==>**End**<== yields {"a":1};
            // with no match the empty string is returned.
            json = json.substring("==>**ResultJson**<==".length(), json.length() - "==>**End**<==".length());
        } 
        return json;
	}

}
