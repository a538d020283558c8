package app.fragment

/**
 * The screens the app reports (BaseApp.currentScreen, the routers' saved screen, analytics screen
 * names through [name]). An enum, so it goes into a Bundle or a SavedStateHandle as it is.
 */
enum class Screen {
    None,
    Main,
    SPLASH,
    INTRODUCTION,
    CHANGE_LANGUAGE,
    SETTING,
    SCR_23,
    WelneZa,
    WelneZaComplete,
    Analytics,
    AnalyticsAlbumDetail,
    AnalyticsFileDetail,
    ViewFileDetail,
    RestoredPager,
    RecoveryAlbumPhoto,
    RecoveryAlbumVideo,
    RecoveryAlbumOther,
    RecoveryMessagesList,
    RecoveryMediaList,
    RestoreComplete,
    SelectScan,
    ScanComplete,
    MediaComplete,
    Duplicate,
    ChatDetail,
    GuideMessagePager,
    PermissionRecoverMessage,
    FAQMessages,
    PREVENT_CLOSED,
    SERVICE_PERMISSION_NEEDED,
    WORK_STABLY,
    HOW_TO_USE,
    SERVICE_GUIDE,
}
