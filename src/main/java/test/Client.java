/*
 * Demonstrates a JVM shutdown hook: the hook thread prints its message only after the five-second
 * loop ends and main returns.
 */
package test;

public class Client {
	public static void main(String[] args) {
		System.out.println("startting working......");
		Thread thd = new Thread(){
			@Override
			public void run() {
				System.out.println("执行钩子线程");
			}
		};
		// The hook is only registered here, not started; the runtime starts it during shutdown.
		Runtime.getRuntime().addShutdownHook(thd);
		for(int i = 0; i < 5; i++){
			System.out.println("dd");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("program endding");
	}
}
