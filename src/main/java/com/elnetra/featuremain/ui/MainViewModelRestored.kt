package com.elnetra.featuremain.ui

import kotlinx.coroutines.flow.SharedFlow

// What the restored-files pager reads of the main router until the main screen's own members
// land (a member of the same name takes precedence over these).

/** Emits true when the files on storage changed elsewhere. */
val MainViewModel.photoStateFlow: SharedFlow<Boolean> get() = screenshotStateFlow

/** The screens hand their MainEvents in here. */
fun MainViewModel.onEvent(event: MainEvent) = sendEvent(event)
