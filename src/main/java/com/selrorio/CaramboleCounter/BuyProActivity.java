/*
 * Shows what Pro adds and, when the buy button is pressed, asks BillingStandIn to purchase the Pro
 * SKU. CaramboleCounterApplication.hasPro later checks that same SKU.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

/**
 * What Pro adds, and a button that asks the store to buy it.
 */
public class BuyProActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pro);

        final TextView statusTextView = (TextView) findViewById(R.id.purchaseStatusTextView);
        findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A false return means no purchase was made, so the status line shows the failure
                // text. On a true return this screen leaves the status text unchanged.
                if (!BillingStandIn.purchase(CaramboleCounterApplication.PRO_SKU))
                    statusTextView.setText(R.string.purchase_failed_text);
            }
        });
    }
}
