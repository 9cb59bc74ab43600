/*
 * Declares an empty support-library fragment with no view or behaviour.
 */
package com.jalbetix.sberbankconference.fragment;

import android.support.v4.app.Fragment;

public class FragmentInfo extends Fragment {
}
