/*
 * Chains throttles through parent: isAllowed asks every ancestor first and then this throttle's
 * own isLimited, where true means the call may go ahead.
 */
package app.bits.pack;

/**
 * 节流阀
 */
public abstract class Throttle {
	public Throttle parent;

	public Throttle() {
	}

	/**
	 * 返回限制的次数
	 */
	public int limit() {
		if (parent != null) {
			// This equals parent.limit(); without a parent there is no limit.
			return Math.min(Integer.MAX_VALUE, parent.limit());
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * 记录使用统计
	 */
	public void recordUsage(int amount) {
		// Only forwards up the chain, so an override must call super to keep parents updated.
		if (parent != null) {
			parent.recordUsage(amount);
		}
	}

	/**
	 * 标记为使用
	 */
	public void markUsed(boolean result) {
		if (parent != null) {
			parent.markUsed(result);
		}
	}

	/**
	 * 如果父类不为空，则返回父类allow，如果为父类合法才判断自己的合法性
	 */
	public final boolean isAllowed() {
		boolean result;
		if (parent != null) {
			result = parent.isAllowed();
		} else {
			result = true;
		}

		if (!result) {
			return false;
		}
		return isLimited();
	}

	/**
	 * 本节流阀自身的判断结果，true 表示可以继续
	 */
	public abstract boolean isLimited();

	public Throttle(Throttle parent) {
		this.parent = parent;
	}
}
