/*
 * Runs Google Play Billing purchases of a single membership product, either as a one-time item or
 * as a subscription, and records success in a private "payment" preferences file. A buy call sets
 * the product id and type fields, builds a new BillingClient, connects, queries the product's
 * details and launches the billing flow. The purchase listener then acknowledges and consumes the
 * purchase, saves the payment locally and notifies the server. The _isPaying flag is raised when a
 * purchase starts and cleared on success, on failure, on an empty product lookup or on close.
 * initPay must run first, because every client and dialog is built from the stored Activity.
 */
package com.allatia.orobaduk.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;
import java.util.List;

public class CIAPMgr {
	public static final String TAG = "CIAPMgr";

	static final String SKU_KR_ORO_ITEM1     = "com.allatia.orobaduk.membership1";
	static final String SKU_CN_SINA_ITEM1   = "com.allatia.orobaduk.membership1";

	static final String ITEM_SUBS1 = "com.allatia.orobaduk.subs_m1";

	private static CIAPMgr _inst;
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CIAPMgr getInstance() {
		if (_inst != null)
			return _inst;

		_inst = new CIAPMgr();
		
		return _inst;
	}
	
	private boolean _isPaying = false;
	/**
	 * Static, so it is shared by all instances; initPay sets it, and the billing client, the
	 * billing flow and the alert dialogs all read it.
	 */
	private static Activity _act;
	public CIAPMgr()  {
	}
	
	public void initPay(Activity _rootAct) {
		_act = _rootAct;
	}
	
	private BillingClient _billingClient = null;
	/**
	 * The buy methods set this field and _productType, and later callbacks read them again, so a
	 * second buy call made mid-flow changes which product those callbacks query and match.
	 */
	private String _payItem = "";
	private String _productType = BillingClient.ProductType.INAPP;

