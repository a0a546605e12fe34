// Stand-in for the PDF service, which cannot be had here (see README.md).
package pdfservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the PDF service that FileDownloader posts a match to, which can't be had here. An
 * HTTP server on 127.0.0.1: it takes the form field "data", the game's JSON in Base64 (date,
 * players with name, carambolesGoal and caramboleHistory, winner, remise, gametype), and answers a
 * PDF of that match. Start it with the port as the only argument (8080 when none is given); the
 * app finds it through its "PdfServiceUrl" setting.
 */
public class PdfService {

    private static final String[] GAME_TYPES = {"Free game", "10 points system", "Every carambole counts",
            "Belgian system", "3-0-1 system", "2-0-1 system", "Percentage system", "Moyenne system",
            "Manual game points"};
    private static final float MARGIN = 50, LEADING = 16, FONT_SIZE = 12;

    private final HttpServer server;

    public PdfService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PdfService service = new PdfService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PDF service at http://127.0.0.1:" + service.getPort() + "/pdf/gen.php");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/pdf";
        try {
            String data = null;
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals("data"))
                    data = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
            if (data == null)
                throw new IllegalArgumentException("no form field \"data\"");
            String json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            body = matchPdf(JsonParser.parseString(json).getAsJsonObject());
        } catch (RuntimeException e) {
            status = 400;
            type = "text/plain";
            body = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The match as lines of text: the game, then each player's turns and figures, then the result. */
    static List<String> matchLines(JsonObject game) {
        List<String> lines = new ArrayList<>();
        lines.add("Match of " + game.get("date").getAsString());
        int gameType = game.get("gametype").getAsInt();
        lines.add("Game: " + (gameType >= 0 && gameType < GAME_TYPES.length ? GAME_TYPES[gameType] : "-"));
        lines.add("");
        for (JsonElement element : game.getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject();
            JsonArray turns = player.getAsJsonArray("caramboleHistory");
            StringBuilder perTurn = new StringBuilder("Caramboles per turn:");
            int total = 0, highest = 0;
            for (JsonElement turn : turns) {
                total += turn.getAsInt();
                highest = Math.max(highest, turn.getAsInt());
                perTurn.append(' ').append(turn.getAsInt());
            }
            lines.add(player.get("name").getAsString() + " (goal " + player.get("carambolesGoal").getAsInt() + ")");
            lines.add(perTurn.toString());
            lines.add(String.format("Turns %d, caramboles %d, average %.2f, highest %d", turns.size(), total,
                    turns.size() == 0 ? 0f : (float) total / turns.size(), highest));
            lines.add("");
        }
        lines.add(game.get("remise").getAsBoolean() ? "Result: remise" : "Winner: " + game.get("winner").getAsString());
        return lines;
    }

    static byte[] matchPdf(JsonObject game) {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPage page = null;
            PDPageContentStream content = null;
            float y = 0;
            for (String line : matchLines(game)) {
                for (String part : wrap(line, font, PDRectangle.A4.getWidth() - 2 * MARGIN)) {
                    if (content == null || y < MARGIN) {
                        if (content != null) {
                            content.endText();
                            content.close();
                        }
                        page = new PDPage(PDRectangle.A4);
                        document.addPage(page);
                        content = new PDPageContentStream(document, page);
                        content.beginText();
                        content.setFont(font, FONT_SIZE);
                        y = page.getMediaBox().getHeight() - MARGIN;
                        content.newLineAtOffset(MARGIN, y);
                    }
                    content.showText(part);
                    content.newLineAtOffset(0, -LEADING);
                    y -= LEADING;
                }
            }
            content.endText();
            content.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> wrap(String line, PDType1Font font, float width) throws IOException {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (String word : line.split(" ")) {
            String next = part.length() == 0 ? word : part + " " + word;
            if (part.length() > 0 && font.getStringWidth(next) / 1000 * FONT_SIZE > width) {
                parts.add(part.toString());
                part = new StringBuilder(word);
            } else {
                part = new StringBuilder(next);
            }
        }
        parts.add(part.toString());
        return parts;
    }
}
