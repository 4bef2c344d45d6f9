/*
 * Runs a job whose extras hold the key_urls string array: each URL is sent in turn on AsyncTask's
 * thread pool, then the job is finished with no reschedule.
 */
package org.lorvaria.ssplib

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.AsyncTask
import android.support.annotation.RequiresApi

/** Sends the tracking URLs that SspAdReporter scheduled. */
@RequiresApi(21)
class SspAdReportJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        // Without the array there is nothing to send, and false ends the job at once.
        val urls = params.extras.getStringArray("key_urls") ?: return false
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            for (url in urls) {
                DoReportRunnable(url).run()
            }
            jobFinished(params, false)
        }
        // True keeps the job open until the pool thread calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters) = false

    companion object {
        const val DEADLINE = 60_000L
    }
}
