/*
 * Wraps one arbitrary value so it can travel in a Parcel. writeToParcel stores it with
 * Parcel.writeValue, and CREATOR rebuilds it through the Parcel constructor.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableValue implements Parcelable {

    public static final Creator<ParcelableValue> CREATOR = new Creator<ParcelableValue>() {

        @Override
        public ParcelableValue createFromParcel(final Parcel in) {
            return    new ParcelableValue(in);
        }

        @Override
        public ParcelableValue[] newArray(final int size) {
            return new ParcelableValue[size];
        }
    };
    public Object value;

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelableValue(final Parcel in) {
        // Uses this class's class loader so Parcelable or Serializable values can be rebuilt; the
        // value must be a type writeValue supports, or writing throws.
        this.value = in.readValue(ParcelableValue.class.getClassLoader());
    }

    public ParcelableValue(final Object value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(this.value);
    }
}
