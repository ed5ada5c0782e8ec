/*
 * Assembles a graph of collaborators from one Context. Each one is held in a lazy property that is
 * built on first read and then reused, so a dependency named by several others is a single shared
 * instance. Reading a property first creates everything it names, in argument order. a() exposes
 * the one history object, and b() hands out a provider that assembles an ih0 from the cached
 * parts.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json

class ks(context: Context) {

    /**
     * Kotlin's default lazy locks during creation, so concurrent first reads still yield one
     * instance.
     */
    private val environment by lazy {
        nz.a(context)
    }

    private val sdkConfig by lazy {
        ej1.a()
    }

    private val counter by lazy {
        iw(0)
    }

    private val sessionState by lazy {
        hw1()
    }

    private val adRequestFactory by lazy {
        lq0(sessionState)
    }

    private val eventTracker by lazy {
        uq0()
    }

    /**
     * cookieStore and fileStore both receive this same monitor instance.
     */
    private val networkMonitor by lazy {
        dr0()
    }

    private val cookieStore by lazy {
        cr0(networkMonitor)
    }

    private val sessionRepository by lazy {
        ds()
    }

    private val retryPolicy by lazy {
        zq0()
    }

    private val urlBuilder by lazy {
        ir(sdkConfig)
    }

    private val clientConfig by lazy {
        yk0(0)
    }

    private val adLoader by lazy {
        db(context, counter)
    }

    private val appAdIdProvider by lazy {
        fn(sdkConfig, yl.a(context))
    }

    private val fileStore by lazy {
        er0(networkMonitor)
    }

    private val imageCache by lazy {
        es0()
    }

    private val preferences by lazy {
        pi1(context, imageCache)
    }

    private val history by lazy {
        // The empty ArrayList is created only once, and because the property is cached, every a()
        // call returns the same ss holding that list.
        ss(b31.c.a(context).b(), ArrayList())
    }

    private val json by lazy {
        // This one Json instance is shared by networkClient and responseParser.
        Json(builderAction = ls.b)
    }

    private val networkClient by lazy {
        hh0(zo1(), json, c32())
    }

    private val trackerFactory by lazy {
        gh0(networkClient)
    }

    private val reportSender by lazy {
        qt(environment.c())
    }

    /**
     * Both syncManager and refreshManager receive this instance, and whichever of them is read
     * first triggers its creation.
     */
    private val adRepository by lazy {
        ik0(
            adLoader,
            preferences,
            fileStore,
            appAdIdProvider,
            urlBuilder,
            clientConfig
        )
    }

    private val adViewFactory by lazy {
        bc1(context, trackerFactory, reportSender, xd0())
    }

    private val locationProvider by lazy {
        sd0(context)
    }

    private val fileCache by lazy {
        vd0(context, locationProvider)
    }

    private val responseParser by lazy {
        td0(json, zf())
    }

    private val bidRepository by lazy {
        js(eventTracker, cookieStore, sessionRepository, retryPolicy)
    }

    private val syncManager by lazy {
        // Building this first builds adRepository, adViewFactory and bidRepository. The five
        // wrappers below all receive this one instance.
        et(adRepository, adViewFactory, bidRepository, Dispatchers.IO)
    }

    private val refreshManager by lazy {
        bt(adRepository, responseParser, fileCache, Dispatchers.IO)
    }

    private val sessionSource by lazy {
        m70(refreshManager)
    }

    private val cacheCleaner by lazy {
        pp1(syncManager)
    }

    private val pingSender by lazy {
        l70(syncManager)
    }

    private val eventSender by lazy {
        k70(syncManager)
    }

    private val errorReporter by lazy {
        j70(syncManager)
    }

    private val statusReporter by lazy {
        n70(syncManager)
    }

    private val viewabilityTracker by lazy {
        rs(context, adRequestFactory, wq0(context))
    }

    private val timeProvider by lazy {
        z7()
    }

    private val screenInfo by lazy {
        w7()
    }

    private val appMetadata by lazy {
        t7()
    }

    private val consentProvider by lazy {
        ar0()
    }

    fun a(): ss = history

    // Each provider builds a new ih0 from the shared lazily created components.
    fun b(): r12<ih0> = r12 { createRequestConfig() }


    /**
     * Arguments are evaluated left to right, so after cleaner any property not yet built is
     * created in the listed order. On later calls every part is already cached and only the ih0 is
     * new.
     */
    private fun createRequestConfig(): ih0 {
        // cacheCleaner is resolved before sessionSource so the components are created in that order.
        val cleaner = cacheCleaner
        return ih0(
            sessionSource,
            cleaner,
            pingSender,
            eventSender,
            errorReporter,
            statusReporter,
            viewabilityTracker,
            timeProvider,
            screenInfo,
            appMetadata,
            consentProvider
        )
    }
}
