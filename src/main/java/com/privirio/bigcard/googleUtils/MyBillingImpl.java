/*
 * Wraps the Play Billing client to sell consumable in-app items and report the outcome as string
 * events on AppBus. initialize must run first: it builds the list of product ids, connects the
 * client with this object as purchase listener, and on a good connection fetches product details
 * and consumes any owned purchases. googleBuy stores the wanted product and order id, then re-runs
 * the details query, which launches the purchase screen for the matching product. Results come
 * back through onPurchasesUpdated, and each completed purchase is consumed, recorded and announced
 * as "consumeSucess", "payCancle" or "payFail".
 */
package com.privirio.bigcard.googleUtils;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.apkfuns.logutils.LogUtils;
import com.privirio.bigcard.AppBus;
import com.privirio.bigcard.Constants;
import com.privirio.bigcard.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 谷歌充值
 */

public class MyBillingImpl implements PurchasesUpdatedListener {

    /**
     * Kept from initialize and used to launch the purchase screen, show toasts, store orders and
     * post events on the UI thread.
     */
    private Activity activity;
    /**
     * Built once per initialize call; every other method assumes initialize has already set it.
     */
    private BillingClient billingClient;
    /**
     * Holds the last flow parameters built in the details callback, where one product matched
     * nowProId.
     */
    private BillingFlowParams billingFlowParams;
    /**
     * Empty until googleBuy sets it, so details queries run before any purchase launch nothing.
     */
    private String nowProId = "";//当前要购买的商品id
    private String orderId = "";//当前的订单号
    /**
     * Static, so all instances share one list, and each initialize call replaces it.
     */
    static ArrayList<String> googlePayIds;


