/*
 * Shows the conference's address, phone numbers and a static map image centred on its coordinates.
 * The hosting activity, cast to ABarActivity in onCreate, supplies both the conference and the
 * screen size. onViewCreated fills the views only when a conference is present.
 */
package com.jalbetix.sberbankconference.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.ABarActivity;
import com.jalbetix.sberbankconference.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jalbetix.ext.factory.FontsFactory;

public class FragmentContacts extends Fragment {
    
    private ABarActivity ma;
    /**
     * Format template with six placeholders: latitude and longitude for the centre, width and
     * height, then latitude and longitude again for the marker.
     */
    private String TMP_MAP_URL = "http://maps.googleapis.com/maps/api/staticmap?scale=2&center=%s,%s&zoom=14&size=%sx%s&markers=size:mid|color:green|label:C|%s,%s&sensor=true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ma = (ABarActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontsFactory.setFont("hm", view, R.id.fcAddress, R.id.fcPhones);
        // Without a conference the fields keep their layout defaults and no map is requested.
        // Phone separators, whether commas or "<br>", become line breaks, so "1,2<br>3" shows on
        // three lines.
        if(ma.getConference() != null) {
            ((TextView) view.findViewById(R.id.fcAddress)).setText(ma.getConference().getAddress());
            ((TextView) view.findViewById(R.id.fcPhones)).setText(ma.getConference().getPhones().replaceAll("(,|<br>)", "\n"));
            ImageView map = (ImageView) view.findViewById(R.id.fcMap);
            // The size placeholder is width by height.
            ImageLoader.getInstance().displayImage(String.format(TMP_MAP_URL,ma.getConference().getLatitude(), ma.getConference().getLongitude(), ma.getScreenSize().widthPixels, ma.getScreenSize().heightPixels, ma.getConference().getLatitude(), ma.getConference().getLongitude()), map);
        }
    }
}
