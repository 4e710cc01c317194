package com.galberix.jdyg.util.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galberix.jdyg.apl.BaseApplication;

// Runs an IThreadTask (the given one, or this object) with its background step on the shared
// executor and its result step on the main thread.
public class AsynHandler extends Handler implements IThreadTask {
	private final IThreadTask task;

	public AsynHandler(Context context) {
		this(context, null);
	}

	public AsynHandler(Context context, IThreadTask task) {
		super(Looper.getMainLooper());
		this.task = task;
	}

	public void startThread(final int type) {
		final IThreadTask t = task != null ? task : this;
		t.onPreExecute();
		BaseApplication.executors.submit(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = t.doInBackground(null, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Object r = result;
				post(new Runnable() {
					@Override
					public void run() {
						t.doAfterTask(r, type, 0);
					}
				});
			}
		});
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Object doInBackground(Object obj, int listId) throws Exception {
		return null;
	}

	@Override
	public void doAfterTask(Object result, int taskId, int listId) {
	}
}
