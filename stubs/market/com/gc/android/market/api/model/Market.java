// Stand-in for the Android Market API library (com.gc.android.market.api), written for this project from the app's calls.
package com.gc.android.market.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Request builder setters here discard their arguments and build() gives a blank request, whereas
 * the library's protobuf builders store each field; responses here never hold apps.
 */
public final class Market {
    private Market() {}

    public static final class ResponseContext {
        public ResponseContext() {}
    }

    public static final class AppsRequest {
        public enum OrderType { NEWEST }

        private AppsRequest() {}

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {}

            public Builder setQuery(String query) { return this; }

            public Builder setStartIndex(int startIndex) { return this; }

            public Builder setEntriesCount(int entriesCount) { return this; }

            public Builder setOrderType(OrderType orderType) { return this; }

            public Builder setWithExtendedInfo(boolean withExtendedInfo) { return this; }

            public AppsRequest build() { return new AppsRequest(); }
        }
    }

    /** Always empty in this stand-in. */
    public static final class AppsResponse {
        private final List<App> apps = new ArrayList<>();

        public AppsResponse() {}

        public int getAppCount() { return apps.size(); }

        public App getApp(int index) { return apps.get(index); }
    }

    public static final class App {
        private String title = "";
        private String creator = "";
        private String id = "";
        private String packageName = "";
        private String version = "";
        private int versionCode;

        private App() {}

        public String getTitle() { return title; }

        public String getCreator() { return creator; }

        public String getId() { return id; }

        public String getPackageName() { return packageName; }

        public String getVersion() { return version; }

        public int getVersionCode() { return versionCode; }
    }
}
