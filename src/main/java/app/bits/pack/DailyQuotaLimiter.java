/*
 * Counts uses per calendar day in one stored key as "yyyyMMdd|count" and lets a check pass while
 * today's count stays under limit. recordUsage adds to the stored count, restarting it when the
 * date changes, and isLimited reads the same value back. Both skip the store when the status
 * returned for the context equals 1.
 */
package app.bits.pack;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.col._3sl.im;

/**
 * 限制的值在一个key里面数据结构为aaa|bbb
 * aaa对应日期
 * bbb对应请求次数
 */
public final class DailyQuotaLimiter extends Throttle {
	private Context context;
	private boolean enabled;
	private int configuredLimit;
	private String storeKey = "iKey";
	private int fallbackLimit = 0;
	/**
	 * Threshold compared by isLimited; it is separate from what limit() reports.
	 */
	private int limit;

	public DailyQuotaLimiter(Context context, boolean enabled,
			int configuredLimit, int limit, String storeKey, int fallbackLimit) {
		initialize(context, enabled, configuredLimit, limit, storeKey,
				fallbackLimit);
	}

	public DailyQuotaLimiter(Context context, boolean enabled,
			int configuredLimit, int limit, String storeKey) {
		initialize(context, enabled, configuredLimit, limit, storeKey, 0);
	}

	/**
	 * Example: configuredLimit 0 and fallbackLimit 50 give 50; if the parent then reports 100 the
	 * result is 100, since the larger value wins.
	 */
	@Override
	/**
	 * 返回限制的次数
	 */
	public final int limit() {
		int status = im.Oooo0o0(context);

		int value = Integer.MAX_VALUE;
		if (status == 1 || configuredLimit <= 0) {// 当配置的key为非法数据的时候，使用默认值，如果默认值也为非法数据则使用int最大值。
			if ((fallbackLimit > 0) && (fallbackLimit < Integer.MAX_VALUE)) {
				value = fallbackLimit;
			}
		} else {
			value = configuredLimit;
		}
		if (parent != null) {
			return Math.max(value, parent.limit());
		}
		return value;
	}

	@Override
	public final void recordUsage(int add) {
		int status = im.Oooo0o0(context);
		if (status == 1) {
			return;
		}
		String nowString = DateFormats.format(System.currentTimeMillis(),
				"yyyyMMdd");
		String tmpString = ConfigKeys.readValue(context, storeKey);
		if (!TextUtils.isEmpty(tmpString)) {
			String[] split = tmpString.split("\\|");
			if ((split == null) || (split.length < 2)) {
				ConfigKeys.removeValue(context, storeKey);// 移除键值对
			} else {
				// A stored count from an earlier day is dropped, so the new count starts at add; a
				// non-numeric count makes parseInt throw.
				if (nowString.equals(split[0])) {// 判断日期是否是当前日期
					add += Integer.parseInt(split[1]);
				}
			}
		}
		ConfigKeys.writeValue(context, storeKey, nowString + "|" + add);
	}

	@Override
	/**
	 * 今天的次数未达到限定次数时返回 true
	 */
	public final boolean isLimited() {
		int status = im.Oooo0o0(context);
		if (status == 1) {
			return true;
		}
		// A disabled limiter returns false, so isAllowed fails.
		if (!enabled) {
			return false;
		}
		String tmpString = ConfigKeys.readValue(context, storeKey);
		// No record, a malformed record (which is also removed) or a record from another day all
		// count as zero uses and pass.
		if (TextUtils.isEmpty(tmpString)) {
			return true;
		}
		String[] split = tmpString.split("\\|");
		if ((split == null) || (split.length < 2)) {
			ConfigKeys.removeValue(context, storeKey);
			return true;
		}
		String now = split[0];
		if (!DateFormats.format(System.currentTimeMillis(), "yyyyMMdd").equals(
				now)) {
			return true;
		}
		return Integer.parseInt(split[1]) < limit;
	}

	private void initialize(Context context, boolean enabled,
			int configuredLimit, int limit, String storeKey, int fallbackLimit) {
		this.context = context;
		this.enabled = enabled;
		this.configuredLimit = configuredLimit;
		this.limit = limit;
		this.storeKey = storeKey;
		this.fallbackLimit = fallbackLimit;
	}
}
