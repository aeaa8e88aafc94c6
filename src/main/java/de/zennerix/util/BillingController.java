/*
 * Concrete billing component that confirms each purchase locally at once, so every successful
 * purchase goes straight to consumption.
 */
package de.zennerix.util;

public class BillingController extends BillingComponent {
	public static final String SKU_PREMIUM = "android.test.item_unavailable";
	public static final String SKU_GAS = "android.test.purchased";

	/**
	 * This field hides the superclass tag, so the inherited methods still log under "LOGOQUIZ".
	 */
	protected final String tag = getClass().getSimpleName();
	
	public BillingController() {
		super("YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}
	
	
	@Override
	protected void transmitToServer(Purchase purchase, Callback callback) {
		// Purchases are confirmed locally without contacting a server
		callback.onSucceeded(purchase);
		
	}
	

}
