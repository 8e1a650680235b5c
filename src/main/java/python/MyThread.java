/*
 * Runs the framework's runTask on its own thread, passing the stored JSON after
 * ExpHelper.parseInputJson has processed it.
 */
package python;

import experiment.ExpHelper;

class MyThread extends Thread {
	private PythonEF exp;
	private String json;
	public MyThread(PythonEF exp, String json) {
		this.exp = exp;
		this.json = json;
	}
	
	public void run(){
		exp.runTask(ExpHelper.parseInputJson(json));
	}
}
