package permission

/** The detail screens import the permission helper under these names; it is one class. */
typealias PermissionRequestHelper = app.permission.PermissionHelper
typealias PermissionRequester = app.permission.PermissionHelper
