// Stand-in for the Android Market API library (com.gc.android.market.api), written for this project from the app's calls.
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;

/**
 * The store sign-in service can't be reached here: login() always throws. The rest only lets the
 * caller compile and, if reached, answers every request with an empty response on flush().
 */
public class MarketSession {

    public interface Callback<T> {
        void onResult(Market.ResponseContext context, T response);
    }

    /** Request context; the values set are kept but never sent anywhere. */
    public static final class RequestContext {
        private String androidId;

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }
    }

    private final RequestContext context = new RequestContext();
    private final List<Callback<Market.AppsResponse>> pending = new ArrayList<>();

    public MarketSession() {}

    public void login(String email, String password) {
        throw new RuntimeException("Market sign-in is not available (stand-in library)");
    }

    public RequestContext getContext() {
        return context;
    }

    public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
        pending.add(callback);
    }

    public void flush() {
        List<Callback<Market.AppsResponse>> calls = new ArrayList<>(pending);
        pending.clear();
        for (Callback<Market.AppsResponse> c : calls)
            c.onResult(new Market.ResponseContext(), new Market.AppsResponse());
    }
}
