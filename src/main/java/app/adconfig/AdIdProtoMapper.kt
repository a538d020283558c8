/*
 * Builds a q0_2 from the three values of a ConfigAdIdModel, passing 13 as a fixed fourth argument.
 */
package app.adconfig

import androidx.datastore.preferences.protobuf.q0_2
import com.elnetra.base.config.remote.model.formatadid.ConfigAdIdModel

class AdIdProtoMapper {
    companion object {
        fun toProto(model: ConfigAdIdModel) = q0_2(
            model.v1,
            model.v2,
            model.v3,
            13
        )
    }
}
