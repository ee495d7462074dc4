/*
 * Holds one ranking entry built by RankingParser; its fields are set once in the constructor and
 * only read through getters.
 */
package de.garritra.android.model.main;

/**
 * One entry of the toplist XML; a clan id of 0 means no clan.
 */
public class XmlRankingPlayer {

    private int place;

    private int cid;

    private String ctag;

    private int faction_epoch;

    private String name;

    /**
     * points stays long, unlike the int fields that RankingParser narrows.
     */
    private long points;

    /**
     * RankingParser passes 0 for a missing numeric attribute and null for a missing ctag or name.
     */
    public XmlRankingPlayer(int place, int cid, String ctag, int faction_epoch, String name, long points) {
        this.place = place;
        this.cid = cid;
        this.ctag = ctag;
        this.faction_epoch = faction_epoch;
        this.name = name;
        this.points = points;
    }

    public int getPlace() {
        return place;
    }

    public int getCid() {
        return cid;
    }

    public String getCtag() {
        return ctag;
    }

    public int getFaction_epoch() {
        return faction_epoch;
    }

    public String getName() {
        return name;
    }

    public long getPoints() {
        return points;
    }
}
