/*
 * Binds conference participants to rows with a rounded photo, full name, position and dates. One
 * set of image options, shared by every row, has the image loader fetch photos asynchronously with
 * memory and disk caching. The same placeholder is shown for empty, loading and failed images.
 * getView inflates rows only when none is recycled, then rewrites the photo and texts on each
 * bind.
 */
package com.jalbetix.sberbankconference.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.pojo.Participant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;

public class ParticipantsAdapter extends ArrayAdapter<Participant> {

    private int resource = R.layout.item_participants;
    private Conference conf;

    /**
     * resetViewBeforeLoading clears a recycled ImageView before the new photo arrives; the
     * displayer rounds corners with radius 90 and margin 0.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.no_user)
            .showImageOnLoading(R.drawable.no_user)
            .showImageOnFail(R.drawable.no_user)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(90, 0))
            .build();

    public ParticipantsAdapter(Context context, Conference conf) {
        super(context, R.layout.item_participants, conf.getParticipantsAsList());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Participant p = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(this.resource, parent, false);
            FontsFactory.setFont("hl", convertView, R.id.ipEventDates, R.id.ipPartName, R.id.ipPartOccupation);
        }

        // A photo name is appended to the uploads base address. For an empty name the loader is
        // still called with an empty URI, so the row shows the placeholder rather than a recycled
        // participant's photo.
        if (!Is.empty(p.getPhoto())) {
            ImageLoader.getInstance().displayImage("http://events.example/uploads/images/" + p.getPhoto(), ((ImageView) convertView.findViewById(R.id.ipPhoto)), defaultOptions);
        } else {
            ImageLoader.getInstance().displayImage("", ((ImageView) convertView.findViewById(R.id.ipPhoto)), defaultOptions);
        }

        ((TextView) convertView.findViewById(R.id.ipPartName)).setText(p.getFullName());
        ((TextView) convertView.findViewById(R.id.ipPartOccupation)).setText(p.getPosition());
        ((TextView) convertView.findViewById(R.id.ipEventDates)).setText(p.getDates());

        return convertView;
    }
}
