package remote

/**
 * The built-in country lists that RemoteConfigRepository.resolveCountry loads lazily: kind 13 is
 * the first country group (RegionType.Blocked), any other kind the second (RegionType.Enabled).
 * Salvaged from app/bootstrap/SwitchSupplier.kt, which holds the same lists among Firebase
 * internals and stays out of the build.
 */
class DefaultValueProvider(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 13) {
            return listOf(
                "US", "CA", "GB", "AU", "NZ", "IE", "DE", "FR", "AT", "CH", "BE", "NL", "LU",
                "SE", "NO", "FI", "DK", "IT", "ES", "JP", "KR", "SG"
            )
        }
        return listOf(
            "PT", "PL", "CZ", "SK", "HU", "GR", "SI", "IL", "AE", "SA",
            "KW", "QA", "HK", "TW", "BR", "MX", "AR", "CL", "TR", "RU"
        )
    }
}
