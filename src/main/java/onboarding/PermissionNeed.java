/*
 * Value type holding three string resource ids for one permission in a guide: a step label, a
 * description and the part of the description to highlight. A fixed list supplies three entries,
 * for microphone, background running and posting notifications, labelled steps 1 to 3 in list
 * order. Equality, hashing and toString depend on all three ids and nothing else.
 */
package onboarding;

import com.elnetra.android.R;

import java.util.Arrays;
import java.util.List;

public final class PermissionNeed {

    public static final Companion Companion = new Companion(0);

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so set works but add and remove
     * throw UnsupportedOperationException.
     */
    public static final List<PermissionNeed> permissionNeeds = Arrays.asList(new PermissionNeed[]{new PermissionNeed(R.string.service_guide_step_1, R.string.service_what_permission_need_microphone_clap, R.string.service_what_permission_need_microphone_highlight), new PermissionNeed(R.string.service_guide_step_2, R.string.service_what_permission_need_background_running_clap, R.string.service_what_permission_need_background_running_highlight), new PermissionNeed(R.string.service_guide_step_3, R.string.service_what_permission_need_post_notification, R.string.service_what_permission_need_post_notification_highlight)});
    public final int orderResId;
    public final int descriptionResId;
    public final int descriptionHighlightResId;

    public PermissionNeed(int orderResId, int descriptionResId, int descriptionHighlightResId) {
        this.orderResId = orderResId;
        this.descriptionResId = descriptionResId;
        this.descriptionHighlightResId = descriptionHighlightResId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionNeed)) {
            return false;
        }
        PermissionNeed permissionNeed = (PermissionNeed) other;
        if (this.orderResId != permissionNeed.orderResId || this.descriptionResId != permissionNeed.descriptionResId || this.descriptionHighlightResId != permissionNeed.descriptionHighlightResId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equals (order*31 + description)*31 + highlight, because Integer.hashCode returns the int
        // itself. For example, ids 1, 2 and 3 give (31+2)*31+3 = 1026, and overflow simply wraps.
        return Integer.hashCode(this.descriptionHighlightResId) + (Integer.hashCode(this.orderResId) * 31 + Integer.hashCode(this.descriptionResId)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PermissionNeed(orderResId=");
        sb.append(orderResId);
        sb.append(", descriptionResId=");
        sb.append(descriptionResId);
        sb.append(", descriptionHighlightResId=");
        sb.append(descriptionHighlightResId);
        sb.append(")");
        return sb.toString();
    }

    /** The holder of [permissionNeeds] as Kotlin sees it; it has no members of its own. */
    public static final class Companion {
        private Companion(int marker) {
        }
    }
}
