/**
 * Stand-in for MagicWindow's MLinkCallback (not served on Maven Central): run with the link's
 * query parameters, the link and a Context when MLink routes a link to it.
 */
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
