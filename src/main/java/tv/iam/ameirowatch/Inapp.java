/*
 * Sells one in-app item. A tap on the buy button asks Billing to purchase ITEM_ID. When that
 * returns true, both flags are stored in the default shared preferences and a long toast reports
 * the purchase; when it returns false, the preferences are left as they are and a toast reports
 * the failure.
 */
package tv.iam.ameirowatch;

import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.Billing;

/**
 * Item purchase: the item gives voices 2 and 3 of each character (BUY_FLAG) and removes the ads
 * (BUY_FLAG2).
 */
public class Inapp extends Activity {

	private static final String ITEM_ID = "voice_noad";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inapp);

		Button buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Billing.purchase(Inapp.this, ITEM_ID)) {
					Editor e = PreferenceManager.getDefaultSharedPreferences(Inapp.this).edit();
					e.putInt("BUY_FLAG", 1);
					e.putInt("BUY_FLAG2", 1);
					// commit() writes the flags at once, so a screen opened right after the toast
					// already sees them.
					e.commit();
					Toast.makeText(Inapp.this, "購入しました", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Inapp.this, "購入できませんでした", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
