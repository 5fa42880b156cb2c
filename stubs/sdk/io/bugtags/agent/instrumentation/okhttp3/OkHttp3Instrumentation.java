/**
 * Stand-in for the Bugtags OkHttp 3 instrumentation (woven into the app by its Gradle plugin; not
 * served on Maven Central): passes the call through unchanged.
 */
package io.bugtags.agent.instrumentation.okhttp3;

import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
