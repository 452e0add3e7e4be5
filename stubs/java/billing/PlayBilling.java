package billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service. Nothing can be bought here: every product
 * answers unpaid. (Only code among the tests may record a purchase.)
 */
public final class PlayBilling {
    private static final Set<String> purchased = new HashSet<>();

    private PlayBilling() {
    }

    /** Whether the user owns the product. */
    public static boolean isPurchased(Context context, String sku) {
        return purchased.contains(sku);
    }
}
