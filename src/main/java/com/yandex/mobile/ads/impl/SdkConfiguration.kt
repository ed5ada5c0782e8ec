/*
 * Holds one snapshot of SDK settings: sizes, byte limits, a Long named expiredDate, many on/off
 * flags, optional retry counts, strings, and two nested settings objects. Instances come from the
 * nested Builder or from the no-argument constructor. The Builder collects values through chained
 * setters and passes them to the constructor in build(). The no-argument constructor fills every
 * field with false, 0, 0L or null. Both paths start from the same defaults, so Builder().build()
 * equals SdkConfiguration(). No field can be reassigned after construction, and equals, hashCode
 * and toString each walk every field, so a new field must be added to all of them and to the
 * Builder too.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.base.model.BiddingSettings

/**
 * The primary constructor is internal, so code outside this module gets instances only through the
 * Builder or the no-argument constructor. Boolean flags are private and read through the
 * is-prefixed getters below, while sizes, limits and nullable settings are public vals. For a
 * nullable setting, null is the value left when the matching Builder setter was never called or
 * was called with null.
 */
class SdkConfiguration internal constructor(
    private val antiAdBlockerDisabled: Boolean,
    val adIdsStorageSize: Int,
    val nativeWebViewPoolSize: Int,
    val maxDiskCacheSizeBytesForVideo: Long,
    val maxDiskCacheSizeBytesForRequestQueue: Long,
    val expiredDate: Long,
    private val customClickHandlingEnabled: Boolean,
    private val fusedLocationProviderDisabled: Boolean,
    private val lockScreenEnabled: Boolean,
    private val autograbEnabled: Boolean,
    private val sensitiveModeDisabled: Boolean,
    private val hardSensitiveModeEnabled: Boolean,
    private val legacyVisibilityLogicEnabled: Boolean,
    private val legacyVastTrackingEnabled: Boolean,
    private val overlappingViewTrackingEnabled: Boolean,
    private val overlappingWindowTrackingEnabled: Boolean,
    private val impressionValidationOnClickEnabled: Boolean,
    private val legacySliderImpressionEnabled: Boolean,
    private val shouldShowVersionValidationErrorIndicator: Boolean,
    private val shouldShowVersionValidationErrorLog: Boolean,
    private val fullScreenBackButtonEnabled: Boolean,
    private val closeFullscreenWithAdtuneDisabled: Boolean,
    private val ecpmImpressionCallbackDisabled: Boolean,
    private val legacyRenderTrackingEnabled: Boolean,
    private val divkitDisabled: Boolean,
    private val omSdkDisabled: Boolean,
    private val multibannerArrowControlsDisabled: Boolean,
    private val useOkHttpNetworkStack: Boolean,
    private val locationConsent: Boolean,
    private val libSSLEnabled: Boolean,
    private val encryptedRequestsEnabled: Boolean,
    private val renderAssetValidationEnabled: Boolean,
    private val automaticSdkInitializationDelayEnabled: Boolean,
    private val nativeBannerEnabled: Boolean,
    private val useDivkitCloseActionInsteadSystemClick: Boolean,
    private val appOpenAdPreloadingEnabled: Boolean,
    private val interstitialPreloadingEnabled: Boolean,
    private val rewardedPreloadingEnabled: Boolean,
    private val newFalseClickTrackingEnabled: Boolean,
    private val varioqubEnabled: Boolean,
    val adBlockerStatusValidityDuration: Long?,
    val adRequestMaxRetries: Int?,
    val pingRequestMaxRetries: Int?,
    val userConsent: Boolean?,
    val ageRestrictedUser: Boolean?,
    val visibilityErrorIndicatorEnabled: Boolean?,
    val bannerSizeCalculationType: String?,
    val mraidControllerUrl: String?,
    val omSdkControllerUrl: String?,
    val sdkVersion: String?,
    val clickHandlerType: String?,
    val instreamDesign: String?,
    val adHost: String?,
    val divkitFont: String?,
    val mediationSensitiveModeDisabled: Boolean?,
    val encryptionParameters: EncryptionParameters?,
    val biddingSettings: BiddingSettings?,
    val startupVersion: String?,
    private val aabHttpCheckDisabled: Boolean,
    val aabHttpCheckFailedRequestsCount: Int?,
    private val crashTrackerEnabled: Boolean
) {
    // Passes every parameter by name, so the order here does not have to match the declaration.
    // Several lines sit in a different order, for example automaticSdkInitializationDelayEnabled
    // and closeFullscreenWithAdtuneDisabled. Positional arguments would have bound such same-typed
    // Booleans to the wrong fields without any compile error. Every value equals the matching
    // Builder field initialiser, which is why a Builder with nothing set builds an equal object.
    constructor() : this(
        antiAdBlockerDisabled = false,
        adIdsStorageSize = 0,
        nativeWebViewPoolSize = 0,
        maxDiskCacheSizeBytesForVideo = 0L,
        maxDiskCacheSizeBytesForRequestQueue = 0L,
        expiredDate = 0L,
        customClickHandlingEnabled = false,
        fusedLocationProviderDisabled = false,
        lockScreenEnabled = false,
        autograbEnabled = false,
        sensitiveModeDisabled = false,
        hardSensitiveModeEnabled = false,
        legacyVisibilityLogicEnabled = false,
        legacyVastTrackingEnabled = false,
        overlappingViewTrackingEnabled = false,
        overlappingWindowTrackingEnabled = false,
        impressionValidationOnClickEnabled = false,
        legacySliderImpressionEnabled = false,
        shouldShowVersionValidationErrorIndicator = false,
        shouldShowVersionValidationErrorLog = false,
        fullScreenBackButtonEnabled = false,
        automaticSdkInitializationDelayEnabled = false,
        ecpmImpressionCallbackDisabled = false,
        legacyRenderTrackingEnabled = false,
        divkitDisabled = false,
        omSdkDisabled = false,
        multibannerArrowControlsDisabled = false,
        useOkHttpNetworkStack = false,
        locationConsent = false,
        libSSLEnabled = false,
        encryptedRequestsEnabled = false,
        renderAssetValidationEnabled = false,
        nativeBannerEnabled = false,
        useDivkitCloseActionInsteadSystemClick = false,
        closeFullscreenWithAdtuneDisabled = false,
        appOpenAdPreloadingEnabled = false,
        interstitialPreloadingEnabled = false,
        rewardedPreloadingEnabled = false,
        newFalseClickTrackingEnabled = false,
        varioqubEnabled = false,
        adBlockerStatusValidityDuration = null,
        adRequestMaxRetries = null,
        pingRequestMaxRetries = null,
        userConsent = null,
        ageRestrictedUser = null,
        visibilityErrorIndicatorEnabled = null,
        bannerSizeCalculationType = null,
        mraidControllerUrl = null,
        omSdkControllerUrl = null,
        sdkVersion = null,
        clickHandlerType = null,
        instreamDesign = null,
        adHost = null,
        divkitFont = null,
        mediationSensitiveModeDisabled = null,
        encryptionParameters = null,
        biddingSettings = null,
        startupVersion = null,
        aabHttpCheckDisabled = false,
        aabHttpCheckFailedRequestsCount = null,
        crashTrackerEnabled = false
    )

    // Each is-prefixed getter below returns its private flag unchanged, with no computation. The
    // flag is set only by the constructor, so a getter reads the same value for the object's whole
    // life. A new flag declared private in the constructor needs its own getter here, or nothing
    // outside the class can read it.
    val isAabHttpCheckDisabled: Boolean
        get() = aabHttpCheckDisabled

    val isAntiAdBlockerDisabled: Boolean
        get() = antiAdBlockerDisabled

    val isAppOpenAdPreloadingEnabled: Boolean
        get() = appOpenAdPreloadingEnabled

    val isAutograbEnabled: Boolean
        get() = autograbEnabled

    val isAutomaticSdkInitializationDelayEnabled: Boolean
        get() = automaticSdkInitializationDelayEnabled

    val isCloseFullscreenWithAdtuneDisabled: Boolean
        get() = closeFullscreenWithAdtuneDisabled

    val isCrashTrackerEnabled: Boolean
        get() = crashTrackerEnabled

    val isDivkitDisabled: Boolean
        get() = divkitDisabled

    val isEcpmImpressionCallbackDisabled: Boolean
        get() = ecpmImpressionCallbackDisabled

    val isEncryptedRequestsEnabled: Boolean
        get() = encryptedRequestsEnabled

    val isFullScreenBackButtonEnabled: Boolean
        get() = fullScreenBackButtonEnabled

    val isFusedLocationProviderDisabled: Boolean
        get() = fusedLocationProviderDisabled

    val isHardSensitiveModeEnabled: Boolean
        get() = hardSensitiveModeEnabled

    val isImpressionValidationOnClickEnabled: Boolean
        get() = impressionValidationOnClickEnabled

    val isCustomClickHandlingEnabled: Boolean
        get() = customClickHandlingEnabled

    val isInterstitialPreloadingEnabled: Boolean
        get() = interstitialPreloadingEnabled

    val isLegacyRenderTrackingEnabled: Boolean
        get() = legacyRenderTrackingEnabled

    val isLegacySliderImpressionEnabled: Boolean
        get() = legacySliderImpressionEnabled

    val isLegacyVastTrackingEnabled: Boolean
        get() = legacyVastTrackingEnabled

    val isLegacyVisibilityLogicEnabled: Boolean
        get() = legacyVisibilityLogicEnabled

    val isLibSSLEnabled: Boolean
        get() = libSSLEnabled

    // isLocationConsent is a plain Boolean, unlike userConsent and ageRestrictedUser, which are
    // nullable. So false here is both the default and an explicit false, and the two cannot be
    // told apart.
    val isLocationConsent: Boolean
        get() = locationConsent

    val isLockScreenEnabled: Boolean
        get() = lockScreenEnabled

    val isMultibannerArrowControlsDisabled: Boolean
        get() = multibannerArrowControlsDisabled

    val isNativeBannerEnabled: Boolean
        get() = nativeBannerEnabled

    val isNewFalseClickTrackingEnabled: Boolean
        get() = newFalseClickTrackingEnabled

    val isOmSdkDisabled: Boolean
        get() = omSdkDisabled

    val isOverlappingViewTrackingEnabled: Boolean
        get() = overlappingViewTrackingEnabled

    val isOverlappingWindowTrackingEnabled: Boolean
        get() = overlappingWindowTrackingEnabled

    val isRenderAssetValidationEnabled: Boolean
        get() = renderAssetValidationEnabled

    val isRewardedPreloadingEnabled: Boolean
        get() = rewardedPreloadingEnabled

    val isSensitiveModeDisabled: Boolean
        get() = sensitiveModeDisabled

    // Renaming any of these getters changes the property name callers use. The labels printed by
    // toString are separate hand-written strings and would not follow such a rename.
    val isShouldShowVersionValidationErrorIndicator: Boolean
        get() = shouldShowVersionValidationErrorIndicator

    val isShouldShowVersionValidationErrorLog: Boolean
        get() = shouldShowVersionValidationErrorLog

    val isUseDivkitCloseActionInsteadSystemClick: Boolean
        get() = useDivkitCloseActionInsteadSystemClick

    val isUseOkHttpNetworkStack: Boolean
        get() = useOkHttpNetworkStack

    // Last getter. Its field, varioqubEnabled, is the final non-null flag in the constructor
    // before the nullable settings begin.
    val isVarioqubEnabled: Boolean
        get() = varioqubEnabled

    // Two configurations are equal only when every constructor value matches. Kotlin classes are
    // final unless marked open, so the is-check below admits only SdkConfiguration itself.
    override fun equals(other: Any?): Boolean {
        // Same instance: skip the field-by-field walk.
        if (this === other) return true
        if (other !is SdkConfiguration) return false

        // Fields are compared one by one and the first mismatch returns false. Ints, Longs and
        // non-null Booleans compare by value.
        if (antiAdBlockerDisabled != other.antiAdBlockerDisabled) return false
        if (adIdsStorageSize != other.adIdsStorageSize) return false
        if (nativeWebViewPoolSize != other.nativeWebViewPoolSize) return false
        if (maxDiskCacheSizeBytesForVideo != other.maxDiskCacheSizeBytesForVideo) return false
        if (maxDiskCacheSizeBytesForRequestQueue != other.maxDiskCacheSizeBytesForRequestQueue) return false
        // expiredDate is compared as a raw Long. Two objects that differ only in expiredDate are
        // unequal.
        if (expiredDate != other.expiredDate) return false
        if (customClickHandlingEnabled != other.customClickHandlingEnabled) return false
        if (fusedLocationProviderDisabled != other.fusedLocationProviderDisabled) return false
        if (lockScreenEnabled != other.lockScreenEnabled) return false
        if (autograbEnabled != other.autograbEnabled) return false
        if (sensitiveModeDisabled != other.sensitiveModeDisabled) return false
        if (hardSensitiveModeEnabled != other.hardSensitiveModeEnabled) return false
        if (legacyVisibilityLogicEnabled != other.legacyVisibilityLogicEnabled) return false
        if (legacyVastTrackingEnabled != other.legacyVastTrackingEnabled) return false
        if (overlappingViewTrackingEnabled != other.overlappingViewTrackingEnabled) return false
        if (overlappingWindowTrackingEnabled != other.overlappingWindowTrackingEnabled) return false
        if (impressionValidationOnClickEnabled != other.impressionValidationOnClickEnabled) return false
        if (legacySliderImpressionEnabled != other.legacySliderImpressionEnabled) return false
        if (shouldShowVersionValidationErrorIndicator != other.shouldShowVersionValidationErrorIndicator) return false
        if (shouldShowVersionValidationErrorLog != other.shouldShowVersionValidationErrorLog) return false
        if (fullScreenBackButtonEnabled != other.fullScreenBackButtonEnabled) return false
        if (closeFullscreenWithAdtuneDisabled != other.closeFullscreenWithAdtuneDisabled) return false
        if (ecpmImpressionCallbackDisabled != other.ecpmImpressionCallbackDisabled) return false
        if (legacyRenderTrackingEnabled != other.legacyRenderTrackingEnabled) return false
        if (divkitDisabled != other.divkitDisabled) return false
        if (omSdkDisabled != other.omSdkDisabled) return false
        if (multibannerArrowControlsDisabled != other.multibannerArrowControlsDisabled) return false
        if (useOkHttpNetworkStack != other.useOkHttpNetworkStack) return false
        if (locationConsent != other.locationConsent) return false
        if (libSSLEnabled != other.libSSLEnabled) return false
        if (encryptedRequestsEnabled != other.encryptedRequestsEnabled) return false
        if (renderAssetValidationEnabled != other.renderAssetValidationEnabled) return false
        if (automaticSdkInitializationDelayEnabled != other.automaticSdkInitializationDelayEnabled) return false
        if (nativeBannerEnabled != other.nativeBannerEnabled) return false
        if (useDivkitCloseActionInsteadSystemClick != other.useDivkitCloseActionInsteadSystemClick) return false
        if (appOpenAdPreloadingEnabled != other.appOpenAdPreloadingEnabled) return false
        if (interstitialPreloadingEnabled != other.interstitialPreloadingEnabled) return false
        if (rewardedPreloadingEnabled != other.rewardedPreloadingEnabled) return false
        if (newFalseClickTrackingEnabled != other.newFalseClickTrackingEnabled) return false
        if (varioqubEnabled != other.varioqubEnabled) return false
        // From here on the values are nullable. Kotlin's != on them is null-aware: two nulls count
        // as equal, and null never equals a set value. For example, adRequestMaxRetries null
        // versus 0 returns false.
        if (adBlockerStatusValidityDuration != other.adBlockerStatusValidityDuration) return false
        if (adRequestMaxRetries != other.adRequestMaxRetries) return false
        if (pingRequestMaxRetries != other.pingRequestMaxRetries) return false
        if (userConsent != other.userConsent) return false
        if (ageRestrictedUser != other.ageRestrictedUser) return false
        if (visibilityErrorIndicatorEnabled != other.visibilityErrorIndicatorEnabled) return false
        if (bannerSizeCalculationType != other.bannerSizeCalculationType) return false
        if (mraidControllerUrl != other.mraidControllerUrl) return false
        if (omSdkControllerUrl != other.omSdkControllerUrl) return false
        if (sdkVersion != other.sdkVersion) return false
        if (clickHandlerType != other.clickHandlerType) return false
        if (instreamDesign != other.instreamDesign) return false
        if (adHost != other.adHost) return false
        if (divkitFont != other.divkitFont) return false
        if (mediationSensitiveModeDisabled != other.mediationSensitiveModeDisabled) return false
        // encryptionParameters and biddingSettings are compared with their own equals. The result
        // for those two fields therefore depends on how those types define equality.
        if (encryptionParameters != other.encryptionParameters) return false
        if (biddingSettings != other.biddingSettings) return false
        if (startupVersion != other.startupVersion) return false
        // The file-level overview already requires one shared field set across equals, hashCode
        // and toString. The order inside each method may differ; only the field set must match.
        if (aabHttpCheckDisabled != other.aabHttpCheckDisabled) return false
        if (aabHttpCheckFailedRequestsCount != other.aabHttpCheckFailedRequestsCount) return false
        if (crashTrackerEnabled != other.crashTrackerEnabled) return false

        return true
    }

    // Combines every field compared in equals with a multiply-by-31 fold, so equal objects get
    // equal hashes. Int arithmetic wraps silently on overflow, and that wrap is part of the normal
    // result. For a default instance every term is 0: false maps to 0, 0 and 0L hash to 0, and
    // null maps to 0. The result is therefore 0.
    override fun hashCode(): Int {
        // The first flag seeds the accumulator directly instead of being folded in with a
        // multiply.
        var result = if (antiAdBlockerDisabled) 1 else 0
        result = 31 * result + adIdsStorageSize.hashCode()
        result = 31 * result + nativeWebViewPoolSize.hashCode()
        // A Long's hash XORs its upper and lower 32 bits, so a limit of 0L contributes 0.
        // Different limits can collide, which only affects hash-table spread, not equality.
        result = 31 * result + maxDiskCacheSizeBytesForVideo.hashCode()
        result = 31 * result + maxDiskCacheSizeBytesForRequestQueue.hashCode()
        result = 31 * result + expiredDate.hashCode()
        // Non-null flags add 1 for true and 0 for false, so each flag shifts the total by at most
        // one before later multiplications.
        result = 31 * result + (if (customClickHandlingEnabled) 1 else 0)
        result = 31 * result + (if (fusedLocationProviderDisabled) 1 else 0)
        result = 31 * result + (if (lockScreenEnabled) 1 else 0)
        result = 31 * result + (if (autograbEnabled) 1 else 0)
        result = 31 * result + (if (sensitiveModeDisabled) 1 else 0)
        result = 31 * result + (if (hardSensitiveModeEnabled) 1 else 0)
        result = 31 * result + (if (legacyVisibilityLogicEnabled) 1 else 0)
        result = 31 * result + (if (legacyVastTrackingEnabled) 1 else 0)
        result = 31 * result + (if (overlappingViewTrackingEnabled) 1 else 0)
        result = 31 * result + (if (overlappingWindowTrackingEnabled) 1 else 0)
        result = 31 * result + (if (impressionValidationOnClickEnabled) 1 else 0)
        result = 31 * result + (if (legacySliderImpressionEnabled) 1 else 0)
        result = 31 * result + (if (shouldShowVersionValidationErrorIndicator) 1 else 0)
        result = 31 * result + (if (shouldShowVersionValidationErrorLog) 1 else 0)
        result = 31 * result + (if (fullScreenBackButtonEnabled) 1 else 0)
        result = 31 * result + (if (closeFullscreenWithAdtuneDisabled) 1 else 0)
        result = 31 * result + (if (ecpmImpressionCallbackDisabled) 1 else 0)
        result = 31 * result + (if (legacyRenderTrackingEnabled) 1 else 0)
        result = 31 * result + (if (divkitDisabled) 1 else 0)
        result = 31 * result + (if (omSdkDisabled) 1 else 0)
        result = 31 * result + (if (multibannerArrowControlsDisabled) 1 else 0)
        result = 31 * result + (if (useOkHttpNetworkStack) 1 else 0)
        result = 31 * result + (if (locationConsent) 1 else 0)
        result = 31 * result + (if (libSSLEnabled) 1 else 0)
        result = 31 * result + (if (encryptedRequestsEnabled) 1 else 0)
        result = 31 * result + (if (renderAssetValidationEnabled) 1 else 0)
        result = 31 * result + (if (automaticSdkInitializationDelayEnabled) 1 else 0)
        result = 31 * result + (if (nativeBannerEnabled) 1 else 0)
        result = 31 * result + (if (useDivkitCloseActionInsteadSystemClick) 1 else 0)
        result = 31 * result + (if (appOpenAdPreloadingEnabled) 1 else 0)
        result = 31 * result + (if (interstitialPreloadingEnabled) 1 else 0)
        result = 31 * result + (if (rewardedPreloadingEnabled) 1 else 0)
        result = 31 * result + (if (newFalseClickTrackingEnabled) 1 else 0)
        result = 31 * result + (if (varioqubEnabled) 1 else 0)
        // Nullable values add 0 when null and their own hashCode otherwise. For Int? that is the
        // number itself. For example, an adRequestMaxRetries of 3 adds 3 at its step.
        result = 31 * result + (adBlockerStatusValidityDuration?.hashCode() ?: 0)
        result = 31 * result + (adRequestMaxRetries?.hashCode() ?: 0)
        result = 31 * result + (pingRequestMaxRetries?.hashCode() ?: 0)
        // A set Boolean? uses the JVM Boolean hash, which is 1231 for true and 1237 for false, not
        // the 1 and 0 used for the non-null flags above. So userConsent false contributes 1237
        // while null contributes 0.
        result = 31 * result + (userConsent?.hashCode() ?: 0)
        result = 31 * result + (ageRestrictedUser?.hashCode() ?: 0)
        result = 31 * result + (visibilityErrorIndicatorEnabled?.hashCode() ?: 0)
        result = 31 * result + (bannerSizeCalculationType?.hashCode() ?: 0)
        result = 31 * result + (mraidControllerUrl?.hashCode() ?: 0)
        result = 31 * result + (omSdkControllerUrl?.hashCode() ?: 0)
        result = 31 * result + (sdkVersion?.hashCode() ?: 0)
        result = 31 * result + (clickHandlerType?.hashCode() ?: 0)
        result = 31 * result + (instreamDesign?.hashCode() ?: 0)
        result = 31 * result + (adHost?.hashCode() ?: 0)
        result = 31 * result + (divkitFont?.hashCode() ?: 0)
        result = 31 * result + (mediationSensitiveModeDisabled?.hashCode() ?: 0)
        // These use the nested types' own hashCode. That hash must agree with the equals those
        // types use above, or equal configurations could hash differently.
        result = 31 * result + (encryptionParameters?.hashCode() ?: 0)
        result = 31 * result + (biddingSettings?.hashCode() ?: 0)
        result = 31 * result + (startupVersion?.hashCode() ?: 0)
        // Worked example: if aabHttpCheckDisabled is the only non-default value, result is 0
        // before this line and 1 after it. It becomes 31 after the next line and 961 after the
        // last. With only crashTrackerEnabled set, the hash is 1.
        result = 31 * result + (if (aabHttpCheckDisabled) 1 else 0)
        result = 31 * result + (aabHttpCheckFailedRequestsCount?.hashCode() ?: 0)
        result = 31 * result + (if (crashTrackerEnabled) 1 else 0)

        return result
    }

    // Builds a text form that lists every field, including URL and host strings. The nested
    // encryptionParameters and biddingSettings appear through their own toString.
    override fun toString(): String {
        // Labels are hand-written. Most flags use the is-prefixed getter name, but
        // customClickHandlingEnabled, shouldShowVersionValidationErrorIndicator,
        // shouldShowVersionValidationErrorLog and the last three keep the field name. Null values
        // appear as the word null.
        return "SdkConfiguration(" +
                "isAntiAdBlockerDisabled=${antiAdBlockerDisabled}, " +
                "adIdsStorageSize=${adIdsStorageSize}, " +
                "nativeWebViewPoolSize=${nativeWebViewPoolSize}, " +
                "maxDiskCacheSizeBytesForVideo=${maxDiskCacheSizeBytesForVideo}, " +
                "maxDiskCacheSizeBytesForRequestQueue=${maxDiskCacheSizeBytesForRequestQueue}, " +
                "expiredDate=${expiredDate}, " +
                "customClickHandlingEnabled=${customClickHandlingEnabled}, " +
                "isFusedLocationProviderDisabled=${fusedLocationProviderDisabled}, " +
                "isLockScreenEnabled=${lockScreenEnabled}, " +
                "isAutograbEnabled=${autograbEnabled}, " +
                "isSensitiveModeDisabled=${sensitiveModeDisabled}, " +
                "isHardSensitiveModeEnabled=${hardSensitiveModeEnabled}, " +
                "isLegacyVisibilityLogicEnabled=${legacyVisibilityLogicEnabled}, " +
                "isLegacyVastTrackingEnabled=${legacyVastTrackingEnabled}, " +
                "isOverlappingViewTrackingEnabled=${overlappingViewTrackingEnabled}, " +
                "isOverlappingWindowTrackingEnabled=${overlappingWindowTrackingEnabled}, " +
                "isImpressionValidationOnClickEnabled=${impressionValidationOnClickEnabled}, " +
                "isLegacySliderImpressionEnabled=${legacySliderImpressionEnabled}, " +
                "shouldShowVersionValidationErrorIndicator=${shouldShowVersionValidationErrorIndicator}, " +
                "shouldShowVersionValidationErrorLog=${shouldShowVersionValidationErrorLog}, " +
                "isFullScreenBackButtonEnabled=${fullScreenBackButtonEnabled}, " +
                "isCloseFullscreenWithAdtuneDisabled=${closeFullscreenWithAdtuneDisabled}, " +
                "isEcpmImpressionCallbackDisabled=${ecpmImpressionCallbackDisabled}, " +
                "isLegacyRenderTrackingEnabled=${legacyRenderTrackingEnabled}, " +
                "isDivkitDisabled=${divkitDisabled}, " +
                "isOmSdkDisabled=${omSdkDisabled}, " +
                "isMultibannerArrowControlsDisabled=${multibannerArrowControlsDisabled}, " +
                "isUseOkHttpNetworkStack=${useOkHttpNetworkStack}, " +
                "isLocationConsent=${locationConsent}, " +
                "isLibSSLEnabled=${libSSLEnabled}, " +
                "isEncryptedRequestsEnabled=${encryptedRequestsEnabled}, " +
                "isRenderAssetValidationEnabled=${renderAssetValidationEnabled}, " +
                "isAutomaticSdkInitializationDelayEnabled=${automaticSdkInitializationDelayEnabled}, " +
                "isNativeBannerEnabled=${nativeBannerEnabled}, " +
                "isUseDivkitCloseActionInsteadSystemClick=${useDivkitCloseActionInsteadSystemClick}, " +
                "isAppOpenAdPreloadingEnabled=${appOpenAdPreloadingEnabled}, " +
                "isInterstitialPreloadingEnabled=${interstitialPreloadingEnabled}, " +
                "isRewardedPreloadingEnabled=${rewardedPreloadingEnabled}, " +
                "isNewFalseClickTrackingEnabled=${newFalseClickTrackingEnabled}, " +
                "isVarioqubEnabled=${varioqubEnabled}, " +
                "adBlockerStatusValidityDuration=${adBlockerStatusValidityDuration}, " +
                "adRequestMaxRetries=${adRequestMaxRetries}, " +
                "pingRequestMaxRetries=${pingRequestMaxRetries}, " +
                "isUserConsent=${userConsent}, " +
                "isAgeRestrictedUser=${ageRestrictedUser}, " +
                "isVisibilityErrorIndicatorEnabled=${visibilityErrorIndicatorEnabled}, " +
                "bannerSizeCalculationType=${bannerSizeCalculationType}, " +
                "mraidControllerUrl=${mraidControllerUrl}, " +
                "omSdkControllerUrl=${omSdkControllerUrl}, " +
                "sdkVersion=${sdkVersion}, " +
                "clickHandlerType=${clickHandlerType}, " +
                "instreamDesign=${instreamDesign}, " +
                "adHost=${adHost}, " +
                "divkitFont=${divkitFont}, " +
                "isMediationSensitiveModeDisabled=${mediationSensitiveModeDisabled}, " +
                "encryptionParameters=${encryptionParameters}, " +
                "biddingSettings=${biddingSettings}, " +
                "startupVersion=${startupVersion}, " +
                "aabHttpCheckDisabled=${aabHttpCheckDisabled}, " +
                "aabHttpCheckFailedRequestsCount=${aabHttpCheckFailedRequestsCount}, " +
                "crashTrackerEnabled=${crashTrackerEnabled})"
    }

    // Mutable collector for every SdkConfiguration value. It is nested rather than inner, so it
    // can be created without an existing configuration. Setters may be called in any order and any
    // number of times; the last call for a field wins. build() reads the current fields without
    // resetting them, so one Builder can produce several equal configurations or be changed
    // between builds.
    class Builder {
        /**
         * Every initial value below matches what the no-argument constructor passes. Changing one
         * here without the other makes Builder().build() and SdkConfiguration() unequal.
         */
        private var antiAdBlockerDisabled = false
        private var adIdsStorageSize = 0
        private var nativeWebViewPoolSize = 0
        private var maxDiskCacheSizeBytesForVideo = 0L
        private var maxDiskCacheSizeBytesForRequestQueue = 0L
        private var expiredDate = 0L
        private var customClickHandlingEnabled = false
        private var fusedLocationProviderDisabled = false
        private var lockScreenEnabled = false
        private var autograbEnabled = false
        private var sensitiveModeDisabled = false
        private var hardSensitiveModeEnabled = false
        private var legacyVisibilityLogicEnabled = false
        /**
         * Field order here differs from the constructor; for example,
         * closeFullscreenWithAdtuneDisabled sits among the tracking flags. build() passes
         * arguments by name, so this order has no effect.
         */
        private var closeFullscreenWithAdtuneDisabled = false
        private var legacyVastTrackingEnabled = false
        private var overlappingViewTrackingEnabled = false
        private var overlappingWindowTrackingEnabled = false
        private var impressionValidationOnClickEnabled = false
        private var legacySliderImpressionEnabled = false
        private var shouldShowVersionValidationErrorIndicator = false
        private var shouldShowVersionValidationErrorLog = false
        private var fullScreenBackButtonEnabled = false
        private var automaticSdkInitializationDelayEnabled = false
        private var ecpmImpressionCallbackDisabled = false
        private var legacyRenderTrackingEnabled = false
        private var divkitDisabled = false
        private var useOkHttpNetworkStack = false
        private var omSdkDisabled = false
        private var multibannerArrowControlsDisabled = false
        private var locationConsent = false
        private var libSSLEnabled = false
        private var encryptedRequestsEnabled = false
        private var renderAssetValidationEnabled = false
        private var nativeBannerEnabled = false
        private var useDivkitCloseActionInsteadSystemClick = false
        private var appOpenAdPreloadingEnabled = false
        private var interstitialPreloadingEnabled = false
        private var rewardedPreloadingEnabled = false
        private var newFalseClickTrackingEnabled = false
        private var varioqubEnabled = false
        /**
         * Nullable fields start as null, meaning unset. They stay null in the built object unless
         * their setter receives a value.
         */
        private var adBlockerStatusValidityDuration: Long? = null
        private var adRequestMaxRetries: Int? = null
        private var pingRequestMaxRetries: Int? = null
        private var userConsent: Boolean? = null
        private var ageRestrictedUser: Boolean? = null
        private var visibilityErrorIndicatorEnabled: Boolean? = null
        private var bannerSizeCalculationType: String? = null
        private var mraidControllerUrl: String? = null
        private var omSdkControllerUrl: String? = null
        private var sdkVersion: String? = null
        private var clickHandlerType: String? = null
        private var instreamDesign: String? = null
        private var adHost: String? = null
        private var divkitFont: String? = null
        private var mediationSensitiveModeDisabled: Boolean? = null
        private var startupVersion: String? = null
        /**
         * Nested settings objects are held by reference. build() passes that same reference to the
         * configuration.
         */
        private var encryptionParameters: EncryptionParameters? = null
        private var biddingSettings: BiddingSettings? = null
        private var aabHttpCheckDisabled = false
        private var aabHttpCheckFailedRequestsCount: Int? = null
        private var crashTrackerEnabled = false

        /**
         * Every setter stores its argument unchanged and returns this same Builder, so calls
         * chain. For example, Builder().setAdIdsStorageSize(5).setDivkitDisabled(true).build()
         * yields adIdsStorageSize 5, isDivkitDisabled true and defaults elsewhere.
         */
        fun setAntiAdBlockerDisabled(antiAdBlockerDisabled: Boolean): Builder {
            this.antiAdBlockerDisabled = antiAdBlockerDisabled

            return this
        }

        /**
         * No range check is done: zero, negative or very large sizes are stored as given. Any
         * bounds checking must happen where the value is read.
         */
        fun setAdIdsStorageSize(adIdsStorageSize: Int): Builder {
            this.adIdsStorageSize = adIdsStorageSize

            return this
        }

        fun setNativeWebViewPoolSize(nativeWebViewPoolSize: Int): Builder {
            this.nativeWebViewPoolSize = nativeWebViewPoolSize

            return this
        }

        /**
         * Byte limits are Long, so values above Int.MAX_VALUE (2147483647) can be stored without
         * truncation.
         */
        fun setMaxDiskCacheSizeBytesForVideo(maxDiskCacheSizeBytesForVideo: Long): Builder {
            this.maxDiskCacheSizeBytesForVideo = maxDiskCacheSizeBytesForVideo

            return this
        }

        fun setMaxDiskCacheSizeBytesForRequestQueue(
            maxDiskCacheSizeBytesForRequestQueue: Long
        ): Builder {
            this.maxDiskCacheSizeBytesForRequestQueue = maxDiskCacheSizeBytesForRequestQueue

            return this
        }

        /**
         * Stored as the raw Long passed in. No unit conversion or comparison with the current time
         * happens here.
         */
        fun setExpiredDate(expiredDate: Long): Builder {
            this.expiredDate = expiredDate

            return this
        }

        /**
         * Flag setters take a non-null Boolean, so a flag is always true or false. The only way to
         * return a flag to its default is to pass false.
         */
        fun setCustomClickHandlingEnabled(isCustomClickHandlingEnabled: Boolean): Builder {
            this.customClickHandlingEnabled = isCustomClickHandlingEnabled

            return this
        }

        fun setFusedLocationProviderDisabled(fusedLocationProviderDisabled: Boolean): Builder {
            this.fusedLocationProviderDisabled = fusedLocationProviderDisabled

            return this
        }

        /**
         * sensitiveModeDisabled and hardSensitiveModeEnabled are independent fields. The Builder
         * accepts both being true at once and does nothing to reconcile them.
         */
        fun setSensitiveModeDisabled(sensitiveModeDisabled: Boolean): Builder {
            this.sensitiveModeDisabled = sensitiveModeDisabled

            return this
        }

        fun setHardSensitiveModeEnabled(isHardSensitiveModeEnabled: Boolean): Builder {
            this.hardSensitiveModeEnabled = isHardSensitiveModeEnabled

            return this
        }

        fun setLockScreenEnabled(lockScreenEnabled: Boolean): Builder {
            this.lockScreenEnabled = lockScreenEnabled

            return this
        }

        fun setAutograbEnabled(autograbEnabled: Boolean): Builder {
            this.autograbEnabled = autograbEnabled

            return this
        }

        fun setLegacyVisibilityLogicEnabled(isLegacyVisibilityLogicEnabled: Boolean): Builder {
            this.legacyVisibilityLogicEnabled = isLegacyVisibilityLogicEnabled

            return this
        }

        fun setCloseFullscreenWithAdtuneDisabled(
            closeFullscreenWithAdtuneDisabled: Boolean
        ): Builder {
            this.closeFullscreenWithAdtuneDisabled = closeFullscreenWithAdtuneDisabled

            return this
        }

        fun setLegacyVastTrackingEnabled(isLegacyVastTrackingEnabled: Boolean): Builder {
            this.legacyVastTrackingEnabled = isLegacyVastTrackingEnabled

            return this
        }

        fun setOverlappingViewTrackingEnabled(
            isOverlappingViewTrackingEnabled: Boolean
        ): Builder {
            this.overlappingViewTrackingEnabled = isOverlappingViewTrackingEnabled

            return this
        }

        fun setOverlappingWindowTrackingEnabled(
            isOverlappingWindowTrackingEnabled: Boolean
        ): Builder {
            this.overlappingWindowTrackingEnabled = isOverlappingWindowTrackingEnabled

            return this
        }

        fun setImpressionValidationOnClickEnabled(
            impressionValidationOnClickEnabled: Boolean
        ): Builder {
            this.impressionValidationOnClickEnabled = impressionValidationOnClickEnabled

            return this
        }

        fun setLegacySliderImpressionEnabled(legacySliderImpressionEnabled: Boolean): Builder {
            this.legacySliderImpressionEnabled = legacySliderImpressionEnabled

            return this
        }

        /**
         * The version-validation indicator and log flags are separate fields. Setting one leaves
         * the other at whatever value it already holds.
         */
        fun setShouldShowVersionValidationErrorIndicator(
            shouldShowVersionValidationErrorIndicator: Boolean
        ): Builder {
            this.shouldShowVersionValidationErrorIndicator = shouldShowVersionValidationErrorIndicator

            return this
        }

        fun setShouldShowVersionValidationErrorLog(
            shouldShowVersionValidationErrorLog: Boolean
        ): Builder {
            this.shouldShowVersionValidationErrorLog = shouldShowVersionValidationErrorLog

            return this
        }

        fun setFullScreenBackButtonEnabled(fullScreenBackButtonEnabled: Boolean): Builder {
            this.fullScreenBackButtonEnabled = fullScreenBackButtonEnabled

            return this
        }

        fun setAutomaticSdkInitializationDelayEnabled(
            automaticSdkInitializationDelayEnabled: Boolean
        ): Builder {
            this.automaticSdkInitializationDelayEnabled =
                automaticSdkInitializationDelayEnabled

            return this
        }

        fun setEcpmImpressionCallbackDisabled(
            isEcpmImpressionCallbackDisabled: Boolean
        ): Builder {
            this.ecpmImpressionCallbackDisabled = isEcpmImpressionCallbackDisabled

            return this
        }

        fun setLegacyRenderTrackingEnabled(isLegacyRenderTrackingEnabled: Boolean): Builder {
            this.legacyRenderTrackingEnabled = isLegacyRenderTrackingEnabled

            return this
        }

        fun setDivkitDisabled(isDivkitDisabled: Boolean): Builder {
            this.divkitDisabled = isDivkitDisabled

            return this
        }

        fun setUseOkHttpNetworkStack(isUseOkHttpNetworkStack: Boolean): Builder {
            this.useOkHttpNetworkStack = isUseOkHttpNetworkStack

            return this
        }

        fun setOmSdkDisabled(isOmSdkDisabled: Boolean): Builder {
            this.omSdkDisabled = isOmSdkDisabled

            return this
        }

        fun setMultibannerArrowControlsDisabled(
            isMultibannerArrowControlsDisabled: Boolean
        ): Builder {
            this.multibannerArrowControlsDisabled = isMultibannerArrowControlsDisabled

            return this
        }

        /**
         * Sets the plain Boolean locationConsent, which is a different field from the nullable
         * userConsent set through setUserConsent.
         */
        fun setLocationConsent(isLocationConsent: Boolean): Builder {
            this.locationConsent = isLocationConsent

            return this
        }

        fun setLibSSLEnabled(isLibSSLEnabled: Boolean): Builder {
            this.libSSLEnabled = isLibSSLEnabled

            return this
        }

        fun setEncryptedRequestsEnabled(isEncryptedRequestsEnabled: Boolean): Builder {
            this.encryptedRequestsEnabled = isEncryptedRequestsEnabled

            return this
        }

        fun setRenderAssetValidationEnabled(isRenderAssetValidationEnabled: Boolean): Builder {
            this.renderAssetValidationEnabled = isRenderAssetValidationEnabled

            return this
        }

        fun setNativeBannerEnabled(isNativeBannerEnabled: Boolean): Builder {
            this.nativeBannerEnabled = isNativeBannerEnabled

            return this
        }

        fun setUseDivkitCloseActionInsteadSystemClick(
            isUseDivkitCloseActionInsteadSystemClick: Boolean
        ): Builder {
            this.useDivkitCloseActionInsteadSystemClick =
                isUseDivkitCloseActionInsteadSystemClick

            return this
        }

        fun setAppOpenAdPreloadingEnabled(isAppOpenAdPreloadingEnabled: Boolean): Builder {
            this.appOpenAdPreloadingEnabled = isAppOpenAdPreloadingEnabled

            return this
        }

        fun setInterstitialPreloadingEnabled(isInterstitialPreloadingEnabled: Boolean): Builder {
            this.interstitialPreloadingEnabled = isInterstitialPreloadingEnabled

            return this
        }

        fun setRewardedPreloadingEnabled(isRewardedPreloadingEnabled: Boolean): Builder {
            this.rewardedPreloadingEnabled = isRewardedPreloadingEnabled

            return this
        }

        fun setNewFalseClickTrackingEnabled(isNewFalseClickTrackingEnabled: Boolean): Builder {
            this.newFalseClickTrackingEnabled = isNewFalseClickTrackingEnabled

            return this
        }

        fun setVarioqubEnabled(isVarioqubEnabled: Boolean): Builder {
            this.varioqubEnabled = isVarioqubEnabled

            return this
        }

        /**
         * Stores its argument, named adRequestDelay here, into adBlockerStatusValidityDuration.
         * Passing null clears a value set earlier, which the Boolean flag setters cannot do.
         */
        fun setAdBlockerStatusValidityDuration(adRequestDelay: Long?): Builder {
            this.adBlockerStatusValidityDuration = adRequestDelay

            return this
        }

        /**
         * A null count leaves the retry limit unset. 0 is kept as its own value, and equals and
         * hashCode treat it as different from null.
         */
        fun setAdRequestMaxRetries(adRequestMaxRetries: Int?): Builder {
            this.adRequestMaxRetries = adRequestMaxRetries

            return this
        }

        fun setPingRequestMaxRetries(pingRequestMaxRetries: Int?): Builder {
            this.pingRequestMaxRetries = pingRequestMaxRetries

            return this
        }

        /**
         * userConsent has three states: null when never set, otherwise true or false. equals and
         * hashCode treat all three as distinct.
         */
        fun setUserConsent(isUserConsent: Boolean?): Builder {
            this.userConsent = isUserConsent

            return this
        }

        fun setAgeRestrictedUser(isAgeRestrictedUser: Boolean?): Builder {
            this.ageRestrictedUser = isAgeRestrictedUser

            return this
        }

        fun setVisibilityErrorIndicatorEnabled(
            visibilityErrorIndicatorEnabled: Boolean?
        ): Builder {
            this.visibilityErrorIndicatorEnabled = visibilityErrorIndicatorEnabled

            return this
        }

        fun setBannerSizeCalculationType(bannerSizeCalculationType: String?): Builder {
            this.bannerSizeCalculationType = bannerSizeCalculationType

            return this
        }

        /**
         * URL and host strings are stored exactly as given, without parsing or validation.
         */
        fun setMraidControllerUrl(mraidControllerUrl: String?): Builder {
            this.mraidControllerUrl = mraidControllerUrl

            return this
        }

        fun setOmSdkControllerUrl(omSdkControllerUrl: String?): Builder {
            this.omSdkControllerUrl = omSdkControllerUrl

            return this
        }

        fun setSdkVersion(sdkVersion: String?): Builder {
            this.sdkVersion = sdkVersion

            return this
        }

        fun setClickHandlerType(clickHandlerType: String?): Builder {
            this.clickHandlerType = clickHandlerType

            return this
        }

        fun setInstreamDesign(instreamDesign: String?): Builder {
            this.instreamDesign = instreamDesign

            return this
        }

        fun setAdHost(adHost: String?): Builder {
            this.adHost = adHost

            return this
        }

        fun setDivkitFont(divkitFont: String?): Builder {
            this.divkitFont = divkitFont

            return this
        }

        fun setMediationSensitiveModeDisabled(mediationSensitiveModeDisabled: Boolean?): Builder {
            this.mediationSensitiveModeDisabled = mediationSensitiveModeDisabled

            return this
        }

        fun setStartupVersion(startupVersion: String?): Builder {
            this.startupVersion = startupVersion

            return this
        }

        /**
         * Keeps the given object reference. build() hands over that same reference, so the
         * configuration shares it with any other holder.
         */
        fun setEncryptionParameters(encryptionParameters: EncryptionParameters?): Builder {
            this.encryptionParameters = encryptionParameters

            return this
        }

        fun setBiddingSettings(biddingSettings: BiddingSettings?): Builder {
            this.biddingSettings = biddingSettings

            return this
        }

        fun setAabHttpCheckDisabled(aabHttpCheckDisabled: Boolean): Builder {
            this.aabHttpCheckDisabled = aabHttpCheckDisabled

            return this
        }

        /**
         * A null count keeps the value unset, which equals and hashCode treat as different from 0.
         */
        fun setAabHttpCheckFailedRequestsCount(
            aabHttpCheckFailedRequestsCount: Int?
        ): Builder {
            this.aabHttpCheckFailedRequestsCount = aabHttpCheckFailedRequestsCount

            return this
        }

        /**
         * Like every setter, this changes only the Builder. Configurations already built keep
         * their values.
         */
        fun setCrashTrackerEnabled(crashTrackerEnabled: Boolean): Builder {
            this.crashTrackerEnabled = crashTrackerEnabled

            return this
        }

        /**
         * Each call creates a new SdkConfiguration from the Builder's current fields. Every
         * argument is passed by name, so the Builder's field order cannot misroute same-typed
         * values. The Builder is left unchanged, so two calls give two separate but equal objects.
         */
        fun build(): SdkConfiguration {
            // The constructor parameters have no default values, so every one must appear here; a
            // new parameter left out stops this call from compiling. Arguments, constructor
            // parameters, Builder fields and setters must stay in one-to-one correspondence.
            return SdkConfiguration(
                antiAdBlockerDisabled =  antiAdBlockerDisabled,
                adIdsStorageSize =  adIdsStorageSize,
                nativeWebViewPoolSize =  nativeWebViewPoolSize,
                maxDiskCacheSizeBytesForVideo =  maxDiskCacheSizeBytesForVideo,
                maxDiskCacheSizeBytesForRequestQueue =  maxDiskCacheSizeBytesForRequestQueue,
                expiredDate =  expiredDate,
                customClickHandlingEnabled =  customClickHandlingEnabled,
                fusedLocationProviderDisabled =  fusedLocationProviderDisabled,
                lockScreenEnabled =  lockScreenEnabled,
                autograbEnabled =  autograbEnabled,
                sensitiveModeDisabled =  sensitiveModeDisabled,
                hardSensitiveModeEnabled =  hardSensitiveModeEnabled,
                legacyVisibilityLogicEnabled =  legacyVisibilityLogicEnabled,
                closeFullscreenWithAdtuneDisabled =  closeFullscreenWithAdtuneDisabled,
                legacyVastTrackingEnabled =  legacyVastTrackingEnabled,
                overlappingViewTrackingEnabled =  overlappingViewTrackingEnabled,
                overlappingWindowTrackingEnabled =  overlappingWindowTrackingEnabled,
                impressionValidationOnClickEnabled =  impressionValidationOnClickEnabled,
                legacySliderImpressionEnabled =  legacySliderImpressionEnabled,
                shouldShowVersionValidationErrorIndicator =  shouldShowVersionValidationErrorIndicator,
                shouldShowVersionValidationErrorLog =  shouldShowVersionValidationErrorLog,
                fullScreenBackButtonEnabled =  fullScreenBackButtonEnabled,
                automaticSdkInitializationDelayEnabled =  automaticSdkInitializationDelayEnabled,
                ecpmImpressionCallbackDisabled =  ecpmImpressionCallbackDisabled,
                legacyRenderTrackingEnabled =  legacyRenderTrackingEnabled,
                divkitDisabled =  divkitDisabled,
                omSdkDisabled =  omSdkDisabled,
                multibannerArrowControlsDisabled =  multibannerArrowControlsDisabled,
                useOkHttpNetworkStack =  useOkHttpNetworkStack,
                locationConsent =  locationConsent,
                libSSLEnabled =  libSSLEnabled,
                encryptedRequestsEnabled =  encryptedRequestsEnabled,
                renderAssetValidationEnabled =  renderAssetValidationEnabled,
                nativeBannerEnabled =  nativeBannerEnabled,
                useDivkitCloseActionInsteadSystemClick =  useDivkitCloseActionInsteadSystemClick,
                appOpenAdPreloadingEnabled =  appOpenAdPreloadingEnabled,
                interstitialPreloadingEnabled =  interstitialPreloadingEnabled,
                rewardedPreloadingEnabled =  rewardedPreloadingEnabled,
                newFalseClickTrackingEnabled =  newFalseClickTrackingEnabled,
                varioqubEnabled =  varioqubEnabled,
                adBlockerStatusValidityDuration =  adBlockerStatusValidityDuration,
                adRequestMaxRetries =  adRequestMaxRetries,
                pingRequestMaxRetries =  pingRequestMaxRetries,
                userConsent =  userConsent,
                ageRestrictedUser =  ageRestrictedUser,
                visibilityErrorIndicatorEnabled =  visibilityErrorIndicatorEnabled,
                bannerSizeCalculationType =  bannerSizeCalculationType,
                mraidControllerUrl =  mraidControllerUrl,
                omSdkControllerUrl =  omSdkControllerUrl,
                sdkVersion =  sdkVersion,
                clickHandlerType =  clickHandlerType,
                instreamDesign =  instreamDesign,
                adHost =  adHost,
                divkitFont =  divkitFont,
                mediationSensitiveModeDisabled =  mediationSensitiveModeDisabled,
                encryptionParameters =  encryptionParameters,
                biddingSettings =  biddingSettings,
                startupVersion =  startupVersion,
                aabHttpCheckDisabled =  aabHttpCheckDisabled,
                aabHttpCheckFailedRequestsCount =  aabHttpCheckFailedRequestsCount,
                crashTrackerEnabled =  crashTrackerEnabled
            )
        }
    }
}
