/*
 * Tests ParamsObject's parcel round trip and ElementItemViewHolder's click reporting inside a real
 * RecyclerView. The parcel test checks the field values and also that reading stops exactly where
 * writing stopped.
 */
package com.nortedex.f22share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.nortedex.f22share.model.LocationPoint;
import com.nortedex.f22share.model.ParamsObject;
import com.nortedex.f22share.viewholders.ElementItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class F22ShareTest {

    /**
     * Writes params and then a sentinel string, rewinds, and reads both back. If createFromParcel
     * read more or less than writeToParcel wrote, the sentinel read would not return "next".
     */
    private static ParamsObject roundTrip(ParamsObject params) {
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // a further entry after it, as in a bundle or a list
        parcel.writeString("next");
        parcel.setDataPosition(0);
        ParamsObject copy = ParamsObject.CREATOR.createFromParcel(parcel);
        assertEquals("next", parcel.readString());
        return copy;
    }

    @Test
    public void paramsObjectParcelRoundTrip() {
        ParamsObject params = new ParamsObject();
        params.setRouteArray(new ArrayList<>(List.of(new LocationPoint(32.08, 34.78), new LocationPoint(32.09, 34.79))));
        params.setLocationIdentifier("park");
        params.setImageFromAppCategoryName("legs");

        ParamsObject copy = roundTrip(params);
        assertEquals(34.79, copy.getRouteArray().get(1).getLongitude(), 0);
        assertEquals("park", copy.getLocationIdentifier());
        assertEquals("legs", copy.getImageFromAppCategoryName());
        // An unset current location comes back as null, and the second round trip checks that a
        // location that is set survives as well.
        assertNull(copy.getCurrentLocation());

        params.setCurrentLocation(new LatLng(32.1, 34.8));
        assertEquals(34.8, roundTrip(params).getCurrentLocation().longitude, 0);
    }

    @Test
    public void elementItemClickPosition() {
        List<String> clicks = new ArrayList<>();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<ElementItemViewHolder>() {
            public ElementItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ElementItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.f22share_element_item, parent, false),
                        (type, position) -> clicks.add(type + "@" + position));
            }
            public void onBindViewHolder(ElementItemViewHolder holder, int position) { }
            public int getItemCount() { return 3; }
        });
        // Measuring and laying out at 400 x 800 makes the RecyclerView create and attach holders
        // for its items, so the holder at adapter position 2 can be found and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The listener receives the holder's element type and its adapter position, here 2.
        assertEquals(List.of(ElementItemViewHolder.VIEW_HOLDER_TYPE_ELEMENT + "@2"), clicks);
    }
}
