/*
 * String-keyed LRU cache holding soft references, so the garbage collector may also clear values.
 */
package com.my.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**一个最简单的Map缓存，采用 SoftReference<Object> 更安全!*/
public class CacheMap<T> extends LinkedHashMap<String, SoftReference<T>>
{
	private int cacheLenght = 15;
	
	public CacheMap(int initialCapacity, float loadFactor, boolean accessOrder)
	{
		super(initialCapacity, loadFactor, accessOrder);
	}
	
	public CacheMap()
	{
		this(16, 0.5f, true);
	}
	
	public CacheMap(int size)
	{
		this(16, 0.5f, true);
		cacheLenght = size;
	}
	
	@Override
	public boolean removeEldestEntry(Map.Entry<String, SoftReference<T>> eldest)
	{
		// With the default limit of 15, the 16th entry evicts the least recently used one; the
		// size constructor only changes this limit.
		return size() > cacheLenght;
	}
}
