/**
 * Stand-in for Qupai's QupaiManager (Alibaba short-video recorder, not served on Maven Central).
 * Qupai's licence server always refuses this app, so the service it hands out records nothing:
 * showRecordPage() opens no recorder and only says so in a toast; no result comes back to the
 * activity.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiManager {

    public static QupaiService getQupaiService(Context context) {
        return new QupaiService() {
            @Override
            public void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings) {
            }

            @Override
            public void showRecordPage(Activity activity, int requestCode, boolean fromDraft) {
                Toast.makeText(activity, "趣拍授权失败，无法录制视频", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
