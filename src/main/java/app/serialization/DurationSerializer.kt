/*
 * Encodes a kotlin.time.Duration as its ISO-8601 text, such as PT1M30S for 90 seconds, and decodes
 * that text back with Duration.parseIsoString.
 */
package app.serialization

import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object DurationSerializer : KSerializer<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Duration) {
        encoder.encodeString(value.toIsoString())
    }
    override fun deserialize(decoder: Decoder): Duration {
        val stringValue = decoder.decodeString()
        return try {
            Duration.parseIsoString(stringValue)
        } catch (e: IllegalArgumentException) {
            // The rethrown error names the bad input and keeps the original parse failure as its
            // cause.
            throw IllegalArgumentException("Invalid ISO duration string format: '$stringValue'.", e)
        }
    }
}
