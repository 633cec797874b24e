/*
 * Watches the device contacts provider while this API 21+ job service is alive. onCreate schedules
 * job id 1, which targets this service and needs any network. When the job starts, the service
 * registers a ContactObserver on the contacts URI, provided READ_CONTACTS is granted. onDestroy
 * unregisters that observer.
 */
package com.peldavik.qisme.appmaster.service;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;

import com.peldavik.qisme.appmaster.model.ContactObserver;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ContactJobService extends JobService {
    private ComponentName componentName;

    /**
     * new Handler() binds to the looper of the thread that constructs the service, so the
     * observer's callbacks are posted there.
     */
    private ContentObserver contactObserver = new ContactObserver(new Handler(), this);

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("Contact job service created");
        componentName = new ComponentName(this, ContactJobService.class);

        // The job uses the fixed id 1, so scheduling it again replaces any pending job with that
        // id instead of adding another.
        JobInfo contactFetchJob = new JobInfo.Builder(1, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {
            scheduler.schedule(contactFetchJob);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.d("Contact job service started");

        // Below Android M permissions are granted at install time, so the runtime check runs only
        // on M and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            } else {
                // Without the permission the service stops, and returning false ends the job
                // without registering the observer.
                stopSelf();

                return false;
            }
        }

        // Passing true also reports changes to URIs beneath the contacts URI, such as individual
        // contact entries.
        this.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

        // Returning true keeps the job running, because jobFinished is never called here.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Timber.d("Contact job service stopped");
        // Returning false asks the system not to reschedule the job after it is stopped.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy Contact Service");
        // This undoes the registration made in onStartJob.
        this.getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restart the service if the system kills it
        return START_STICKY;
    }
}
