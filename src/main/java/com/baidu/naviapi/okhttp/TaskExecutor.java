/*
 * Static helpers that post work to the Android main thread or to one of four executors: an I/O
 * pool, a CPU pool, a single-thread executor and a scheduled pool. The executors live in the
 * nested Pool class, which is initialized the first time one of them is used.
 */
package com.baidu.naviapi.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 * 4种线程：IO线程池、CPU线程池、单线程池、定时任务线程池
 */
public final class TaskExecutor {

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	private TaskExecutor() {
		// Blocks instantiation, even through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * UI线程
	 */
	public static void ui(Runnable runnable) {
		// A new main-looper Handler is made per call; the runnable runs later on the main thread,
		// never inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void ui(Runnable runnable, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
	}

	/**
	 * Runs at once when already on the main thread, otherwise posts; null is ignored.
	 */
	public static void ensureUI(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			TaskExecutor.ui(runnable);
		}
	}

	/**
	 * IO线程池
	 */
	public static void io(Runnable runnable) {
		Pool.IO.execute(runnable);
	}

	public static <T> Future<T> io(Callable<T> callable) {
		return Pool.IO.submit(callable);
	}

	/**
	 * CPU线程池
	 */
	public static void cpu(Runnable runnable) {
		Pool.CPU.execute(runnable);
	}

	/**
	 * 单线程池
	 */
	public static void single(Runnable runnable) {
		Pool.SINGLE.execute(runnable);
	}

	/**
	 * 定时任务线程池
	 */
	public static void schedule(Runnable runnable, long delay) {
		// delay is in milliseconds.
		Pool.SCHEDULED.schedule(runnable, delay, TimeUnit.MILLISECONDS);
	}

	public final static class Pool {

		/**
		 * With an unbounded queue the pool never grows past its CPU_COUNT core threads; extra
		 * tasks wait in the queue.
		 */
		private static final ExecutorService IO = new ThreadPoolExecutor(
				CPU_COUNT, CPU_COUNT * 2 + 1,
				5, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>(),
				new NamedThreadFactory("ex-io-pool")
		);

		/**
		 * With 4 cores there are 4 core threads and 128 queued tasks, then a fifth thread. A 134th
		 * concurrent task is rejected with RejectedExecutionException.
		 */
		private static final ExecutorService CPU = new ThreadPoolExecutor(
				CPU_COUNT, CPU_COUNT + 1,
				5, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>(128),
				new NamedThreadFactory("ex-cpu-pool")
		);

		private static final ExecutorService SINGLE =
				Executors.newSingleThreadExecutor(
						new NamedThreadFactory("ex-single-pool")
				);

		private static final ScheduledExecutorService SCHEDULED =
				new ScheduledThreadPoolExecutor(
						CPU_COUNT,
						new NamedThreadFactory("ex-scheduled-pool")
				);

		private Pool() {
		}

		public static class NamedThreadFactory implements ThreadFactory {

			private final String name;
			/**
			 * Names threads name#1, name#2 and so on; the counter is atomic, so threads created
			 * concurrently get distinct numbers.
			 */
			private final AtomicInteger mCount = new AtomicInteger(1);

			public NamedThreadFactory(String name) {
				this.name = name;
			}

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, name + "#" + mCount.getAndIncrement());
			}
		}
	}
}
