/*
 * Keeps a registry of ResourceListener objects and another of ResourceTask objects, each guarded
 * by locking its own collection. notifyListeners passes a URL to every listener, and startTasks
 * and stopTasks start or stop every task. All three iterate over a copy taken under the lock, so
 * callbacks run without holding it and may register or remove entries meanwhile.
 */
package com.teldarex.viewer.html;

import com.teldarex.core.event.ResourceListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class ResourceHub {
   private final Collection<ResourceListener> listeners = new ArrayList<> ();

   private final Collection<ResourceTask> tasks = new ArrayList<> ();

   public void addListener ( final ResourceListener listener ){
      synchronized ( listeners ){
         // Registration is idempotent by equals, so a listener added twice is notified only once.
         if ( !listeners.contains ( listener ) ){
            listeners.add ( listener );
         }
      }
   }

   public void removeListener ( final ResourceListener listener ){
      synchronized ( listeners ){
         listeners.remove ( listener );
      }
   }

   public void notifyListeners ( final URL url ){
      for ( final ResourceListener l : snapshotListeners () ){
         l.changed ( url );
      }
   }

   private Collection<ResourceListener> snapshotListeners (){
      Collection<ResourceListener> snapshot = null;
      synchronized ( listeners ){
         snapshot = new ArrayList<> ( listeners.size () );
         snapshot.addAll ( listeners );
      }

      return snapshot;
   }

   public void addTask ( final ResourceTask task ){
      synchronized ( tasks ){
         // The same equals check applies to tasks, so a task added twice is started or stopped
         // only once per call.
         if ( !tasks.contains ( task ) ){
            tasks.add ( task );
         }
      }
   }

   public void removeTask ( final ResourceTask task ){
      synchronized ( tasks ){
         tasks.remove ( task );
      }
   }

   public void startTasks (){
      for ( final ResourceTask task : snapshotTasks () ){
         task.start ();
      }
   }

   public void stopTasks (){
      for ( final ResourceTask task : snapshotTasks () ){
         task.stop ();
      }
   }

   private Collection<ResourceTask> snapshotTasks (){
      Collection<ResourceTask> snapshot = null;
      synchronized ( tasks ){
         snapshot = new ArrayList<> ( tasks.size () );
         snapshot.addAll ( tasks );
      }
      return snapshot;
   }
}
