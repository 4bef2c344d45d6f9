/*
 * Sends ad tracking URLs. From Lollipop on it batches them into a JobScheduler job instead of
 * firing each request at once. doReport adds URLs under a lock to a shared insertion-ordered set
 * and posts one main-thread message. The handler then drains the set, and scheduleReportJob merges
 * the batch with URLs still pending in the existing job, cancels that job and schedules a
 * replacement carrying all of them. Below Lollipop each URL instead runs as its own
 * DoReportRunnable on the AsyncTask pool.
 */
package org.lorvaria.ssplib

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.support.annotation.AnyThread
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.Log
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.locks.ReentrantLock

@AnyThread
internal object SspAdReporter {

    /**
     * LinkedHashSet drops duplicate URLs within a batch and keeps arrival order. It is guarded by
     * mLock because doReport may run on any thread while the handler drains the set on the main
     * thread.
     */
    private val mQueue = LinkedHashSet<String>()

    private val mHandler = InnerHandler()

    private val mLock = ReentrantLock()

    fun doReport(trackUrls: List<String>) {
        if (DEBUG) {
            Log.v("SspLibAA", "SspAdReporter -> doReport: $trackUrls")
        }
        if (trackUrls.isEmpty()) {
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            for (trackUrl in trackUrls) {
                doReport(trackUrl)
            }
        } else {
            mLock.lock()
            try {
                mQueue.addAll(trackUrls)
            } finally {
                mLock.unlock()
            }

            // Removing before sending coalesces bursts, so many calls before the main looper runs
            // produce one drain and one reschedule.
            mHandler.removeMessages(101)
            mHandler.sendEmptyMessage(101)
        }
    }

    private fun doReport(trackUrl: String) {
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(DoReportRunnable(trackUrl))
        } catch (e: RejectedExecutionException) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdReporter -> doReport: RejectedExecutionException")
            }
        }

    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleReportJob(list: List<String>) {
        val context = SspSdk.context
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        var jobInfo: JobInfo? = null
        // getPendingJob exists only from N, so older releases scan all pending jobs for the same
        // id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (info in jobScheduler.allPendingJobs) {
                if (info.id == 118623494) {
                    jobInfo = info
                    break
                }
            }
        } else {
            jobInfo = jobScheduler.getPendingJob(118623494)
        }

        val mergedList: Collection<String>
        if (jobInfo != null) {
            // The pending job's URLs are merged in first so cancelling it below loses none;
            // pending [a,b] plus new [b,c] gives [a,b,c].
            val currentReportUrls = jobInfo.extras.getStringArray("key_urls")
            val mergedSet = LinkedHashSet(currentReportUrls!!.toList())
            if (DEBUG) {
                Log.d("SspLibAA", "SspAdReporter -> doReport: has current Job: $mergedSet")
            }

            mergedSet.addAll(list)
            mergedList = mergedSet
        } else {
            mergedList = list
        }


        /* cancel current schedule */
        jobScheduler.cancel(118623494)


        /* persistable bundle */
        val persistableBundle = PersistableBundle()
        persistableBundle.putStringArray("key_urls", mergedList.toTypedArray())


        // The job needs any network, and the DEADLINE override makes it run at the deadline even
        // if that constraint is not met.
        val infoBuilder: JobInfo.Builder = JobInfo.Builder(118623494,
                ComponentName(context, SspAdReportJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(SspAdReportJobService.DEADLINE)
                .setExtras(persistableBundle)

        // setPersisted throws without the RECEIVE_BOOT_COMPLETED permission, so it is set only
        // when the permission is held, letting the URLs survive reboots.
        val checkResult = ContextCompat.checkSelfPermission(context,
                "android.permission.RECEIVE_BOOT_COMPLETED")
        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            infoBuilder.setPersisted(true)
        }

        // Any exception from schedule is treated as RESULT_FAILURE, which is only logged.
        val result = try {
            jobScheduler.schedule(infoBuilder.build())
        } catch (e: Exception) {
            JobScheduler.RESULT_FAILURE
        }

        if (DEBUG) {
            Log.d("SspLibAA", "SspAdReporter -> doReport, job schedule result: ${if (result == JobScheduler.RESULT_SUCCESS) "succeeded" else "failed"}")
        }
    }

    private class InnerHandler : Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 101) {
                // The set is copied and cleared under the lock, so URLs added while the job is
                // being scheduled go into the next batch.
                val list = ArrayList<String>()
                mLock.lock()
                try {
                    list.addAll(mQueue)
                    mQueue.clear()
                } finally {
                    mLock.unlock()
                }

                scheduleReportJob(list)
            }
        }
    }
}
