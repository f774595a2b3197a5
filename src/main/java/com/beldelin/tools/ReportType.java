/*
 * The phases of sign-in and payment that ReportUtils reports.
 */
package com.beldelin.tools;

public enum ReportType {
    OnCallSDKLogin,
    SdkLoginFailed,
    SdkPaySuccess
}
