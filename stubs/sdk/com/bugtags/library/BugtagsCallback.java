/**
 * Stand-in for Bugtags' BugtagsCallback (not served on Maven Central).
 */
package com.bugtags.library;

public interface BugtagsCallback {

    void run();
}
