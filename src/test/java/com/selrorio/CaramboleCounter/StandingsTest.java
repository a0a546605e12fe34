/*
 * Checks the standings list during and after a game, the sharing of one player's score as text,
 * and saving a match as a PDF fetched over HTTP. The finishedGame helper puts a finished 10 points
 * game into gameManager. The PDF tests point the "PdfServiceUrl" setting at a local port, click
 * the PDF button and then poll. They poll because the download's outcome reaches the screen only
 * later, once idle has run the main looper.
 */
package com.selrorio.CaramboleCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import pdfservice.PdfService;

/**
 * Standings during and at the end of a game, sharing a score and the PDF of a match.
 */
public class StandingsTest extends AppTestCase
{
    /**
     * Ann's 4 + 6 reach her goal of 10. Bob's 3 + 0 give an average of 1.5 and 3 whole tenths, the
     * 3.000 game points shared below.
     */
    private void finishedGame()
    {
        Player ann = new Player("Ann", 10, 1);
        ann.addCarambolesForCurrentTurn(4);
        ann.addCarambolesForCurrentTurn(6);
        Player bob = new Player("Bob", 10, 1);
        bob.addCarambolesForCurrentTurn(3);
        bob.addCarambolesForCurrentTurn(0);
        newGame(GameType.GAME_10_POINTS, ann, bob);
        // Marks the game finished without playing it through TurnsActivity.
        gameManager.setGameFinished(true);
    }

    @Test
    public void standingsDuringAGameShowEachPlayerWithoutResult()
    {
        newGame(GameType.GAME_10_POINTS, new Player("Ann", 10, 1), new Player("Bob", 20, 1));
        TurnsActivity turns = start(TurnsActivity.class);
        playTurn(turns, 4);

        click(turns, R.id.standingsButton);

        CurrentStandingsActivity standings = follow(turns, CurrentStandingsActivity.class);
        // While the game runs, no congratulation or game-over dialog appears.
        assertNull(dialog());
        ListView list = (ListView) standings.findViewById(R.id.listView);
        // Two rows per player, and no final row while the game runs.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Ann", ((TextView) row(list, 0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("4", ((TextView) row(list, 1).findViewById(R.id.carambolesTextView)).getText().toString());
        // Row 1 holds Ann's caramboles, 4; Bob's row 2 shows 20, which matches his goal, as he has
        // not played yet.
        assertEquals("20", ((TextView) row(list, 2).findViewById(R.id.carambolesTextView)).getText().toString());
    }

    @Test
    public void sharingSendsTheChosenPlayersScore() throws Exception
    {
        finishedGame();
        // With isFinalScreen the list gains its end-of-game rows, and the share and PDF buttons
        // sit in row 5.
        Intent intent = new Intent().putExtra("isFinalScreen", true);
        CurrentStandingsActivity standings = start(CurrentStandingsActivity.class, intent);
        ListView list = (ListView) standings.findViewById(R.id.listView);

        click(row(list, 5), R.id.shareTextView);
        // The share dialog lists the players, and item 1 is Bob.
        shadowOf(dialog()).clickOnItem(1);

        // Sharing goes through a chooser that wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(standings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bob played with an average of 1.50 (game points: 3.000)", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());

        // The same from the history
        gameManager.saveCurrentGame();
        // In the history view of the one saved game, the same buttons sit one row earlier, in row
        // 4.
        GameHistoryActivity history = start(GameHistoryActivity.class, new Intent().putExtra("selectedIndex", 0));
        click(row((ListView) history.findViewById(R.id.listView), 4), R.id.shareTextView);
        shadowOf(dialog()).clickOnItem(1);
        send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bob played with an average of 1.50 (game points: 3.000)", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void pdfThatCannotBeFetchedIsNotReportedSaved() throws Exception
    {
        finishedGame();
        // Binding to port 0 obtains a free port, and closing it leaves a port where nothing
        // listens, so the request is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        prefs().edit().putString("PdfServiceUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/pdf/gen.php").commit();
        CurrentStandingsActivity standings = start(CurrentStandingsActivity.class, new Intent().putExtra("isFinalScreen", true));

        click(row((ListView) standings.findViewById(R.id.listView), 5), R.id.generatePDFButton);
        // Waits up to 100 × 100 ms = 10 s while the progress dialog shows; each idle lets the
        // finished download reach the main thread.
        for (int i = 0; i < 100 && dialog() instanceof ProgressDialog; i++)
        {
            Thread.sleep(100);
            idle();
        }

        assertEquals(app.getString(R.string.save_pdf_failed_text), shadowOf(dialog()).getMessage().toString());
        // When the download fails, no viewer chooser opens.
        assertNull(shadowOf(standings).getNextStartedActivity());
    }

    @Test
    public void pdfOfASavedMatchComesFromTheServiceAndIsSaved() throws Exception
    {
        finishedGame();
        gameManager.saveCurrentGame();
        // Port 0 lets the system pick a free port, which getPort reads back.
        PdfService service = new PdfService(0);
        try
        {
            prefs().edit().putString("PdfServiceUrl", "http://127.0.0.1:" + service.getPort() + "/pdf/gen.php").commit();
            GameHistoryActivity history = start(GameHistoryActivity.class, new Intent().putExtra("selectedIndex", 0));
            ListView list = (ListView) history.findViewById(R.id.listView);

            click(row(list, 4), R.id.generatePDFButton);
            Intent viewer = null;
            // Polls the same way until the viewer chooser has been started.
            for (int i = 0; i < 100 && viewer == null; i++)
            {
                Thread.sleep(100);
                idle();
                viewer = shadowOf(history).getNextStartedActivity();
            }

            assertNotNull(viewer);
            // The PDF is expected under pdfs on external storage, named Match followed by today's
            // date as dd-MM-yyyy.
            File pdf = new File(Environment.getExternalStorageDirectory(),
                    "pdfs/Match " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".pdf");
            Intent view = viewer.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
            assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(pdf.getName()));
            try (PDDocument document = Loader.loadPDF(pdf))
            {
                String text = new PDFTextStripper().getText(document);
                // Reading the saved file back with PDFBox checks that the match reached it: both
                // players with their goals, the winner, and no remise.
                assertTrue(text, text.contains("Ann (goal 10)") && text.contains("Bob (goal 10)"));
                assertTrue(text, text.contains("Winner: Ann"));
                assertFalse(text, text.contains("remise"));
            }
        }
        finally
        {
            // Stopped in finally, so the server ends even when an assertion fails.
            service.stop();
        }
    }
}
