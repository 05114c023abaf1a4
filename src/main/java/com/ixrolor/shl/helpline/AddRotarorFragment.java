/*
 * Fragment with no content of its own, declaring a callback that passes a Uri.
 */
package com.ixrolor.shl.helpline;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class AddRotarorFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
