/*
 * Shows one player's running game statistics in a fragment: turn, total caramboles, average,
 * highest run, scoreless turns and game points. The text views are looked up in onCreateView. A
 * host then calls configureWithCurrentPlayer, which builds a TurnInformation from the player plus
 * the visible turn and player list held by the GameManager singleton, and fills the labels from
 * it. The hosting activity must implement OnFragmentInteractionListener. onAttach stores it and
 * onDetach clears it, so onButtonPressed forwards a Uri only while the fragment is attached.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlayerGameInfoFragment extends Fragment
{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private TextView carambolesTextView;
    private TextView turnTextView;
    private TextView averageTextView;
    private TextView noScoreTextView;
    private TextView highestScoreTextView;
    private TextView gamePointsTextView;

    /**
     * Snapshot rebuilt on each configureWithCurrentPlayer call; initializeLabels reads it, so it
     * must be set before the labels are filled.
     */
    private TurnInformation info;
    private Player playerInfo;
    /**
     * When true, the turn number shown is one less than the turn held in info.
     */
    private boolean decrease;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlayerGameInfoFragment.
     */
    public static PlayerGameInfoFragment newInstance(String param1, String param2)
    {
        PlayerGameInfoFragment fragment = new PlayerGameInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayerGameInfoFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was built with the bare constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_player_game_info, container, false);

        // Pro installations get a light blue background and others light green; the cast requires
        // the application object to be a CaramboleCounterApplication.
        boolean hasPro = ((CaramboleCounterApplication) getActivity().getApplication()).hasPro();

        View rootView = view.findViewById(R.id.rootView);

        if (hasPro)
        {
            rootView.setBackgroundResource(R.color.carLightBlue);
        }
        else
        {
            rootView.setBackgroundResource(R.color.carLightGreen);
        }

        // These views are assigned only here, so configureWithCurrentPlayer and initializeLabels
        // must run after the view is created or they dereference null fields.
        carambolesTextView = (TextView) view.findViewById(R.id.carambolesTextView);
        turnTextView = (TextView) view.findViewById(R.id.turnTextView);
        averageTextView = (TextView) view.findViewById(R.id.averageTextView);
        noScoreTextView = (TextView) view.findViewById(R.id.noScoreTextView);
        highestScoreTextView = (TextView) view.findViewById(R.id.highestScoreTextView);
        gamePointsTextView = (TextView) view.findViewById(R.id.gamePointsTextView);

        return view;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host that does not implement the listener fails here at attach time, with a
            // ClassCastException naming the activity, rather than on first use.
            mListener = (OnFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the reference drops the link to the detached activity and turns onButtonPressed
        // into a no-op.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }

    public void configureWithCurrentPlayer(Player currentPlayer, boolean decrease)
    {
        // The turn and player list come from the GameManager singleton, not from the fragment
        // arguments, and the new TurnInformation computes every figure in its constructor.
        info = new TurnInformation(currentPlayer, GameManager.getInstance().getCurrentTurnVisible(), GameManager.getInstance().getPlayers());
        this.playerInfo = currentPlayer;
        this.decrease = decrease;

        initializeLabels();
    }

    public void initializeLabels()
    {
        int turn = info.getTurn();

        // Example: info turn 5 with decrease set shows 4.
        if (decrease)
            turn = turn - 1;

        turnTextView.setText(turn + "");
        carambolesTextView.setText(info.getTotalCaramboles() + "");
        // Two decimals in the default locale, so 2.6666 shows as 2.67 (or 2,67 where a comma is
        // the separator).
        averageTextView.setText(String.format("%.2f", info.getAverage()));
        highestScoreTextView.setText(info.getHighestScore() + "");
        noScoreTextView.setText(info.getNoScore() + "");

        // A zero goal gives no target to measure against, so a dash is shown, except under the
        // moyenne system, whose points come from the average and the player's moyenne instead of
        // the goal.
        if (playerInfo.getCarambolesGoal() == 0 && GameManager.getInstance().getGameType() != GameType.GAME_MOYENNE_SYSTEM)
        {
            gamePointsTextView.setText("-");
        }
        else
        {
            // The 3-0-1, 2-0-1 and manual systems award points only by result, so a dash is shown
            // until the game is finished.
            if ((GameManager.getInstance().getGameType() == GameType.GAME_3_0_1_SYSTEM || GameManager.getInstance().getGameType() == GameType.GAME_2_0_1_SYSTEM || GameManager.getInstance().getGameType() == GameType.GAME_TYPE_MANUAL) && !GameManager.getInstance().getGameFinished())
            {
                gamePointsTextView.setText("-");
            }
            else
            {
                // Three decimals, e.g. 0.8 shows as 0.800.
                gamePointsTextView.setText(String.format("%.3f", info.getGamePoints()));
            }
        }
    }
}
