package com.s20.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the billing upsell dialog ("upgrade to prime"). Billing is not rebuilt: the
 * screen only says that the upgrade is not on sale here and closes on a tap.
 */
public class UpgradePrimeDialogActivity extends Activity {
    /** Set by the caller when this is the first upsell shown to the user. */
    public static boolean sFirstPopup;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UpgradePrimeDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Upgrade to Prime is not available.");
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
