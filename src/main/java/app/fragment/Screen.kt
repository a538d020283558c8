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
    // The restored-files pager opens its second and third tab for the screens at ordinals 18 and
    // 19: the restored host as a whole stays before them, so it opens on its first tab.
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
