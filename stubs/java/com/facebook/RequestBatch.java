/*
 * Part of the stand-in for Facebook's login and Graph service (see Graph): the requests run off
 * the main thread, and their callbacks run on it, in order.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	public void executeAsync() {
		final List<Request> batch = new ArrayList<Request>(requests);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<Response> responses = new ArrayList<Response>();
				for (Request request : batch) {
					responses.add(request.execute());
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < batch.size(); i++) {
							batch.get(i).callback.onCompleted(responses.get(i));
						}
					}
				});
			}
		}.start();
	}
}
