/*
 * Stand-in for the AdMob SDK, an ad service that is not served here: the request details that the
 * host hands to a custom event. The adapters only pass it on.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
