package unnamed;

/**
 * 一些控件常用的实用静态函数。
 */
public final class ComponentUtil
{
	/**
	 * Static helpers only; the private constructor blocks instances.
	 */
	private ComponentUtil()
	{
	}

	/**
	 * 恒等映射。
	 * @param	item	控件
	 * @return	同一控件
	 */
	public static BaseItem identity(BaseItem item)
	{
		// Returns the argument unchanged, including null.
		return item;
	}

}
