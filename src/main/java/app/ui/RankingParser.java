/*
 * Walks an XML stream once with Android's pull parser and turns every player start tag into an
 * XmlRankingPlayer. Numeric attributes are read through number, and the stream is closed however
 * parsing ends.
 */
package app.ui;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import de.garritra.android.model.main.XmlRankingPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the toplist answer, {@code <ranking><player place=".." cid=".." ctag=".." faction_epoch=".."
 * name=".." points=".."/>...</ranking>}, into one XmlRankingPlayer per player element, in document
 * order.
 */
public class RankingParser {

    public List<XmlRankingPlayer> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, attributes are read by their plain name with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            List<XmlRankingPlayer> players = new ArrayList<>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only player start tags are used; every other event is stepped over.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("player")) {
                    // place, cid and faction_epoch are parsed as long and cast to int, while ctag
                    // and name stay null when absent.
                    players.add(new XmlRankingPlayer(
                            (int) number(parser, "place"),
                            (int) number(parser, "cid"),
                            parser.getAttributeValue(null, "ctag"),
                            (int) number(parser, "faction_epoch"),
                            parser.getAttributeValue(null, "name"),
                            number(parser, "points")));
                }
                event = parser.next();
            }
            return players;
        } finally {
            in.close();
        }
    }

    /**
     * A missing or empty attribute counts as 0.
     */
    private static long number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Trimming comes after the empty check, so " 42 " gives 42, but a blank " " reaches
        // parseLong and throws NumberFormatException, which propagates out of parse.
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }
}
