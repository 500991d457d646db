/*
 * Parcelable value pairing a category and a status with an optional extras Bundle. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so both must change
 * together.
 */
package com.alrirex.android.sdk._internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceState implements Parcelable {

    public static final Creator<ServiceState> CREATOR = new Creator<ServiceState>() {
        @Override public ServiceState createFromParcel(Parcel source) {
            return new ServiceState(source);
        }

        @Override public ServiceState[] newArray(int size) {
            return new ServiceState[size];
        }
    };
    public final int category;
    public final int status;
    public final Bundle extras;

	private ServiceState(Parcel source) {
		category = source.readInt();
		status = source.readInt();
		extras = source.readBundle();
	}

	/**
	 * States built here always have category 1 and no extras, which is what DelayedStateQueue
	 * relies on when it keys pending messages by category.
	 */
	public ServiceState(int status) {
		this.category = 1;
		this.status = status;
		this.extras = null;
	}

	@Override public final int describeContents() {
        return 0;
    }

    @Override public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(status);
        dest.writeBundle(extras);
    }

	@Override public final String toString() {
		return "IAServiceState{" +
				"category=" + category +
                ", status=" + status +
				", extras=" + extras +
				'}';
	}

	/**
	 * Equality compares only category and status; extras are ignored, so two states differing only
	 * in extras are equal and hash alike.
	 */
	@Override public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ServiceState that = (ServiceState) o;

		if (category != that.category) return false;
	    return status == that.status;
	}

	@Override public final int hashCode() {
		int result = category;
		result = 31 * result + status;
		return result;
	}
}
