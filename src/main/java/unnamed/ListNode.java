/*
 * A key-value entry holding its precomputed hash and a link to the next node in a chain; only
 * value can be replaced.
 */
package unnamed;

/**
 * 结点封装
 */
final class ListNode
{
	public final int hash;
	
	public final Object key;
	
	public Object value;
	
	public ListNode next;
	
	public ListNode(int hash, Object key, Object value)
	{
		this.hash = hash;
		this.key = key;
		this.value = value;
	}
}
