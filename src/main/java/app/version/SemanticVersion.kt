/*
 * Represents a major.minor.patch version with an optional pre-release label and orders versions by
 * their numeric parts. Comparison uses a lazily built BigInteger key, and equals and hashCode use
 * the same three fields. Two versions that differ only in their label are therefore equal and
 * compare as 0. The label affects only toString. The companion holds fixed versions, and of these
 * only DEFAULT_FEATURE_FIRST is public.
 */
package app.version

import java.math.BigInteger

public class SemanticVersion public constructor(
    major: Int, minor: Int, patch: Int, preRelease: String) : Comparable<SemanticVersion> {
    public val major: Int

    public val minor: Int

    public val patch: Int

    public val preRelease: String

    init {
        this.major = major
        this.minor = minor
        this.patch = patch
        this.preRelease = preRelease
    }

    // Packs major, minor and patch into one number so versions compare numerically.
    private val numericValue: BigInteger by lazy {
        // Example: 1.2.3 becomes 2^64 + 2·2^32 + 3. Non-negative Ints fit below 2^32, so any major
        // difference outweighs minor, and any minor difference outweighs patch.
        BigInteger.valueOf(this.major.toLong())
            .shiftLeft(32)
            .or(BigInteger.valueOf(this.minor.toLong()))
            .shiftLeft(32)
            .or(BigInteger.valueOf(this.patch.toLong()))
    }

    public override fun compareTo(other: SemanticVersion): Int {
        val actual = other.numericValue
        return numericValue.compareTo(actual)
    }

    public override fun toString(): String {
        // A blank label adds no suffix: (2, 0, 1, " ") prints "2.0.1", while "beta" gives
        // "2.0.1-beta".
        val preReleaseStr =
        if (preRelease.isNotBlank())
            "-" + preRelease
        else
            ""
        return StringBuilder().also { major.toString().also(it::append) }.also {
         '.'.also(it::append) }.also { minor.toString().also(it::append) }.also {
         '.'.also(it::append) }.also { patch.also(it::append) }.also { preReleaseStr.also(it::append) }.toString()
    }

    public override fun equals(other: Any?): Boolean {
        if (other !is SemanticVersion)
            return false
        // preRelease is ignored here, so 1.0.0-beta equals 1.0.0, which keeps equals consistent
        // with compareTo.
        return (major == other.major && minor == other.minor && patch == other.patch)
    }

    public override fun hashCode(): Int {
        // Hashes the same three fields as equals, so equal versions get equal hash codes
        // regardless of label.
        var result = 17
        result = result * 31 + major
        result = result * 31 + minor
        result = result * 31 + patch
        return result
    }

    public companion object {
        private val DEFAULT: SemanticVersion = SemanticVersion(0, 0, 0, "")

        public val DEFAULT_FEATURE_FIRST: SemanticVersion = SemanticVersion(0, 1, 0, "")

        private val DEFAULT_FF_COMPAT: SemanticVersion = SemanticVersion(1, 0, 0, "")

    }
}
