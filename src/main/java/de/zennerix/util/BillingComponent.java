/*
 * Wraps IabHelper for in-app billing as a chain of asynchronous callbacks. init creates the helper
 * and starts setup. On success the inventory is queried, and every purchase found is reported as
 * owned and then consumed before the setup listener is told. A purchase started by
 * launchItemAtStore ends in onIabPurchaseFinished once the host forwards onActivityResult. A
 * successful purchase goes to the subclass's transmitToServer, whose callback starts consumption,
 * and onConsumeFinished then reports the consumed item.
 */
package de.zennerix.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class BillingComponent implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
	

	protected final String tag = "LOGOQUIZ";
	/**
	 * The purchase flow is tagged with this code, which is how handleActivityResult recognises its
	 * result.
	 */
	private static final int REQUEST_CODE = 10001;
	public IabHelper helper;
	private String publicKey;
	private BillingListener listener;
	private IABSetupFinishListener setupListener;
	
	public BillingComponent(String pKey) {
		Log.v(tag, "\tConstructor");
		publicKey = pKey;
	}
	
	/**
	 * helper stays null until this runs, so every other method that uses it depends on init having
	 * been called. Setup finishes later in onIabSetupFinished.
	 */
	public void init(Activity activity)
	{
		Log.v(tag, "\tinit");
		helper = new IabHelper(activity, publicKey);
		helper.startSetup(this);
	}
	
	public void launchItemAtStore(Activity activity, String sku)
	{
		Log.v(tag, "\tlaunchItemAtStore sku: " + sku);
		
		// Failures while starting the flow are only logged, and no listener callback is made for
		// them.
		try {
			helper.launchPurchaseFlow(activity, sku, REQUEST_CODE,this);
		} catch (Exception e) {
			Log.e(tag, "\tlaunchItemAtStore", e);
		}
	}
	
	public void queryItemAtStore(Activity activity, String sku)
	{
	}
	
	/**
	 * The host activity must forward its results here, or the purchase flow never completes; a
	 * false return means the result belonged to something else.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.v(tag, "\tonActivityResult requestCode: " + requestCode + ", resultCode: " +resultCode);
		return helper.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.v(tag, "\tonConsumeFinished succeeded? " + result.isSuccess() + ", sku: " + purchase.getSku());
		if(result.isSuccess() && listener != null){
			listener.onItemConsumed(purchase.getSku(), purchase);
		}
	}

	/**
	 * Consumption happens only when the subclass calls onSucceeded. A purchase that is never
	 * confirmed stays owned until the next inventory query consumes it.
	 */
	Callback transmitionCallback = new Callback() {
		
		@Override
		public void onSucceeded(Purchase purchase) {
			Log.v(tag, "\ttransmitionCallback onSucceeded sku: " + purchase.getSku());
			helper.consumeAsync(purchase, BillingComponent.this);
		}
	};
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		Log.v(tag, "\tonIabPurchasesFinished succeeded? " + result.isSuccess()  );
		if(result.isSuccess()){
			Log.v(tag, "\tonIabPurchaseFinishedc sku: " + info.getSku());
			transmitToServer(info, transmitionCallback);
		}
		if(listener != null){
			// Apart from IABHELPER_USER_CANCELLED, every response code is passed to
			// onErrorOccured.
			switch (result.getResponse()) {
			case IabHelper.IABHELPER_USER_CANCELLED:
				listener.onUserCanceled();
				break;
			default:
				listener.onErrorOccured(result.getResponse());
				break;
			}
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.v(tag, "\tonIabSetupFinished isSuccess: " + result.isSuccess());
		// A failed setup ends the chain here: no inventory query runs and the setup listener is
		// never called.
		if(!result.isSuccess()){
			Log.e(tag, "onIabSetupFinished failed");
			if(listener != null){
				listener.onBillingNotSupported();
			}
		}else{
			helper.queryInventoryAsync(this);
		}

	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Log.v(tag, "\tonQueryInventoryFinished isSuccess: " + result.isSuccess());
		if(!result.isSuccess()){
			Log.e(tag, "onQueryInventoryFinished failed");
		}
		
		Log.v(tag, "\townedSkus: " + TextUtils.join("", inventory.getAllOwnedSkus()));
		// Each purchase found is consumed, so consumable items are cleared on every setup, and
		// each result arrives in onConsumeFinished.
		for(Purchase purchase : inventory.getAllPurchases()){
			if(listener != null){
				//Only owned items!!!
				listener.onItemOwned(purchase.getSku());
			}
			Log.v(tag, "\tpurchase sku: " + purchase.getSku());

			
			helper.consumeAsync(purchase, this);
		}
		
		// setupListener has no null check, so setSetupListener must be called before the inventory
		// query completes.
		setupListener.onSetupFinished();
	}
	
	public void setSetupListener(IABSetupFinishListener pSetupListener){
		Log.v(tag, "\tsetBillingListener");
		setupListener = pSetupListener;
	}
	
	public void setBillingListener(BillingListener pListener)
	{
		Log.v(tag, "\tsetBillingListener");
		listener = pListener;
	}
	
	/**
	 * Implementations confirm the purchase and then call callback.onSucceeded to have it consumed.
	 */
	protected abstract void transmitToServer(Purchase purchase, Callback callback);
	
	public interface Callback {
		void onSucceeded(Purchase purchase);
	}

	public interface BillingListener {
		void onBillingNotSupported();
		void onItemOwned(String sku);
		void onErrorOccured(int code);
		void onUserCanceled();
		void onItemConsumed(String sku, Purchase pPurchase);
	}
	
	public interface IABSetupFinishListener {
		void onSetupFinished();
	}

	

}
