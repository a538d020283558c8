package clicks

/** The saved screen's builder-form click: ThrottledClick.on(view).onClick { } (click.SafeClick). */
typealias ThrottledClick = click.SafeClick
