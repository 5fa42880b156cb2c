/**
 * Stand-in for Qupai's QupaiService (Alibaba short-video recorder, not served on Maven Central):
 * the recorder. See QupaiManager: no recording ever comes back.
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public interface QupaiService {

    void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings);

    void showRecordPage(Activity activity, int requestCode, boolean fromDraft);
}
