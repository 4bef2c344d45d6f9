/*
 * Opens an update-related URL in a viewing activity. InfoUrlOpener uses the info's own URL and
 * StringUrlOpener uses the official URL passed in, each only when the info permits that kind of
 * URL.
 */
package com.miralor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import core.info.UpdateInfo;

@SuppressLint("LongLogTag")
public interface UrlOpener {
    boolean openUrl(Context context, UpdateInfo info, String officialUrl);

    class InfoUrlOpener implements UrlOpener {
        @Override
        public boolean openUrl(Context context, UpdateInfo info, String officialUrl) {
            if (info.canOpenInfoUrl()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.getInfoUrl()));
                // Needed because the context may not be an Activity, and Android then requires a
                // new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If starting fails, for example when nothing handles the URL, the exception is
                // swallowed and false is returned.
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }

            return false;
        }
    }


    class StringUrlOpener implements UrlOpener {
        @Override
        public boolean openUrl(Context context, UpdateInfo info, String officialUrl) {
            if (info.canOpenOfficialUrl()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(officialUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }


            return false;
        }
    }
}
