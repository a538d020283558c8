package click

/** The screenshot remover's name for the builder-form safe click. */
typealias ViewClicks = SafeClick
