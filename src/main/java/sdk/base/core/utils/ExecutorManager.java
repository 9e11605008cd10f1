/*
 * Lazily creates one process-wide fixed thread pool and hands runnables to it. getInstance builds
 * the singleton with double-checked locking on lock. execute and submit each call ensureExecutor
 * first, which creates the pool on first use under the instance monitor.
 */
package sdk.base.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理器，默认启动4线程执行各种任务
 *
 */
public class ExecutorManager {

	private static final Object lock = new Object();
	/**
	 * Evaluates to 4 on every device, because the inner min is at most 4. For example, 16
	 * processors give max(4, min(8, 4)) = 4, and 2 processors give max(4, min(1, 4)) = 4.
	 */
	private static final int POOL_SIZE = Math
			.max(4, Math.min(Runtime.getRuntime().availableProcessors() / 2, 4));
	private static ExecutorManager instance;
	private ExecutorService executor = null;

	private ExecutorManager() {
	}

	/**
	 * 获取线程池实例
	 * 
	 * @return ExecutorManager
	 */
	public static ExecutorManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ExecutorManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized, so concurrent first calls create only one pool. Nothing in this class shuts
	 * the pool down.
	 */
	private synchronized void ensureExecutor() {
		if (this.executor == null)
			this.executor = Executors.newFixedThreadPool(POOL_SIZE);
	}

	/**
	 * 线程池执行任务
	 * 
	 * @param command
	 *            待执行runnable
	 */
	public void execute(Runnable command) {
		ensureExecutor();
		this.executor.execute(command);
	}

	/**
	 * 线程池提交任务
	 * 
	 * @param task
	 *            待执行runnable
	 */
	public Future submit(Runnable task) {
		ensureExecutor();
		return this.executor.submit(task);
	}

}
