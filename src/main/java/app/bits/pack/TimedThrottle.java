/*
 * Allows a call once at least intervalMillis have passed since the last successful use, keeping
 * that time under key so it survives restarts.
 */
package app.bits.pack;

import android.content.Context;
import android.text.TextUtils;

public final class TimedThrottle extends Throttle {
	private Context context;
	public int intervalMillis;
	public long timestamp;
	private String key;

	public TimedThrottle(Context context, int intervalMillis, String key,
			Throttle parent) {
		super(parent);
		this.intervalMillis = intervalMillis;
		this.key = key;
		this.context=context;
	}

	@Override
	public final boolean isLimited() {
		// Loaded lazily. With no stored value it stays 0, so the check passes and the load is
		// retried on the next call.
		if (timestamp == 0L) {
			String stored = ConfigKeys.readValue(context, key);
			timestamp = !TextUtils.isEmpty(stored) ? Long.parseLong(stored)
					: 0L;
		}
		return System.currentTimeMillis() - timestamp >= intervalMillis;
	}

	@Override
	public final void markUsed(boolean result) {
		super.markUsed(result);
		if (result) {
			timestamp = System.currentTimeMillis();
			ConfigKeys.writeValue(context, key, String.valueOf(timestamp));
		}
	}
}
