/*
 * Keeps the token widget's services alive through a persisted periodic job. Starting this service
 * schedules the job. Each job run and each teardown broadcasts ACTION_START_SERVICE to
 * DynamicTokenWidget, which restarts the services when widgets exist and a login is present.
 */
package com.mi.oa.business.appWidget;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;

@TargetApi(21)
public class DynamicTokenJobService extends JobService {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleJob();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		sendBroadcast();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DynamicTokenJobService");
		wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
		jobFinished(params, true);
		wakeLock.release();
		return true;
	}

	private void sendBroadcast() {
		Intent msgIntent = new Intent(DynamicTokenWidget.ACTION_START_SERVICE);
		msgIntent.setComponent(new ComponentName(DynamicTokenJobService.this, DynamicTokenWidget.class));
		sendBroadcast(msgIntent);
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return true;
	}

	@Override
	public void onDestroy() {
		sendBroadcast();
		// The broadcast goes out first so the widget can restart services. cancelAll then removes
		// every job this app scheduled, not only id 101.
		JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		scheduler.cancelAll();
		super.onDestroy();
	}

	private void scheduleJob() {
		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(getJobInfo());
	}

	private JobInfo getJobInfo() {
		// The fixed id 101 makes a repeated schedule replace the existing job rather than add
		// another. The period is given in milliseconds.
		JobInfo.Builder builder = new JobInfo.Builder(101,
				new ComponentName(this, DynamicTokenJobService.class));
		//设置设备重启后，执行任务
		builder.setPersisted(true);
		builder.setPeriodic(5000);

		return builder.build();
	}
}
