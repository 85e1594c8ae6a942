/*
 * Holds one row of the GAMES_SCORE table as a plain mutable object with seven nullable fields,
 * which GamesScoreDao fills and reads.
 */
package com.prinomex.old.dao;

public class GamesScore {

    /**
     * This is the row key, and it is null on a new object unless it is set.
     * GamesScoreDao.updateKeyAfterInsert fills it in after an insert.
     */
    private Long _id;
    private String Game_name;
    private String Score;
    private Long Timestamp;
    private Long Owner;
    /**
     * Stored as INTEGER 1 or 0. Any non-zero value read back becomes true, and NULL stays null.
     */
    private Boolean Need_submit;
    private String Rounds;
    public GamesScore() {
    }

    public GamesScore(Long _id) {
        this._id = _id;
    }

    
    /**
     * Arguments follow column order 0 to 6, which is how GamesScoreDao.readEntity passes them.
     */
    public GamesScore(Long _id, String Game_name, String Score, Long Timestamp, Long Owner, Boolean Need_submit, String Rounds) {
        this._id = _id;
        this.Game_name = Game_name;
        this.Score = Score;
        this.Timestamp = Timestamp;
        this.Owner = Owner;
        this.Need_submit = Need_submit;
        this.Rounds = Rounds;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getGame_name() {
        return Game_name;
    }

    public void setGame_name(String Game_name) {
        this.Game_name = Game_name;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }

    public Long getOwner() {
        return Owner;
    }

    public void setOwner(Long Owner) {
        this.Owner = Owner;
    }

    public Boolean getNeed_submit() {
        return Need_submit;
    }

    public void setNeed_submit(Boolean Need_submit) {
        this.Need_submit = Need_submit;
    }

    public String getRounds() {
        return Rounds;
    }

    public void setRounds(String Rounds) {
        this.Rounds = Rounds;
    }

}
