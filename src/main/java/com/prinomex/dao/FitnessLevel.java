/*
 * Holds one fitness-level record as mutable fields with matching getters and setters, and
 * DaoSession registers the class with fitnessLevelDao. Every field is a boxed type, so null can
 * mark a value that was never set, as distinct from 0.
 */
package com.prinomex.dao;

public class FitnessLevel {
    /**
     * Nullable like every field; the single-argument constructor sets only this one and leaves the
     * rest null.
     */
    private Long fl_id;
    private Integer Experience;
    private Integer Next_level;
    private Integer Level;
    private Integer Continuous_days;
    private String Last_record;
    private String Level_name;
    private Integer Score;

    public FitnessLevel() {
    }

    public FitnessLevel(Long fl_id) {
        this.fl_id = fl_id;
    }

    /**
     * Arguments are assigned in declaration order; five of them are Integer, so swapping two, such
     * as level and next_level, still compiles but stores the values in the wrong fields.
     */
    public FitnessLevel(Long fl_id, Integer experience, Integer next_level, Integer level,
                        Integer continuous_days, String last_record, String level_name,
                        Integer score) {
        this.fl_id = fl_id;
        Experience = experience;
        Next_level = next_level;
        Level = level;
        Continuous_days = continuous_days;
        Last_record = last_record;
        Level_name = level_name;
        Score = score;
    }

    public Long getFl_id() {
        return fl_id;
    }

    public void setFl_id(Long fl_id) {
        this.fl_id = fl_id;
    }

    public Integer getExperience() {
        return Experience;
    }

    public void setExperience(Integer experience) {
        Experience = experience;
    }

    public Integer getNext_level() {
        return Next_level;
    }

    public void setNext_level(Integer next_level) {
        Next_level = next_level;
    }

    public Integer getLevel() {
        return Level;
    }

    public void setLevel(Integer level) {
        Level = level;
    }

    public Integer getContinuous_days() {
        return Continuous_days;
    }

    public void setContinuous_days(Integer continuous_days) {
        Continuous_days = continuous_days;
    }

    public String getLast_record() {
        return Last_record;
    }

    public void setLast_record(String last_record) {
        Last_record = last_record;
    }

    public String getLevel_name() {
        return Level_name;
    }

    public void setLevel_name(String level_name) {
        Level_name = level_name;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }
}
