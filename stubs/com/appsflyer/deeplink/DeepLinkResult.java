/*
 * Stand-in for the AppsFlyer SDK's deep link result: FOUND with the link, or NOT_FOUND. The
 * stand-in has no failing lookup, so getError is always null.
 */
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status {
        FOUND,
        NOT_FOUND
    }

    public enum Error {
        UNEXPECTED
    }

    final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public Error getError() {
        return null;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
