/*
 * Builds the grid of entries inside a navigation drawer. Each entry is a ManItem pairing an icon
 * resource id with a label, and the grid is handed to MenGridAdapter together with the host
 * activity. A "Welcome" entry is added first only for a logged-in user whose stored JSON parses.
 * The fixed entries follow, and the list ends with either "Logout" or "Login" depending on the
 * same stored flag. The host must implement OnFragmentInteractionListener, or onAttach throws. The
 * arguments given to newInstance are stored in mParam1 and mParam2 during onCreate.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NavigationDrawerFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link NavigationDrawerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NavigationDrawerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private GridView leftDrawerGrid;
    private MenGridAdapter leftGridAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Filled by onCreateView and passed straight to the adapter, so the order of the add calls is
     * the order shown in the grid.
     */
    private ArrayList<ManItem> menuItems = new ArrayList<>();
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    private OnFragmentInteractionListener mListener;

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NavigationDrawerFragment.
     */
    public static NavigationDrawerFragment newInstance(String param1, String param2) {
        // The values travel in the arguments Bundle rather than the constructor, so the system can
        // recreate the fragment through the empty constructor and still find them in onCreate.
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_navigation_drawer, container, false);


        // getActivity() must be non-null here, which holds because onCreateView runs only while
        // the fragment is attached.
        sh_Pref = getActivity().getSharedPreferences("Users Enquiry",
                Context.MODE_PRIVATE);

        String logged_in = sh_Pref.getString("logged_in", "0");

        // The welcome entry goes in before the fixed entries, so a logged-in user sees it first.
        // If the JSON lacks user.name, the exception is swallowed and the entry is left out.
        if (logged_in.matches("1")) {
            String user_str = sh_Pref.getString("user_id", " ");

            try {
                JSONObject user_data = new JSONObject(user_str);
                String value = user_data.getJSONObject("user").getString("name");

                String[] words = value.toString().split(" ");

                String uname = AppConfig.getTitleCase(words);

                String imageName = "@drawable/navaboutus";
               // Resolves the drawable by its "@drawable/name" string at runtime, with a null type
               // and this app's package. A name with no matching resource returns 0 instead of
               // throwing.
               int resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
                // Uses the same navaboutus icon as the "About" entry further down.
                menuItems.add(new ManItem(resID,"Welcome "+uname.toString()));



            } catch (JSONException e) {

            }


        }
        String imageName = "@drawable/navstones";
        int resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());

        menuItems.add(new ManItem(resID,"Stones"));

        imageName = "@drawable/navtechnology";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());

        menuItems.add(new ManItem(resID,"Technology"));

        imageName = "@drawable/navhandicraft";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());

        menuItems.add(new ManItem(resID,"Handicraft"));


        imageName = "@drawable/navothers";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());

        menuItems.add(new ManItem(resID,"Other Products"));

        imageName = "@drawable/navproductregistration";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
        menuItems.add(new ManItem(resID,"My Gallery"));

        imageName = "@drawable/navaboutus";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
        menuItems.add(new ManItem(resID,"About"));

        imageName = "@drawable/navcontact";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
        menuItems.add(new ManItem(resID,"Contact Us"));

        imageName = "@drawable/navdisclaimer";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
        menuItems.add(new ManItem(resID,"Disclaimer"));

        imageName = "@drawable/navcopyright";
        resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
        menuItems.add(new ManItem(resID,"Copyright@2016"));

        // The same flag that controls the welcome entry also picks the last label. Both branches
        // use the navlogout icon, and only the text differs.
        if (logged_in.matches("1")) {
            imageName = "@drawable/navlogout";
            resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
            menuItems.add(new ManItem(resID, "Logout"));
        }
        else{
            imageName = "@drawable/navlogout";
            resID = getResources().getIdentifier(imageName, null, getActivity().getPackageName());
            menuItems.add(new ManItem(resID,"Login"));
        }



        // The grid lives in this fragment's view, but the drawer layout is looked up in the
        // activity, so the host layout needs an R.id.drawer_layout or mDrawerLayout ends up null.
        leftDrawerGrid = view.findViewById(R.id.left_drawer);
        mDrawerLayout = getActivity().findViewById(R.id.drawer_layout);

        // The adapter gets the activity as well as the context, besides the items and the item
        // layout.
        leftGridAdapter = new MenGridAdapter(getContext(),R.layout.menu_item_layout,menuItems,getActivity());
        leftDrawerGrid.setAdapter(leftGridAdapter);


        return view;
    }

    /**
     * Forwards the uri to the host only while attached. After onDetach clears mListener, it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked here, so any host that does not implement the interface fails as
        // soon as it attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops callbacks from reaching an activity the fragment no longer
        // belongs to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with whatever uri onButtonPressed receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
