package com.elnetra.base.config.domain.data.adplaces

import adplace.PrimaryAdUnit

/** The app-open code names the remote config's ad places under this package; they are [adplace.AdPlace]. */
typealias AdPlace = adplace.AdPlace
typealias AdType = adconfig.AdFormat

/** An app-open place: its ad unit and how long to wait before its ad shows. */
class AppOpenAdPlace(
    override val name: String,
    val primaryAdUnit: PrimaryAdUnit,
    val delayBeforeShow: Long,
) : AdPlace()
