package com.uc.addon.facebook.pro.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook permissions asked at login (read) and before uploading (publish).
 */
public final class FacebookPermissions {

    /**
     * Albums and photos, plus the friend requests, mailbox and notifications that the poll reads.
     */
    public static final List<String> READ_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            "user_photos", "read_requests", "read_mailbox", "manage_notifications"));

    /**
     * Creating albums and publishing photos.
     */
    public static final List<String> PUBLISH_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            "publish_actions"));

    private FacebookPermissions() {
    }
}
