/*
 * Thread that calls ExpController.print with 0 through 9, one call per second; Test1.main1 starts
 * it and returns the same controller to its caller.
 */
package test;

import python.ExpController;

class MyThread extends  Thread {
    private ExpController outputer;

    public MyThread(ExpController outputer) {
        this.outputer = outputer;
    }

    @Override
    public void run() {
        for (int i = 0; i < 10; i++) {
            outputer.print(i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
