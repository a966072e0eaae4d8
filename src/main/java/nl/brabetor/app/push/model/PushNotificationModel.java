package nl.brabetor.app.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the push registration: platform ("android"), the push token, the provider
 * ("firebase") and the device id, for which the app also passes the push token.
 */
public class PushNotificationModel {

    @SerializedName("platform")
    private String platform;

    @SerializedName("token")
    private String token;

    @SerializedName("provider")
    private String provider;

    @SerializedName("device_id")
    private String deviceId;

    public PushNotificationModel(String platform, String token, String provider, String deviceId) {
        this.platform = platform;
        this.token = token;
        this.provider = provider;
        this.deviceId = deviceId;
    }
}