    /**
     * Product details and owned purchases are queried only after the connection reports OK. Until
     * then no purchase can be launched.
     */
    public void initialize(final Activity activity) {

        LogUtils.e("BillingClienticreate");
        // The id list must exist before the details query that setup triggers, since that query
        // sends the whole list.
        initGooglePayIds();
        this.activity = activity ;
        // Passing this as listener routes every purchase result to onPurchasesUpdated. Pending
        // purchases must be enabled or the builder rejects the client.
        billingClient= BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();


        if (!billingClient.isReady()) {
            LogUtils.e( "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                    LogUtils.e("onBillingServiceDisconnected");
                    // Shown on a lost connection, but nothing here reconnects; a new initialize
                    // call is needed.
                    Toast.makeText(activity, "计费服务已断开连接，请检查一下网络是否有误", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    int responseCode = billingResult.getResponseCode() ;
                    LogUtils.e("onBillingSetupFinished:"+"==== responseCode："+"===="+responseCode+"=========="+ billingResult.getDebugMessage());
                    if(responseCode == com.android.billingclient.api.BillingClient.BillingResponseCode.OK)
                    {
                        // nowProId is usually still empty here, so this call mostly checks and
                        // logs how many products the store returned.
                        querySkuDetails();
                        // Consumes purchases left unconsumed by an earlier session so those items
                        // can be bought again.
                        queryPurchases();
                    }

                }
            });
        }
    }

    public void queryPurchases() {

        if (!billingClient.isReady()) {
            LogUtils.e("queryPurchases: BillingClient is not ready");
        }
        LogUtils.e( "queryPurchases: INAPP");
        // Fetches in-app purchases the user owns and hands each to handlePurchase, which consumes
        // only those in the purchased state.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {             @Override             public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {                 if (list != null) {                     LogUtils.e( "processPurchases: " + list.size() + " purchase(s)");                  for (int i = 0 ; i < list.size() ; i++){
                        Purchase purchase = list.get(i);
                        handlePurchase(purchase);
                    }                  } else {                     LogUtils.e( "processPurchases: with no purchases");                 }             }




        });
    }

    /**
     * Sends the full product id list on every call. The purchase itself is started from the
     * callback, not from here.
     */
    public void querySkuDetails() {

        LogUtils.e( "querySkuDetails");

        SkuDetailsParams skuDetailsParams =
                SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP)
                        .setSkusList(googlePayIds) // 查询商品SKU
                        .build();

        LogUtils.e( "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if (billingResult == null) {
                    LogUtils.e( "onSkuDetailsResponse: null BillingResult");
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LogUtils.e( "onSkuDetailsResponse:"+"responseCode："+"====="+responseCode+"=========="+debugMessage);
                // Only OK can launch a purchase; cancel and the listed failure codes become bus
                // events, and other codes are just logged.
                switch (responseCode) {


                    //成功
                    case BillingClient.BillingResponseCode.OK:
                        LogUtils.e( "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        if (skuDetailsList == null) {

                            int expectedSkuDetailsCount = googlePayIds.size() ;
                            LogUtils.e( "onSkuDetailsResponse: " +
                                            "Expected " + expectedSkuDetailsCount + ", " +
                                            "Found null SkuDetails. " +
                                            "Check to see if the SKUs you requested are correctly published " +
                                            "in the Google Play Console."
                            );
                        } else {
                            Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                            // Matching is on exact product id. With nowProId "com...1003", only
                            // the SKU whose getSku() equals it builds the flow.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                skuDetailsMap.put(skuDetails.getSku(), skuDetails);

                                String sku =  skuDetails.getSku() ;
                                if(nowProId.equals(sku)){
                                    LogUtils.e("购买商品ID====="+sku);
                                    LogUtils.e(skuDetails.toString());


                                    billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(orderId).build() ;
                                    launchBillingFlow(billingFlowParams);
                                    // Returning here skips the count check below, so those logs
                                    // appear only when no product matched.
                                    return ;
                                }

                            }
                            int expectedSkuDetailsCount = googlePayIds.size() ;
                            // The map is keyed by product id, so this counts distinct products
                            // returned, compared against the 39 requested.
                            int foundSkuDetailsCount = skuDetailsMap.size();
                            if(foundSkuDetailsCount == expectedSkuDetailsCount)
                            {
                                LogUtils.e("onSkuDetailsResponse: " + "Found " + foundSkuDetailsCount + " SkuDetails");


                            }else
                            {
                                LogUtils.e("onSkuDetailsResponse: "+"Expected " + expectedSkuDetailsCount + ", " +"Found " + foundSkuDetailsCount + " SkuDetails. "+"Check to see if the SKUs you requested are correctly published "+"in the Google Play Console.");
                            }



                        }

                        break;
                        //用户终止
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        AppBus.getInstance().post("payCancle");
                        break;
                        //以下状态都是支付失败
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        AppBus.getInstance().post("payFail");
                        break;
                    // These response codes are not expected.
                    default:
                        LogUtils.e( "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                }
            }
        });
    }

    /**
     * Returns the launch response code only. The purchase result itself arrives later in
     * onPurchasesUpdated.
     */
    public int launchBillingFlow(BillingFlowParams billingFlowParams)
    {

        if (!billingClient.isReady()) {
            LogUtils.e( "launchBillingFlow: BillingClient is not ready");
        }
        LogUtils.e("唤起支付111");
        BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogUtils.e("唤起支付222: " + responseCode + " " + debugMessage);
        return responseCode;
    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            LogUtils.e( "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogUtils.e(String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // Codes other than the four handled ones leave orderId set and post no event.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    LogUtils.e( "onPurchasesUpdated: null purchase list");
                } else {

                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Handle an error caused by a user cancelling the purchase flow.
                LogUtils.e("wqff222 = "+Constants.orderId);
                AppBus.getInstance().post("payCancle");
                // Clearing the order id keeps a later purchase from reporting this cancelled
                // order.
                orderId = "" ;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LogUtils.e("wqff11="+Constants.orderId);
                AppBus.getInstance().post("payFail");
                orderId = "" ;
                break;
            default:
                break;
        }
    }

    /**
     * Consuming spends the item so the same product can be bought again, and success is reported
     * only after the store confirms it.
     */
    private void handlePurchase(final Purchase purchase) {

        // Pending or unknown purchases are not consumed or reported here.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            LogUtils.e("handlePurchase: purchase state " + purchase.getPurchaseState());
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                 // A failed consume posts nothing and records no order.
                 if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                 {
                     LogUtils.e("onConsumeResponse 商品购买成功,下发道具======"+purchaseToken);
                     LogUtils.e(purchase );
                     orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId() ;

                     // Records the order id returned with the purchase before success is
                     // announced.
                     SpUtils.addOneOrder(activity,purchase.getAccountIdentifiers().getObfuscatedAccountId());
                     LogUtils.e(orderId);
                     consumeSus() ;


                 }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Publishes the finished order id to Constants.orderId for event subscribers, then clears the
     * local copy.
     */
    private void consumeSus(){

        Constants.orderId = orderId ;
        LogUtils.e("wqff44="+Constants.orderId);
        orderId = "";
        // Posting on the UI thread lets subscribers to "consumeSucess" update views directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppBus.getInstance().post("consumeSucess");
            }
        });
    }



    /**
     * Ends the connection only when it is ready; billingClient must already be built by
     * initialize.
     */
    public void destroy() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }




    /**
     * Builds 39 ids from prefix plus number: 8 from 1001 to 1008 (upper bound exclusive), 12 from
     * 2001 to 2012, 8 "bmc" ids, 9 "zs" ids, then 1051 and 1052.
     */
    private void initGooglePayIds(){

        try {
            googlePayIds = new ArrayList<>() ;




            for (int i = 1001; i < 1009 ; i++){
                googlePayIds.add("com.privirio.bigcard"+ i);
            }

            for(int i = 2001 ; i<=2012 ; i++){
                googlePayIds.add("com.privirio.bigcard"+ i);
            }

            for (int i = 2000 ; i <= 2007 ; i++){
                googlePayIds.add("com.privirio.bigcardbmc"+i);
            }


            for (int i = 2000 ; i <= 2008 ; i++){
                googlePayIds.add("com.privirio.bigcardzs"+i);
            }

            googlePayIds.add("com.privirio.bigcard1051");
            googlePayIds.add("com.privirio.bigcard1052");
        }catch (Exception e)
        {
            LogUtils.e(e.toString());
        }




    }


    /**
     * Constants.orderId is set at once so the cancel and failure logs can show the pending order.
     */
    public void googleBuy(String nowProId,String orderId)
    {
        this.nowProId = nowProId ;
        this.orderId = orderId ;
        Constants.orderId = orderId ;
        querySkuDetails() ;
    }


}
