/*
 * Stand-in for the ad consent library (com.ayoubfletcher.consentsdk is not to be had here). It is
 * part of the ad service: there is no consent server behind it, so no user is found within the EEA
 * and no consent form is shown.
 */
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    /** Without a consent server the location is not known to be within the EEA. */
    public boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /** No form is shown: the callback hears at once that the location is unknown. */
    public void checkConsent(ConsentCallback callback) {
        callback.onResult(true);
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    public static class Builder {
        /** The consent form's dialog; it is never shown. */
        public static Dialog dialog;

        public Builder(Context context) {
            dialog = new Dialog(context);
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }
}
