/*
 * Starts the XMPP connection when its job runs. onStartJob launches an AsyncTask whose
 * onPostExecute, on the main thread, calls startXmpp. startXmpp reads the user name saved under
 * key in the preference file, gets the shared MyXMPP instance for DOMAIN, connects, and marks the
 * job finished without rescheduling.
 */
package com.norrorix.frogs;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/*
Manages XMPP connectivity from a JobDispatcher job.
 */

public class MyService extends JobService {
    public static final String DOMAIN = "chat.example";
    static SharedPreferences preferences;
    /**
     * Static, so it stays set after the service ends and holds the client from the latest run.
     */
    public static MyXMPP xmpp;
    DoServiceInBackground task;
    ConnectivityManager connectivity;
    private static final String myPref = "myPrefFile";


    @Override
    public boolean onStartJob(final JobParameters parameters) {
        task = new DoServiceInBackground() {
            protected void startXmpp(String username) {
                preferences = getSharedPreferences(myPref, MODE_PRIVATE);
                connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                // The task's result is discarded here; the name comes from preferences instead,
                // falling back to No name defined.
                username = getSharedPreferences(myPref, MODE_PRIVATE).getString("key", "No name defined");
                xmpp = MyXMPP.getInstance(MyService.this, DOMAIN, username, "connect");
                xmpp.connect("onCreate");
                jobFinished(parameters, false);

            }

            @Override
            protected void onPostExecute(Object result) {
                startXmpp((String) result);
            }
        };
        task.execute(new Void[0]);
        // Returning true tells the dispatcher that work continues after this method returns, and
        // jobFinished in startXmpp ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to retry the job if it is stopped early.
        return true;
    }

    public static class DoServiceInBackground extends AsyncTask {

        protected String getStatus(Void... voids) {
            return "Service running in background on all devices";
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return getStatus((Void[]) objects);
        }
    }
}
