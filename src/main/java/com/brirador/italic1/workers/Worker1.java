/*
 * WorkManager job whose every run starts the measuring service through support.jobsrunner1 with
 * the application context.
 */
package com.brirador.italic1.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brirador.italic1.supports.support;

/**
 * The periodic "Measure_Work" that MyWatchFace schedules: each run starts MeasureService through
 * support.jobsrunner1.
 */
public class Worker1 extends Worker {

    public Worker1(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        support.jobsrunner1(getApplicationContext());
        // Success is returned without looking at what jobsrunner1 did, so a run is never retried.
        return Result.success();
    }
}
