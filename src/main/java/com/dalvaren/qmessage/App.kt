/*
 * Starts up the whole process. As Hilt's application entry point, it gets a worker factory
 * injected so WorkManager can build injected workers, sets up crash reporting, exposes the
 * application context through a static accessor and schedules the Firebase token fetch. The
 * onCreate steps run in a fixed order. The start-metrics calls come first and last. super.onCreate
 * runs before anything reads injected fields. The reporting SDKs start before the token work is
 * enqueued.
 */
package com.dalvaren.qmessage

import android.app.Application
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration as BugsnagConfig
import com.dalvaren.qmessage.model.errors.AccessForbiddenException
import com.dalvaren.qmessage.model.errors.FieldErrorException
import com.dalvaren.qmessage.model.errors.NetworkException
import com.dalvaren.qmessage.model.errors.NotFoundException
import com.dalvaren.qmessage.model.errors.UnauthorizedException
import com.dalvaren.qmessage.utils.Utils
import com.dalvaren.qmessage.workers.FetchFirebaseTokenWorker
import dagger.hilt.android.HiltAndroidApp
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.performance.AppStartMetrics
import io.sentry.android.timber.SentryTimberIntegration
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App(), Configuration.Provider {

    companion object {
        /**
         * Set only in onCreate, so reading context before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context

        val context: Context
            get() = appContext
    }

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Built anew on each read from the injected factory, which Hilt assigns during super.onCreate,
     * so WorkManager must not ask for this before then.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()


    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        // Bugsnag runs only in release builds, while Sentry below starts in every build.
        if (!BuildConfig.DEBUG) {
            val bugsnagConfig = BugsnagConfig.load(this)
            bugsnagConfig.addOnError { event ->
                event.addMetadata("custom_data", "build_version", BuildConfig.VERSION_NAME)
                event.addMetadata("custom_data", "build_number", BuildConfig.VERSION_CODE)
                event.addMetadata("custom_data", "device_id", Utils.getDeviceId(this@App))
                // Returning true keeps the event so it is still delivered with the added metadata.
                true
            }
            Bugsnag.start(this, bugsnagConfig)
        }
        SentryAndroid.init(this) { options ->
            options.integrations.removeIf { it is SentryTimberIntegration }
            // Sentry drops any thrown exception of these app error types instead of reporting it.
            with(options.ignoredExceptionsForType) {
                add(NetworkException::class.java)
                add(AccessForbiddenException::class.java)
                add(FieldErrorException::class.java)
                add(NotFoundException::class.java)
                add(UnauthorizedException::class.java)
            }
        }

        // Assigned only after both reporting SDKs are running, so any code that reads App.context
        // has to run after this point.
        appContext = this.applicationContext

        // Enqueued after appContext is set, so the worker can rely on App.context.
        FetchFirebaseTokenWorker.beginWork(this)
        AppStartMetrics.onApplicationPostCreate(this)
    }
}
