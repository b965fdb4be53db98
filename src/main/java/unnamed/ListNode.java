package unnamed;

/**
 * 结点封装
 */
final class ListNode
{
	/**
	 * Singly linked entry. Hash and key are fixed at creation, value can be replaced, and next
	 * links to the following node.
	 */
	public final int hash;
	
	public final Object key;
	
	public Object value;
	
	public ListNode next;
	
	public ListNode(int paramInt, Object paramObject1, Object paramObject2)
	{
		hash = paramInt;
		key = paramObject1;
		value = paramObject2;
	}
}
