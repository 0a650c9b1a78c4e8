package android.support.wearable.complications;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the wearable support library's provider info that the host's chooser returns. */
public class ComplicationProviderInfo implements Parcelable {
    public final Icon providerIcon;

    public ComplicationProviderInfo(Icon providerIcon) {
        this.providerIcon = providerIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(providerIcon, flags);
    }
}
