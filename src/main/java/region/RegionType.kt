package region

/**
 * The device's country group, which picks the tier override of each remote config value.
 */
sealed class RegionType {
    data object Blocked : RegionType()
    data object Enabled : RegionType()
    data object Tier3 : RegionType()
    data object Unknown : RegionType()
}
