/*
 * Inflates the top pane with two buttons: options opens OptionsActivity and standings opens
 * CurrentStandingsActivity. The holding activity calls hideButtonsExceptOptions on screens shown
 * before a game runs. That call only works after onCreateView has set standingsButton.
 */
package com.selrorio.CaramboleCounter;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pane at the top of the player-count, player-details and turns screens: an options button
 * and, during a game, a standings button.
 */
public class OptionsPaneFragment extends Fragment
{
    /**
     * Set in onCreateView and kept so hideButtonsExceptOptions can reach it later; it is null
     * before the view exists.
     */
    private View standingsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_options_pane, container, false);

        view.findViewById(R.id.optionsButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), OptionsActivity.class));
            }
        });

        standingsButton = view.findViewById(R.id.standingsButton);
        standingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), CurrentStandingsActivity.class));
            }
        });

        return view;
    }

    /**
     * The standings only exist during a game.
     */
    public void hideButtonsExceptOptions()
    {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the pane keeps its
        // layout.
        standingsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the activities that hold this pane.
     */
    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
