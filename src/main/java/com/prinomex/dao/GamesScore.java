/*
 * Carries one game score record in nullable, mutable fields, with plain getters and setters and no
 * validation or derived values.
 */
package com.prinomex.dao;

public class GamesScore {

    /**
     * A boxed Long, so a record can exist with no id. The id-only constructor sets just this
     * field.
     */
    private Long _id;
    private String Game_name;
    /**
     * Score and Rounds are kept as text, so a caller that wants to compare them as numbers has to
     * parse them first.
     */
    private String Score;
    private Long Timestamp;
    private Long Owner;
    /**
     * Boolean rather than boolean, so the value can be null as well as true or false, and callers
     * that unbox it must handle null.
     */
    private Boolean Need_submit;
    private String Rounds;

    public GamesScore() {
    }

    public GamesScore(Long _id) {
        this._id = _id;
    }

    /**
     * Takes values in field order. Several neighbouring parameters share a type, so swapped
     * arguments would compile without any warning.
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
