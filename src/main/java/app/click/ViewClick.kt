package app.click

/** The rating and storage sheets' builder-form click; it is click.SafeClick. */
typealias ViewClick = click.SafeClick
typealias SingleClick = click.SafeClick
