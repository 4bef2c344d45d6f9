/*
 * Single callback that receives the context and the update info to act on.
 */
package com.miralor;

import android.content.Context;

import core.info.UpdateInfo;

public interface UpdateHandler {
    void handleUpdate(Context context, UpdateInfo updateInfo);
}