	public void buyItemMonth()  {
		setPaying(true);
		_productType = BillingClient.ProductType.INAPP;
		_payItem = SKU_KR_ORO_ITEM1;
			
		// Starts the purchase 600 ms later on the app's handler; the flag is already set, so
		// isPaying reports true while the delay runs.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				buyItemMonth_real();
			}
		}, 600);
	}
	
	private void buyItemMonth_real()  {
		setPaying(true);
		initBilling();
	}
	
	public void buyItemSubscription()  {
		_productType = BillingClient.ProductType.SUBS;
		_payItem = ITEM_SUBS1;

		setPaying(true);
		initBilling();
	}
	
	private void initBilling() {
		// Each call builds a new client into _billingClient, and the later acknowledge and consume
		// calls go through that client.
		_billingClient = BillingClient.newBuilder(_act)
			.enablePendingPurchases()
			.setListener((billingResult, purchases) -> {
				// Any non-OK result or a null list, including a cancelled purchase, shows the
				// failure message box and clears the paying flag.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					for (Purchase purchase : purchases) {
						handlePurchase(purchase);
					}
				} else {
					complainMsg2();
				}
			})
			.build();		
		connectBilling();
	}
	
	private void connectBilling() {
		// When the service disconnects, this listener is passed to a new connection, so a later
		// successful setup calls startBilling again.
		_billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					startBilling();
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				// Reconnect right away
				connectBilling();
			}
		});		
	}
	
	private void startBilling() {
		// Asks for details of exactly one product; only the first entry of the reply is passed on
		// to purchase.
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		productList.add(QueryProductDetailsParams.Product.newBuilder()
			.setProductId(_payItem)
			.setProductType(_productType)
			.build()
		);

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
			.setProductList(productList)
			.build();

		_billingClient.queryProductDetailsAsync(
			queryProductDetailsParams,
			new ProductDetailsResponseListener() {
				public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
					// No product to buy: stop the payment
					if (productDetailsList == null || productDetailsList.isEmpty()) {
						setPaying(false);
						return;
					}
					ProductDetails details = productDetailsList.get(0);
					purchase(details);
				}
			}
		);
	}

	void purchase( ProductDetails details)  {
		List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
		// In-app items need only their details. Subscriptions must also carry an offer token, and
		// this code takes the token of the first offer listed.
		if(_productType.equalsIgnoreCase(BillingClient.ProductType.INAPP))
			productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(details)
				.build()
			);
		else
			productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(details)
				.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
				.build()
			);

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
			.setProductDetailsParamsList(productDetailsParamsList)
			.build();

		// Launch the billing flow
		_billingClient.launchBillingFlow(_act, billingFlowParams);
	}

	private void handlePurchase(Purchase purchase) {
		// Pending or other non-purchased states stop here. Purchases that are already acknowledged
		// also get no further handling below.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
			return;
		if (!purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
				AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			_billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// billingOK runs once for each product id in the purchase that matches
					// _payItem ignoring case, and only after the acknowledgement succeeded.
					for(String sku : purchase.getProducts()) {
						if(sku.equalsIgnoreCase(_payItem)) {
							billingOK(purchase);
						}
					}
				}
			});
		}
	}

	public void setPaying(boolean flag) {
		_isPaying = flag;
	}
	public boolean isPaying() {
		return _isPaying;
	}

	void billingOK(Purchase purchase)  {
		// Consume the purchase so it can be purchased again
		ConsumeParams consumeParams =
			ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// Consumption counts as successful only when the result is OK and the returned
				// token equals this purchase's token; otherwise the failure box is shown.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
					|| purchaseToken == null
					|| !purchaseToken.equals(purchase.getPurchaseToken())) {
					CSetting.log(CSetting.eLog.LOG_E, TAG, "Consumption failed: " + billingResult.getDebugMessage());
					complainMsg2();
					return;
				}
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Consumption successful. Provisioning.");
				// The payment is saved under the current user's name and the server is told before
				// the flag is cleared.
				CIAPMgr.savePayment(CMyInfo.getMyName(), true);
				CNetwork.getInstance().sendPayOk();
				setPaying(false);
			}
		};

		_billingClient.consumeAsync(consumeParams, listener);
	}

	void complain(String message) {
		CSetting.log(CSetting.eLog.LOG_E, TAG, "**** CIABMgr Error: " + message);
		// alert also clears the paying flag, so the flag ends up false even if only one of these
		// two clearing steps runs.
		alert("Error: " + message);
		setPaying(false);
	}
	
	void complainMsg2() {
		// Passes a default text together with the resource id for the localized failure message.
		String msg1 = CUtils.localString(R.string.MSG_PAY_FAIL, "구매실패");
		CMessageBox _msgboxCanc = new CMessageBox(4, 0, msg1) {
		};
		_msgboxCanc.show();

		setPaying(false);
	}
	
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(_act);
		bld.setMessage(message);
		bld.setNeutralButton("확인", null);
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Showing alert dialog: " + message);
		AlertDialog alert = bld.create();
		alert.show();
		
		setPaying(false);
	}
	
	public void close() {
		// Ends the connection and drops the reference, so the next buy call builds a new client.
		setPaying(false);
		if (_billingClient != null) {
			_billingClient.endConnection();
			_billingClient = null;
		}
	}
	
	public static String getPayId() {
		SharedPreferences prefs = COroBaduk.__getRootActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", "");
		return uid;
	}
	
	public static boolean getPayment() {
		SharedPreferences prefs = COroBaduk.__getRootActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
		// Returns false when nothing has been saved yet.
		boolean _paid = prefs.getBoolean("payment", false);	// default:false
		return _paid;
	}
	
	public static void savePayment(String uid, boolean paid) {
		SharedPreferences prefs = COroBaduk.__getRootActivity().getSharedPreferences("payment", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uid", uid);
		editor.putBoolean("payment", paid);
		// commit writes synchronously, so a getPayment or checkPayment call right after it sees
		// the new values.
		editor.commit();
	}

	public static boolean checkPayment(String universalID) {
		String payID = getPayId();
		if(universalID == null || payID == null)
			return false;
		// Together with the length check, this accepts only an exact match with the saved uid: for
		// a saved "abc" and the id "abcd", indexOf returns 0 and passes, but the lengths 4 and 3
		// differ and the method returns false.
		if(universalID.indexOf(payID) == -1)
			return false;
		if(universalID.length() != payID.length())
			return false;		
		boolean paid = getPayment();
		return paid;
	}

	void restorePurchases() {
		// Builds its own client with an empty update listener and stores it as _billingClient, so
		// later acknowledge and consume calls go through this client.
		BillingClient finalBillingClient = BillingClient.newBuilder(_act)
				.enablePendingPurchases()
				.setListener((billingResult, purchases) -> {
				})
				.build();

			_billingClient = finalBillingClient;
			finalBillingClient.startConnection(new BillingClientStateListener() {
					@Override
					public void onBillingSetupFinished(BillingResult billingResult) {
						if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
							// Queries purchases the user owns for the current _productType and
							// checks each one for _payItem with a case-sensitive match. Unlike
							// connectBilling, this path does not reconnect after a disconnect.
							finalBillingClient.queryPurchasesAsync(
								QueryPurchasesParams.newBuilder()
									.setProductType(_productType)
									.build(),
								(billingResult1, purchaseList) -> {
									if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK &&
										purchaseList.size() > 0) {
										for (int i = 0; i < purchaseList.size(); i++) {
											Purchase purchase = purchaseList.get(i);
											List<String> whatisthis = purchase.getProducts();
											if (whatisthis.contains(_payItem)) {
												// 올바른 아이템 구독중
											}
										}
									}
								}
							);
						}
					}

					@Override
					public void onBillingServiceDisconnected() { }
				}
			);
	}

}
