package common

import javax.inject.Inject

// Interim: BaseApp's injected field until the install-referrer helper it stands for compiles.
class AppComponent @Inject constructor()
