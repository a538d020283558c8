package screen

/**
 * The intro screens: whether they show, which version (1, 2 or 3 pages layout), and on which pages
 * ads go. The intro screens read the fields under the names below the constructor.
 */
data class IntroductionScreenConfig(
    val isEnable: Boolean,
    val versionUsage: Int,
    val isHighlightNextButton: Boolean,
    val isOnlyShowNativeAdsInLastPage: Boolean,
    val v2AdPagePositions: List<Int>,
    val v2FullAdPagePositions: List<Int>,
    val v3AdPagePositions: List<Int>,
    val v3AdFullPagePositions: List<Int>,
    val nextToLastPageIsEnable: Boolean,
    val nextToLastPageTimeDelayForNext: Int,
    val isEnableNextLastPageWhenAdClick: Boolean,
) {
    val isEnabled: Boolean get() = isEnable

    // The intro version decides the screen: 2 opens the v2 intro, 3 the v3 intro, else v1.
    val pageCount: Int get() = versionUsage

    val introAds: List<Int> get() = v2AdPagePositions

    val fullPagePositions: List<Int> get() = v2FullAdPagePositions

    val ids: List<Int> get() = v2FullAdPagePositions

    val pages: List<Int> get() = v3AdPagePositions

    val introItems: List<Int> get() = v3AdFullPagePositions

    // A full-screen ad page moves on by itself to the next page.
    val autoScrollToLastPage: Boolean get() = nextToLastPageIsEnable

    val introNativeFullEnabled: Boolean get() = nextToLastPageIsEnable

    // A click on an intro ad jumps to the last page.
    val skipIntroOnAdClick: Boolean get() = isEnableNextLastPageWhenAdClick

    // With ads only on the last page, the v1 intro drops its finish step and bottom ad.
    val hideFinishStep: Boolean get() = isOnlyShowNativeAdsInLastPage
}
