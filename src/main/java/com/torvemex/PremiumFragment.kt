/*
 * Shows a paywall with a monthly and a yearly subscription card, fetches both products' details
 * from the billing client, fills in their prices and a savings label, and starts the purchase for
 * the selected card. onStart sends the product query, connecting the client first when it isn't
 * ready, and the query callback stores the list in productDetails and calls paintUI on the main
 * thread. paintUI and buyPremium both read productDetails and yearlySelected, and the card clicks
 * flip yearlySelected and repaint before any purchase is launched. The host activity must be a
 * MainActivity, since every billing call goes through its billingClient.
 */
package com.torvemex

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Holds the fetched products, their prices in micros and the chosen plan; none of this is saved
 * across recreation, so each new instance starts on the yearly plan with no prices.
 */
class PremiumFragment : Fragment() {

    /**
     * Null until a product query succeeds; while it is null paintUI fills no prices and buyPremium
     * does nothing.
     */
    var productDetails: List<ProductDetails>? = null
    /**
     * Recurring prices in micros (millionths of the currency unit), read by paintUI from the last
     * pricing phase; zero means not read yet.
     */
    var moPrice: Long = 0;
    var yrPrice: Long = 0;
    /**
     * When nonzero, paintUI uses this instead of yrPrice as the yearly cost in the savings
     * percentage.
     */
    var yrIntroPrice: Long = 0;

