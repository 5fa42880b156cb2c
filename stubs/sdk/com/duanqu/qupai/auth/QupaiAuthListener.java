/**
 * Stand-in for Qupai's QupaiAuthListener (Alibaba short-video recorder, not served on Maven
 * Central): the answer of Qupai's licence server (for the app's qupai.InitAuth).
 */
package com.duanqu.qupai.auth;

public interface QupaiAuthListener {

    void onAuthError(int errorCode, String message);

    void onAuthComplte(int responseCode, String responseMessage);
}
