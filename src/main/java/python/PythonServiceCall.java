package python;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/*
 * 
 * 通过Java外部调用python执行外部程序
 * 
 */
public class PythonServiceCall {
	/*
	 * run
	 * 参数说明：
	 * 参数①(script)：程序脚本文件路径。
	 * 参数②(params)：程序调用参数，各参数根据顺序作为命令行参数，传递到程序脚本中。
	 * 返回值说明：
	 * 程序完成运行后，返回其标准输出的全部内容
	 */
	public String run(String script, String params[]) throws Exception {
		String[] command = new String[params.length + 2];
		command[0] = "python";
		command[1] = script;
		for (int i = 0; i < params.length; i++)
			command[2+i] = params[i].replace("\"", "\\\"");
		// Standard error goes to this process's own, so a full error pipe cannot block the script.
		Process pr = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Output is decoded as GBK; scripts printing another encoding will garble non-ASCII text.
		BufferedReader in = new BufferedReader(new InputStreamReader(pr.getInputStream(),"gbk"));
		String line = "";
		StringBuilder sbBuilder = new StringBuilder();
		while ((line = in.readLine()) != null) {
			sbBuilder.append(line + "\n");
		}
		String result = sbBuilder.toString();
		in.close();
		// Waits only after stdout reaches end of stream; the exit code is ignored.
		pr.waitFor();
		return result;
	}
}