    /**
     * Starts true, so the yearly card is highlighted first and a tap on it buys at once, while a
     * tap on the other card first switches the selection.
     */
    var yearlySelected = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premium, container, false)
    }

    /**
     * Runs on each start, so the query is sent again and the listeners are set again every time
     * the fragment becomes visible; it relies on the view made in onCreateView, hence requireView.
     */
    override fun onStart() {
        super.onStart()
        // Config text is applied only when the config is loaded; otherwise the layout's own text
        // stays.
        if (FSHelper.DBConfig != null) {
            requireView().findViewById<TextView>(R.id.cancelTextview).text =
                FSHelper.DBConfig!!.iapcanceltext
        }

                                // Both subscriptions are asked for in one query, so a single
                                // callback delivers the list that paintUI and buyPremium search by
                                // product id.
                                var queryProductDetailsParams =
                                    QueryProductDetailsParams.newBuilder()
                                        .setProductList(
                                            listOf(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("fullaccess1month")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build(),
                                                QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId("fullaccess1year")
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build()
                                            )
                                        )
                                        .build()
                                // A ready client is queried directly; otherwise a connection is
                                // started and the same query is sent from its setup callback.
                                if ((activity as MainActivity).billingClient.isReady) {

                                    (activity as MainActivity).billingClient.queryProductDetailsAsync(
                                        queryProductDetailsParams
                                    ) { billingResult, productDetailsList ->
                                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                            Log.i("FSDEBUGBILLING", "GOT PRODUCTS " + productDetailsList.size)
                                            productDetails = productDetailsList
                                            Log.i("productDetails","" + productDetails)
                                            // The callback isn't bound to the main thread, so the
                                            // repaint is posted to it, and the ?. skips the
                                            // repaint when the fragment no longer has an activity.
                                            activity?.runOnUiThread {
                                                paintUI()
                                            }
                                        } else {
                                            // On a failed query productDetails keeps its old value
                                            // and this path never hides the loading view.
                                            Log.i("FSDEBUGBILLING", "No products found")
                                        }
                                    }

                                } else {
                                    (activity as MainActivity).billingClient.startConnection(object :
                                        BillingClientStateListener {
                                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                                            // Any code other than OK ends here without a query,
                                            // leaving the screen without prices.
                                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                                // The billing client is ready.

                                                queryProductDetailsParams =
                                                    QueryProductDetailsParams.newBuilder()
                                                        .setProductList(
                                                            listOf(
                                                                QueryProductDetailsParams.Product.newBuilder()
                                                                    .setProductId("fullaccess1month")
                                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                                    .build(),
                                                                QueryProductDetailsParams.Product.newBuilder()
                                                                    .setProductId("fullaccess1year")
                                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                                    .build()
                                                            )
                                                        )
                                                        .build()
                                                (activity as MainActivity).billingClient.queryProductDetailsAsync(
                                                    queryProductDetailsParams
                                                ) { billingResult, productDetailsList ->
                                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                                        Log.i("FSDEBUGBILLING", "GOT PRODUCTS " + productDetailsList.size)
                                                        productDetails = productDetailsList
                                                        Log.i("productDetails", productDetails.toString())
                                                        activity?.runOnUiThread {
                                                            paintUI()
                                                        }
                                                    } else {
                                                        Log.i("FSDEBUGBILLING", "No products found")
                                                    }
                                                }
                                            }
                                        }

                                        // A dropped connection isn't retried here; the next
                                        // onStart finds the client not ready and connects again.
                                        override fun onBillingServiceDisconnected() {
                                        }
                                    })

                            }


        // Tapping the monthly card while yearly is selected only switches the selection and
        // repaints; tapping it again, once it is selected, starts the monthly purchase.
        requireView().findViewById<ConstraintLayout>(R.id.premiumMonthlyCL).setOnClickListener {
            if (yearlySelected) {
                yearlySelected = false
                paintUI()
            } else {
                buyPremium()
            }
        }
        // Mirrors the monthly card: the first tap selects yearly, a tap while yearly is already
        // selected buys.
        requireView().findViewById<ConstraintLayout>(R.id.premiumYearlyCL).setOnClickListener {
            if (yearlySelected) {
                buyPremium()
            } else {
                yearlySelected = true
                paintUI()
            }
        }
        // The button buys whichever plan yearlySelected currently points to, without changing the
        // selection.
        requireView().findViewById<Button>(R.id.premiumSubscribeBtn).setOnClickListener {
            buyPremium()
        }
        // Terms and privacy pages open outside the app through an ACTION_VIEW intent.
        requireView().findViewById<TextView>(R.id.premiumTermsTV).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/terms")))
        }
        requireView().findViewById<TextView>(R.id.premiumPrivacyTV).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy")))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fills prices from productDetails, computes the savings label, styles the cards for the
     * current selection and hides the loading view; it is called from both the query callback and
     * card taps, so it must cope with productDetails still being null.
     */
    private fun paintUI() {
        // Prices are cleared first, so a repaint without product data shows blank prices rather
        // than stale ones.
        view?.findViewById<TextView>(R.id.premiumMonthlyPriceTV)?.text = ""
        view?.findViewById<TextView>(R.id.premiumYearlyPriceTV)?.text = ""

        if (productDetails != null) {
        for (details in productDetails!!) {
            // Uses the last pricing phase of the first offer, so any earlier introductory phases
            // are passed over and the label shows the price that repeats.
            if (details.productId == "fullaccess1month") {
                view?.findViewById<TextView>(R.id.premiumMonthlyPriceTV)?.text =
                    details.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.last().formattedPrice + " /month"
                moPrice =
                    details.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.last().priceAmountMicros


            }
            if (details.productId == "fullaccess1year") {
                view?.findViewById<TextView>(R.id.premiumYearlyPriceTV)?.text =
                    details.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.last().formattedPrice + " /year"
                yrPrice =
                    details.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.last().priceAmountMicros

            }
        }
        // The percentage is only computed once a yearly price has been read.
        if (yrPrice != 0L) {
            val totalforyear: Double = (moPrice.toDouble()*12.toDouble())
            var yearlyCostPrice = 0.0
            if (yrIntroPrice != 0L) {
                yearlyCostPrice = yrIntroPrice.toDouble()
            } else {
                yearlyCostPrice = yrPrice.toDouble()
            }

            // For example, moPrice 5,000,000 and yrPrice 40,000,000 give a yearly total of
            // 60,000,000 at the monthly rate and (60,000,000 − 40,000,000) / 60,000,000 × 100 =
            // 33.3, which toInt truncates to show SAVE 33%.
            val percentoff = ((totalforyear-yearlyCostPrice)/totalforyear)*100


            // The config text is put before the percentage, and the label is left as it is when no
            // config is loaded.
            if (FSHelper.DBConfig != null) {
                requireView().findViewById<TextView>(R.id.saveTextView).text =
                    FSHelper.DBConfig!!.iapoffer + "SAVE " + percentoff.toInt() + "%"
            }
        }
        }




        // The selected card gets the selected background with white text, the other gets black
        // text, and the button text comes from the config's call to action for that plan.
        if (yearlySelected) {
            requireView().findViewById<ConstraintLayout>(R.id.premiumMonthlyCL).setBackgroundResource(R.drawable.premium_unselected)
            requireView().findViewById<ConstraintLayout>(R.id.premiumYearlyCL).setBackgroundResource(R.drawable.premium_selected)
            requireView().findViewById<TextView>(R.id.premiumMonthlyHeaderTV).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<TextView>(R.id.premiumMonthlyPriceTV).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<TextView>(R.id.premiumYearlyHeaderTV).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.premiumYearlyPriceTV).setTextColor(Color.parseColor("#ffffff"))

            if (FSHelper.DBConfig != null) {
                requireView().findViewById<Button>(R.id.premiumSubscribeBtn).text =
                    FSHelper.DBConfig!!.iapyearlycta
            }

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.premiumMonthlyCL).setBackgroundResource(R.drawable.premium_selected)
            requireView().findViewById<ConstraintLayout>(R.id.premiumYearlyCL).setBackgroundResource(R.drawable.premium_unselected)
            requireView().findViewById<TextView>(R.id.premiumMonthlyHeaderTV).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.premiumMonthlyPriceTV).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.premiumYearlyHeaderTV).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<TextView>(R.id.premiumYearlyPriceTV).setTextColor(Color.parseColor("#000000"))

            if (FSHelper.DBConfig != null) {
                requireView().findViewById<Button>(R.id.premiumSubscribeBtn).text =
                    FSHelper.DBConfig!!.iapmonthlycta
            }

        }
        // Hiding the loading view here keeps it up until the first paint, which comes from a
        // successful query or a card tap.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutLoadingView).visibility = View.INVISIBLE
    }

    /**
     * Launches the purchase for the selected plan; with no product list yet it does nothing, so
     * taps before the query returns have no effect.
     */
    private fun buyPremium() {
        if (productDetails != null) {
            val prod = productDetails!!.first()
            var prodtoken: String
            // The offer token comes from the first offer of the chosen product, the same offer
            // whose price paintUI shows.
            if (yearlySelected) {
                //annual plan
                prodtoken = productDetails!!.filter { it.productId == "fullaccess1year" }.first()
                    .subscriptionOfferDetails!!.first().offerToken
            } else {
                //monthly plan
                prodtoken = productDetails!!.filter { it.productId == "fullaccess1month" }.first()
                    .subscriptionOfferDetails!!.first().offerToken
            }

            // The params list holds a single entry, the chosen product paired with the token
            // picked above, so the product and the token always come from the same plan.
            val productDetailsParamsList = listOf(
                yearlySelected.let {
                    if (it) {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails!!.filter { it.productId.equals("fullaccess1year") }
                                .first())
                            .setOfferToken(prodtoken)
                            .build()
                    }else{
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails!!.filter { it.productId.equals("fullaccess1month") }
                                .first())
                            .setOfferToken(prodtoken)
                            .build()
                    }
                }
            )

            // launchBillingFlow needs an Activity, so the host activity is passed along with these
            // params.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    productDetailsParamsList
                )
                .build()

// Launch the billing flow
            val billingResult = (activity as MainActivity).billingClient.launchBillingFlow(activity as Activity, billingFlowParams)

        }
    }
}
