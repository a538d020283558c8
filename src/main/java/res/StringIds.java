package res;

import com.elnetra.android.R;

/** The permission guide's string ids, under the names onboarding.PermissionNeed reads (the same ids as R.string). */
public final class StringIds {
    public static final int service_guide_step_1 = R.string.service_guide_step_1;
    public static final int service_guide_step_2 = R.string.service_guide_step_2;
    public static final int service_guide_step_3 = R.string.service_guide_step_3;
    public static final int service_what_permission_need_microphone_clap = R.string.service_what_permission_need_microphone_clap;
    public static final int service_what_permission_need_microphone_highlight = R.string.service_what_permission_need_microphone_highlight;
    public static final int service_what_permission_need_background_running_clap = R.string.service_what_permission_need_background_running_clap;
    public static final int service_what_permission_need_background_running_highlight = R.string.service_what_permission_need_background_running_highlight;
    public static final int service_what_permission_need_post_notification = R.string.service_what_permission_need_post_notification;
    public static final int service_what_permission_need_post_notification_highlight = R.string.service_what_permission_need_post_notification_highlight;

    private StringIds() {
    }
}
