/**
 * Stand-in for Getui's GTCmdMessage (push SDK, not served on Maven Central): the result of a
 * command, told to GTIntentService.onReceiveCommandResult. Actions: 10006 feedback (receipt)
 * result, 10009 set-tag result.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
