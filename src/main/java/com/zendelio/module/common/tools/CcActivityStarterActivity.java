/*
 * Rebuilds an Intent from the extras of its own launch intent (component, action, data, type,
 * categories, extras and flags) and starts it for a result under the given request code. The
 * result goes to the callback stored under that code in ActivityResultLauncher.callbacks, and the
 * entry is removed so it is delivered only once. If the activity is destroyed before any result
 * arrives, that callback gets a null intent with result code 0.
 */
package com.zendelio.module.common.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import app.server.ActivityResultLauncher;

import util.Logger;

public class CcActivityStarterActivity extends AppCompatActivity {
	public boolean _resultReceived;
	public int _requestCode;

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before finish() so that onDestroy does not report a second, empty result.
		_resultReceived = true;
		// Hand the result to the callback registered for this request code
		SparseArray<ActivityResultLauncher.Callback> callbacks = ActivityResultLauncher.callbacks;
		ActivityResultLauncher.Callback callback = callbacks.get(requestCode);
		if(callback != null) {
			// Removed before the call, so the callback runs once and onDestroy finds nothing left
			// to report.
			callbacks.remove(requestCode);
			callback.onResult(data, resultCode);
		}
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of starting the target again; _requestCode
		// then keeps its default of 0.
		if(savedInstanceState != null) {
			Logger.log("finish on restored", this);
			finish();
			return;
		}
		Logger.log("start", this);
		// With no "request_code" extra the code is 0.
		_requestCode = getIntent().getIntExtra("request_code", 0);
		final Intent fromIntent = getIntent();
		final Uri data = fromIntent.getParcelableExtra("data");
		final String type = fromIntent.getStringExtra("type");
		final String[] categories = fromIntent.getStringArrayExtra("categories");
		final Bundle extras = fromIntent.getBundleExtra("extras");
		final Intent intent = new Intent();
		intent.setComponent(fromIntent.getParcelableExtra("component"));
		intent.setAction(fromIntent.getStringExtra("action"));
		// setDataAndType is needed because setData and setType each clear the other's value.
		intent.setDataAndType(data, type);
		if(categories != null) {
			for(final String category : categories) {
				intent.addCategory(category);
			}
		}
		if(extras != null) {
			intent.putExtras(extras);
		}
		// setFlags replaces all flags on the new intent; a missing extra gives 0.
		intent.setFlags(fromIntent.getIntExtra("flags", 0));
		startActivityForResult(intent, _requestCode);
	}

	@Override
	public final void onDestroy() {
		// Closed without a result: report an empty one to the waiting callback
		if(!_resultReceived) {
			int requestCode = _requestCode;
			SparseArray<ActivityResultLauncher.Callback> callbacks = ActivityResultLauncher.callbacks;
			ActivityResultLauncher.Callback callback = callbacks.get(requestCode);
			if(callback != null) {
				callbacks.remove(requestCode);
				callback.onResult(null, 0);
			}
		}
		super.onDestroy();
	}
}
