/*
 * Supplies the rows of the standings list from GameManager's player list. Each player has two
 * rows: an even row with the name and caramboles goal, and an odd row with statistics computed by
 * TurnInformation. On the final screen, a buttons row (new game or back to the game) and a
 * share/PDF row follow. In that case the constructor also finds the winner, checks for a remise (a
 * draw) and shows a matching dialog. Sharing builds a text from the same TurnInformation values,
 * and the PDF button passes the game dictionary to FileDownloader.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CurrentStandingsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Player> players;
	private LayoutInflater inflater = null;
	private ProgressDialog progressDialog;
	private boolean isRemise;
	/**
	 * The last player whose hasWon is true; read only on the final screen.
	 */
	private Player winner;
	private boolean isFinalScreen;
	/**
	 * Set when the PDF button is tapped; the same name is sent to FileDownloader.
	 */
	private String PDFFileName;

	public CurrentStandingsAdapter(Activity a, boolean finalScreen) {
		activity = a;
		players = GameManager.getInstance().getPlayers();
		isFinalScreen = finalScreen;

		if (isFinalScreen) {
			// Remise stays true only if every player has won. With two players who both won it
			// holds, but if one has not won it turns false and the other becomes winner.
			isRemise = true;
			for (Player p : players) {
				if (p.hasWon())
					winner = p;
				else
					isRemise = false;
			}

			// Single-player and moyenne games get a plain game-over dialog, whatever hasWon
			// reports.
			if (GameManager.getInstance().getNumPlayers() == 1
					|| GameManager.getInstance().getGameType() == GameType.GAME_MOYENNE_SYSTEM) {
					// Only 1 player, or a moyenne game
					new AlertDialog.Builder(activity)
							.setTitle(R.string.game_over_header_text)
							.setMessage(R.string.game_over_text)
							.setNegativeButton(R.string.close_text, null)
							.setIcon(android.R.drawable.ic_dialog_alert).show();
			} else if (isRemise) {
				new AlertDialog.Builder(activity)
						.setTitle(
								a.getString(R.string.remise_header_text))
						.setMessage(
								a.getString(R.string.remise_text))
						.setNegativeButton(a.getString(R.string.close_text),
								null)
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			} else {
				new AlertDialog.Builder(activity)
						.setTitle(
								a.getString(R.string.congratulations_header_text)
										+ winner.getName())
						.setMessage(
								a.getString(R.string.congratulations_text))
						.setNegativeButton(a.getString(R.string.close_text),
								null)
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}
		// Fetched once here and reused for every row that getView inflates.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Two rows per player, plus the buttons row and the share row on the final screen: 3
		// players give 8 rows, with rows 0 to 5 for players, 6 for buttons and 7 for sharing.
		if (isFinalScreen)
			return players.size() * 2 + 2;
		else
			return players.size() * 2;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are chosen by position: the two fixed rows are tested first, then even or odd
	 * positions, with position / 2 as the player index. For example, position 5 is the statistics
	 * row of player 2. Each row is inflated new.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (position == players.size() * 2) {
			vi = inflater.inflate(R.layout.standings_bottom_list_item, null);
			Button newGameButton = (Button) vi.findViewById(R.id.newGameButton);
			Button toGameButton = (Button) vi.findViewById(R.id.toGameButton);

			newGameButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					((CaramboleCounterApplication) activity.getApplication())
							.playRandomBallsSound();

					Intent intent = new Intent(activity,
							ChooseNumPlayersActivity.class);
					// CLEAR_TOP brings an existing ChooseNumPlayersActivity back to the front and
					// closes the activities above it, instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			});

			toGameButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					((CaramboleCounterApplication) activity.getApplication())
							.playRandomBallsSound();

					// Closing the activity returns to the screen below it.
					activity.finish();
				}
			});
		} else if (position == players.size() * 2 + 1) {
			vi = inflater.inflate(R.layout.share_score_list_item, null);

			TextView shareTextView = (TextView) vi
					.findViewById(R.id.shareTextView);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Let the user pick the player whose score is shared
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(
							activity);
					builderSingle
							.setIcon(R.drawable.ic_launcher);
					builderSingle
							.setTitle(activity
									.getString(R.string.share_score_text1));

					final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							activity, android.R.layout.select_dialog_item);
					// Names are added in list order, so the dialog's which index selects the same
					// player in players.
					for (Player player : players) {
						arrayAdapter.add(player.getName());
					}

					builderSingle.setNegativeButton(activity
							.getString(R.string.close_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builderSingle.setAdapter(arrayAdapter,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Player player = players.get(which);
										// The turn number is built from lastTurn + 1, as in the
										// statistics rows, so the shared figures match those on
										// screen.
										TurnInformation turnInfo = new TurnInformation(
												player,
												(player.getLastTurn() + 1),
												players);
										Intent sharingIntent = new Intent(
												Intent.ACTION_SEND);
										// The text is the name, then the average with 2 decimals,
										// then the game points with 3 decimals, and a closing
										// parenthesis.
										sharingIntent
												.putExtra(
														Intent.EXTRA_TEXT,
														player.getName()
																+ activity
																		.getString(R.string.share_text_1)
																+ String.format(
																		"%.2f",
																		turnInfo.getAverage())
																+ activity
																		.getString(R.string.share_text_2)
																+ String.format(
																		"%.3f",
																		turnInfo.getGamePoints())
																+ ")");
										sharingIntent.setType("text/plain");
										activity.startActivity(Intent
												.createChooser(sharingIntent,
														"Send with"));
									} catch (Exception e) {
										// Failures are only printed, and the user sees no message.
										e.printStackTrace();
									}
								}
							});
					builderSingle.show();
				}
			};
			shareTextView.setOnClickListener(listener);

			ImageButton generatePDFButton = (ImageButton) vi
					.findViewById(R.id.generatePDFButton);
			generatePDFButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						final FileDownloader fd = new FileDownloader(activity);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd-MM-yyyy");
						String curdate = sdf.format(new Date());
						// The name holds only the day's date, so a second PDF on the same day gets
						// the same file name.
						PDFFileName = "Match " + curdate + ".pdf";
						// The service's address is a setting, so that it can point elsewhere
						String url = activity.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE)
								.getString("PdfServiceUrl", "http://scores.example/pdf/gen.php");
						// Arguments are in the order FileDownloader reads them: service address,
						// file name, and the game data as a string.
						fd.execute(url,
								PDFFileName, GameManager.getInstance()
										.getGameDictionary().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (position % 2 == 0) {
			vi = inflater.inflate(R.layout.standings_name_list_item, null);

			TextView nameTextView = (TextView) vi
					.findViewById(R.id.nameTextView);
			TextView carambolesTextView = (TextView) vi
					.findViewById(R.id.carambolesTextView);

			nameTextView.setText(players.get(position / 2).getName());
			carambolesTextView.setText(""
					+ players.get(position / 2).getCarambolesGoal());

			if (isFinalScreen) {
				// Don't display (Winner) if there is a remise
				if (players.get(position / 2) == winner && !isRemise) {
					nameTextView.setText(players.get(position / 2).getName()
							+ activity.getString(R.string.winner_parenthesis_text));
				}
			}
		} else {
			vi = inflater.inflate(R.layout.player_game_info_list_item, null);

			Player player = players.get(position / 2);
			TurnInformation turnInfo = new TurnInformation(player,
					player.getLastTurn() + 1, players);

			TextView carambolesTextView = (TextView) vi
					.findViewById(R.id.carambolesTextView);
			TextView turnTextView = (TextView) vi
					.findViewById(R.id.turnTextView);
			TextView averageTextView = (TextView) vi
					.findViewById(R.id.averageTextView);
			TextView noScoreTextView = (TextView) vi
					.findViewById(R.id.noScoreTextView);
			TextView highestScoreTextView = (TextView) vi
					.findViewById(R.id.highestScoreTextView);
			TextView gamePointsTextView = (TextView) vi
					.findViewById(R.id.gamePointsTextView);

			// Shows one less than the turn held by TurnInformation, which was built from lastTurn
			// + 1.
			turnTextView.setText("" + (turnInfo.getTurn() - 1));
			carambolesTextView.setText("" + turnInfo.getTotalCaramboles());
			averageTextView.setText(String.format("%.2f", turnInfo.getAverage()));
			highestScoreTextView.setText("" + turnInfo.getHighestScore());
			noScoreTextView.setText("" + turnInfo.getNoScore());
			// Game points show "-" when the goal is 0, unless the game is moyenne. In 3-0-1 and
			// 2-0-1 games they also stay "-" until the game is finished. Otherwise they show with
			// 3 decimals.
			if (player.getCarambolesGoal() == 0
					&& GameManager.getInstance().getGameType() != GameType.GAME_MOYENNE_SYSTEM)
				gamePointsTextView.setText("-");
			else {
				if ((GameManager.getInstance().getGameType() == GameType.GAME_3_0_1_SYSTEM
						|| GameManager.getInstance().getGameType() == GameType.GAME_2_0_1_SYSTEM)
						&& GameManager.getInstance().getGameFinished() == false)
					gamePointsTextView.setText("-");
				else
					gamePointsTextView.setText(String.format("%.3f", turnInfo.getGamePoints()));
			}

			// The row colour follows pro status, like the other screens.
			boolean hasPro = ((CaramboleCounterApplication) activity
					.getApplication()).hasPro();
			View rootView = vi.findViewById(R.id.rootView);
			if (hasPro)
				rootView.setBackgroundResource(R.color.carLightBlue);
			else
				rootView.setBackgroundResource(R.color.carLightGreen);
		}
		return vi;
	}

}
