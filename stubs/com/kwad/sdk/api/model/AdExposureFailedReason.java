// Stand-in for Kuaishou (KS) ad SDK (not served): AdExposureFailedReason, why an ad was not shown (who won the auction); the app's builder of it is not in the code.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
}
