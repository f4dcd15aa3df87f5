/*
 * A size-bounded Dictionary whose values are held through soft references, so the garbage
 * collector may clear them under memory pressure. Entries live in an access-ordered LinkedHashMap
 * that drops its least recently used entry once the count exceeds the capacity. Every public
 * method synchronizes on the cache, and a cleared value reads as null from get, put, remove and
 * the value enumeration. Both enumerations walk copies taken under the lock.
 */
package com.teldarex.viewer.html;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftLruCache<K, V> extends Dictionary<K, V> {

   private final int capacity;

   /**
    * Access order (third argument true) means get also refreshes an entry; example with capacity
    * 2: put a, put b, get a, put c leaves a and c, since b was least recently used when the size
    * reached 3.
    */
   private final Map<K, SoftReference<V>> cache = new LinkedHashMap<K, SoftReference<V>> ( 1, 0.75F, true ){

      @Override
      protected boolean removeEldestEntry ( final Map.Entry<K, SoftReference<V>> eldest ){
         return SoftLruCache.this.capacity < size ();
      }
   };

   public SoftLruCache (){
      this ( 50 );
   }

   public SoftLruCache ( final int maxEntries ){
      // Zero or negative sizes are rejected, since removeEldestEntry would then evict every entry
      // right after it is put.
      if ( 0 >= maxEntries ){
         throw new IllegalArgumentException (
                  "maxEntries must be greater than 0! received value is " + maxEntries );
      }
      this.capacity = maxEntries;
   }

   @Override
   public synchronized Enumeration<V> elements (){
      final Iterator<V> iter = new SoftValueIterator<V> ( new ArrayList<SoftReference<V>> ( cache.values () )
               .iterator () );
      return new IteratorEnumeration<V> ( iter );
   }

   @Override
   public synchronized V get ( final Object key ){
      V val = null;
      final SoftReference<V> ref = cache.get ( key );
      if ( null != ref ){
         val = ref.get ();
      }

      // resolveValue is a hook for subclasses; here it returns the looked-up value unchanged,
      // which is null for a missing key or a cleared reference.
      return this.resolveValue ( key, val );
   }

   protected V resolveValue ( final Object key , final V value ){
      return value;
   }

   @Override
   public synchronized boolean isEmpty (){
      return cache.isEmpty ();
   }

   @Override
   public synchronized Enumeration<K> keys (){
      return new IteratorEnumeration<K> ( new ArrayList<K> ( cache.keySet () ).iterator () );
   }

   @Override
   public synchronized V put ( final K key , final V value ){
      // Returns the previous value only if its reference has not been cleared; a replaced key also
      // becomes the most recently used entry.
      final SoftReference<V> v = cache.put ( key, new SoftReference<V> ( value ) );
      V prev = null;
      if ( null != v ){
         prev = v.get ();
      }
      return prev;
   }

   @Override
   public synchronized V remove ( final Object key ){
      final SoftReference<V> ref = cache.remove ( key );
      return null != ref ? ref.get () : null;
   }

   @Override
   public synchronized int size (){
      return cache.size ();
   }

   static class SoftValueIterator<E> implements Iterator<E> {
      private final Iterator<SoftReference<E>> iterator;

      /**
       * Creates an instance of SoftValueIterator
       * 
       * @param iterator
       *           Iterator of SoftReference.
       */
      public SoftValueIterator ( final Iterator<SoftReference<E>> iterator ){
         this.iterator = iterator;
      }

      @Override
      public boolean hasNext (){
         return iterator.hasNext ();
      }

      @Override
      public E next (){
         // Yields null for a reference the collector has cleared, so callers of elements must
         // allow null values.
         return iterator.next ().get ();
      }

      @Override
      public void remove (){
         throw new UnsupportedOperationException (
                  "remove() is not supported by this iterator" );
      }
   }

   static class IteratorEnumeration<E> implements Enumeration<E> {

      private final Iterator<E> iterator;

      /**
       * Creates an instance of IteratorEnumeration
       * 
       * @param iterator
       *           {@link Iterator} to wrap.
       */
      public IteratorEnumeration ( final Iterator<E> iterator ){
         this.iterator = iterator;
      }

      @Override
      public boolean hasMoreElements (){
         return iterator.hasNext ();
      }

      @Override
      public E nextElement (){
         return iterator.next ();
      }
   }

}
