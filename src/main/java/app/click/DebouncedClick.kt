package app.click

/** The builder-form safe click under the name the scan-complete screen imports. */
typealias DebouncedClick = click.SafeClick
