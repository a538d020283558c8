package app.consent

import adconfig.AdFormat
import adplace.BannerAdPlace
import adplace.NativeAdPlace
import adplace.PrimaryAdUnit
import com.elnetra.base.config.domain.data.adplaces.AdPlace
import com.elnetra.base.config.domain.data.adplaces.AppOpenAdPlace

// The app-open code reads a place's name, format and first ad unit through these.
fun AdPlace.name(): String = name

fun AdPlace.adType(): AdFormat = when (this) {
    is BannerAdPlace -> adType
    is NativeAdPlace -> adType
    else -> AdFormat.AppOpen
}

val AdPlace.primaryAdUnit: PrimaryAdUnit?
    get() = when (this) {
        is BannerAdPlace -> primaryAdUnit
        is NativeAdPlace -> primaryAdUnit
        is AppOpenAdPlace -> primaryAdUnit
        else -> null
    }

fun PrimaryAdUnit.unitId(): String = unitId
