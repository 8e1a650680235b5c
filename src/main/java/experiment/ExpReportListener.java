package experiment;

/**
 * Status codes carried in ExpStatInfo.runningState; non-negative values mean the experiment was
 * handled normally, negative values mean an error.
 */
public interface ExpReportListener {

	final public static int SUCCESS = 0;

	/**
	 * The experiment already existed, so it was not run again.
	 */
	final public static int SKIP = 1;

	final public static int RUNTIME_ERROR = -1;

	final public static int STORAGE_ERROR = -2;

	final public static int JSONFORMAT_ERROR = -3;

	/**
	 * The task already exists with a definition that differs from the one being added.
	 */
	final public static int PARAM_UNMATCH_ERROR = -4;

	/**
	 * This operation listener function is only for ExpFramework.addTask(...).
	 * @param info the exp information
	 */
	public void afterTaskAdded(ExpStatInfo info);

	/**
	 * This operation listener function is only for ExpFramework.runTask(...). This is called before the progress of experiments.
	 * @param info the exp information
	 */
	public void startExps(ExpStatInfo info);

	/**
	 * This operation listener function is only for ExpFramework.runTask(...). This is called after each exp where i-th loop is stopped.
	 * @param info the exp information
	 * @return If return false, the progress will be stopped.
	 */
	public boolean afterExpRunned(ExpStatInfo info);

	/**
	 * This operation listener function is only for ExpFramework.runTask(...). This is called after all exps.
	 * @param info the exp information
	 */
	public void finishAllExps(ExpStatInfo info);

}
