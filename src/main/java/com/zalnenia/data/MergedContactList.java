/*
 * Builds a contact list from a source and compares each new computation with the previous result
 * by uri. Until the first compute in which no contact has exists set to MAYBE, the result is
 * empty. After that, contacts equal by StringEquality to their previous entry go into an unchanged
 * group. Edited and new contacts are sorted with ContactOrdering and merged with that group, and
 * contacts no longer in the source drop out.
 */
package com.zalnenia.data;

import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Listener;
import com.zalnenia.util.StringEquality;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class MergedContactList extends Listener<List<Contact2>> {
   private boolean initialized = false;
   private List<Contact2> cachedList = new ArrayList<>();
   private final DataSource<List<Contact2>> source;

   @Override
   protected final List<Contact2> compute() {
      boolean pendingSync = false;
      for (Contact2 contact : this.source.get()) {
         pendingSync = contact.exists == TriState.MAYBE ? true : pendingSync;
      }

      List result;
      // Once initialized, later MAYBE contacts no longer empty the list.
      if (pendingSync && this.initialized == false) {
         result = Collections.emptyList();
      } else {
         this.initialized = true;
         List oldContacts = this.cachedList;
         List unchanged = new ArrayList<>();
         List changed = new ArrayList<>();
         HashMap<String, Contact2> newContacts = new HashMap<>();

         Contact2 u;
         for (Contact2 contact2 : this.source.get()) {
            // A uri appearing twice in the source keeps only its last contact.
            newContacts.put(contact2.uri, contact2);
         }

         Iterator<Contact2> newId = oldContacts.iterator();

         while (newId.hasNext()) {
            u = newId.next();
            String uri = u.uri;
            Contact2 changedUser = newContacts.remove(uri);
            if (changedUser != null) {
               if (StringEquality.equal(u, changedUser)) {
                  unchanged.add(changedUser);
               } else {
                  changed.add(changedUser);
               }
            }
         }

         changed.addAll(newContacts.values());
         changed = ContactOrdering.sort(changed);
         result = ContactOrdering.merge(changed, unchanged);
         this.cachedList = result;
      }

      return result;
   }

   public MergedContactList(DataSource<List<Contact2>> source) {
      this.source = source;
      this.autoUpdate = true;
   }
}
