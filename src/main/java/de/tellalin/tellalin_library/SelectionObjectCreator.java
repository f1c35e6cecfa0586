/*
 * Parcelable creator that rebuilds SelectionObject_old instances from a Parcel. The untyped
 * createFromParcel and newArray required by the raw interface forward to the typed createObject
 * and createArray.
 */
package de.tellalin.tellalin_library;

import android.os.Parcel;
import android.os.Parcelable;

class SelectionObjectCreator implements Parcelable.Creator {

    public SelectionObject_old createObject(Parcel in) {
         return new SelectionObject_old(in);
     }

         /**
          * Returns an array of the requested length whose entries are all null.
          */
         public SelectionObject_old[] createArray(int size) {
             return new SelectionObject_old[size];
         }

        public Object createFromParcel(Parcel parcel) {
                return createObject(parcel);
        }

        public Object[] newArray(int size) {
                return createArray(size);
        }

  }
