/*
 * Buffers text messages in a blocking queue: print enqueues any object's text, get waits for the
 * next one, and stop passes through to the reporter given at construction.
 */
package python;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ExpController {
	BlockingQueue<String> freeQue = null;
	PythonExpReporter pythonExpReporter = null;
	
	public ExpController(PythonExpReporter pythonExpReporter) {
		freeQue = new LinkedBlockingQueue<>();
		this.pythonExpReporter = pythonExpReporter;
	}
	
	public void print(Object str) {
		try {
			freeQue.put(str.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public String get() {
		String res = null;
		try {
			// Blocks until a message arrives; if the wait is interrupted, get returns null.
			res = freeQue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void stop() {
		pythonExpReporter.stop();
	}
}
