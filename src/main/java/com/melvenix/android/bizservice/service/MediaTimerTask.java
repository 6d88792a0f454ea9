/*
 * Posts each timer run onto the service's main-looper handler to advance its tick; the service
 * field must be set before the task is scheduled.
 */
package com.melvenix.android.bizservice.service;

import java.util.TimerTask;

class MediaTimerTask extends TimerTask {
	MediaService service;

	@Override
	public void run() {
		MediaService.getHandler(service).post(new Runnable() {
			@Override
			public void run() {
				MediaService.onTimerTick(service);
			}
		});
	}
}
