/*
 * Shows one saved game from the stored history as a list of rows and offers to share a player's
 * result or request a PDF of the game. The constructor reads the "GameHistory" JSON array from
 * shared preferences, takes the entry at selectedIndex and rebuilds a Player for each stored
 * player object, keeping the raw JSON array alongside. Each player gets two rows, a name row and
 * then a statistics row, and one extra row at the end holds the share and PDF actions. The
 * statistics shown in the list and the numbers in the shared text are both built by
 * TurnInformation, using the player's stored "lastTurnGamePoints" value.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater=null;

	private boolean isRemise;
	private String winner;
	private ArrayList<Player> players;
	private JSONArray playersArray;
	private JSONObject gameInfo;
	private ProgressDialog progressDialog;

	private String PDFFileName;

	/**
	 * selectedIndex is a position in the stored history array. JSON errors during loading are
	 * caught here and only printed.
	 */
	public GameHistoryAdapter(Activity a, int selectedIndex) {
		activity = a;

		try {
			SharedPreferences prefs = activity.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE);
			// An absent key reads as an empty array; this is the same key
			// GameManager.saveCurrentGame appends to.
			String jsonString = prefs.getString("GameHistory", "[]");
			JSONArray gameHistory = new JSONArray(jsonString);


			gameInfo = gameHistory.getJSONObject(selectedIndex);
			winner = gameInfo.getString("winner");
			isRemise = gameInfo.getBoolean("remise");

			players = new ArrayList<Player>();

			// Load the players of the stored game
			playersArray = gameInfo.getJSONArray("players");
			for(int i = 0; i < playersArray.length(); i++) {

				JSONObject playerObj = playersArray.getJSONObject(i);
				Player player = new Player(playerObj);
				players.add(player);
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
		}

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Two rows per player plus one action row; with 3 players this gives 7 rows: 0 name A, 1
		// stats A, 2 name B, 3 stats B, 4 name C, 5 stats C, 6 actions.
		return players.size() * 2 + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi;

		// Only the final position, players.size() * 2, is the action row, so it is tested before
		// the even/odd split.
		if(position == players.size() * 2) {
			// Share score
			vi = inflater.inflate(R.layout.share_score_list_item, null);

			TextView shareTextView = (TextView)vi.findViewById(R.id.shareTextView);
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
					builderSingle.setIcon(R.drawable.ic_launcher);
					builderSingle.setTitle(activity.getString(R.string.share_score_text));

					final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							activity,
							android.R.layout.select_dialog_item);
					// Names are added in list order, so the index the dialog passes back as
					// "which" is also an index into players.
					for(Player player : players) {
						arrayAdapter.add(player.getName());
					}

					builderSingle.setNegativeButton(activity.getString(R.string.close_text),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builderSingle.setAdapter(arrayAdapter,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Player player = players.get(which);

								// players was built from playersArray in the same order, so the
								// same index reaches this player's stored JSON object.
								JSONObject playerObject = playersArray.getJSONObject(which);
								double gamePoints = playerObject.getDouble("lastTurnGamePoints");
								// The turn passed is one past the player's last turn, matching
								// what the statistics row uses.
								TurnInformation turnInfo = new TurnInformation(player, player.getLastTurn() + 1, players, (float) gamePoints);
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, player.getName() + activity.getString(R.string.share_text_1) + String.format("%.2f", turnInfo.getAverage())
										+ activity.getString(R.string.share_text_2) + String.format("%.3f", turnInfo.getGamePoints()) + ")");
								sendIntent.setType("text/plain");
								activity.startActivity(Intent.createChooser(sendIntent, "Send with"));
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
					});

					builderSingle.show();
				}

			};
			shareTextView.setOnClickListener(listener);

			// Generate PDF
			ImageButton generatePDFButton = (ImageButton)vi.findViewById(R.id.generatePDFButton);
			generatePDFButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						FileDownloader fd = new FileDownloader(activity);

						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						String curdate = sdf.format(new Date());

						// The file name holds only the day, month and year, so two PDFs requested
						// on the same day get the same name.
						PDFFileName = "Match " + curdate + ".pdf";
						// The service's address is a setting, so that it can point elsewhere
						String url = activity.getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE)
								.getString("PdfServiceUrl", "http://pdf-service.example/pdf/gen.php");
						// The downloader receives, in order, the service address, the target file
						// name and the whole stored game entry as JSON text.
						fd.execute(url, PDFFileName, gameInfo.toString());
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else if(position % 2 == 0) {
			// Name
			vi = inflater.inflate(R.layout.standings_name_list_item, null);

			TextView nameTextView = (TextView)vi.findViewById(R.id.nameTextView);
			TextView carambolesTextView = (TextView)vi.findViewById(R.id.carambolesTextView);

			carambolesTextView.setText("" + players.get(position / 2).getCarambolesGoal());

			String playerName = players.get(position / 2).getName();
			nameTextView.setText(playerName);

			// Players are matched to the stored winner by name, and no one is marked when the game
			// ended in a remise.
			if(playerName.equals(winner) && !isRemise) {
				nameTextView.setText(playerName + activity.getString(R.string.winner_parenthesis_text));
			}
		}
		else {
			// Info
			vi = inflater.inflate(R.layout.player_game_info_list_item, null);

			try {
				Player player = players.get(position / 2);
				JSONObject playerObject = playersArray.getJSONObject(position / 2);
				double gamePoints = playerObject.getDouble("lastTurnGamePoints");

				// Same construction as in the share dialog, so the list and the shared text show
				// the same average and game points.
				TurnInformation turnInfo = new TurnInformation(player, player.getLastTurn() + 1, players, (float) gamePoints);

				TextView carambolesTextView = (TextView)vi.findViewById(R.id.carambolesTextView);
				TextView turnTextView = (TextView)vi.findViewById(R.id.turnTextView);
				TextView averageTextView = (TextView)vi.findViewById(R.id.averageTextView);
				TextView noScoreTextView = (TextView)vi.findViewById(R.id.noScoreTextView);
				TextView highestScoreTextView = (TextView)vi.findViewById(R.id.highestScoreTextView);
				TextView gamePointsTextView = (TextView)vi.findViewById(R.id.gamePointsTextView);

				turnTextView.setText("" + (turnInfo.getTurn() - 1));
				carambolesTextView.setText("" + turnInfo.getTotalCaramboles());
				averageTextView.setText(String.format("%.2f", turnInfo.getAverage()));
				highestScoreTextView.setText("" + turnInfo.getHighestScore());
				noScoreTextView.setText("" + turnInfo.getNoScore());
				gamePointsTextView.setText(String.format("%.3f", turnInfo.getGamePoints()));
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}

		return vi;
	}
}
