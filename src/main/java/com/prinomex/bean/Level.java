package com.prinomex.bean;

import com.prinomex.R;

/**
 * Holds four drawable resource ids for level icons, each set by default to a fixed drawable.
 */
public class Level {
    public int iconH = R.drawable.icon_level_zzhg_h_4;
    public int iconB = R.drawable.icon_level_zzhg_b_4;
    public int iconS = R.drawable.icon_level_zzhg_s;
    public int iconSS = R.drawable.icon_level_zzhg_ss;
}
