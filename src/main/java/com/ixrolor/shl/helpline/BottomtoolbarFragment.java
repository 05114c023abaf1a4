/*
 * An empty fragment that only declares a callback interface receiving a Uri.
 */
package com.ixrolor.shl.helpline;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class BottomtoolbarFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
