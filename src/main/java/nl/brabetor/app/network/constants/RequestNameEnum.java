package nl.brabetor.app.network.constants;

/**
 * Names of requests that can be continued through NetworkRequestViewModel.
 */
public enum RequestNameEnum {
    STORE_REQUEST_MANAGER__GET_POPULAR_STORES("StoreRequestManager.getPopularStores"),
    USER_REQUEST_MANAGER__REGISTER("UserRequestManager.register");

    RequestNameEnum(String s) {
        value = s;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
